package com.fenberen.imuapp.sdk;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.model.SystemProperties;
import com.fenberen.imuapp.utils.HttpRequest;
import com.fenberen.imuapp.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统接口：服务器配置和接口失败上报
 */
public class SystemApi {

	/**
	 * 从服务器取得系统配置，保存到MusicApplication.
	 * GET server + "SystemProperties?ClientType=1&ProductType=&Version=", answered with the
	 * SystemProperties fields as JSON, or {"exId","exDesc"} on error.
	 */
	public static void querySystemProperties() throws IOException, MusicException, JSONException {
		String params = "ClientType=1"
				+ "&ProductType=" + (MusicApplication.getProductType() == null ? "" : URLEncoder.encode(MusicApplication.getProductType()))
				+ "&Version=" + (MusicApplication.getVersion() == null ? "" : URLEncoder.encode(MusicApplication.getVersion()));
		String response = HttpRequest.HttpRequest4String("SystemProperties?", params, false);
		JSONObject json = new JSONObject(response);
		if (!json.isNull("exId")) {
			throw new MusicException(Integer.valueOf(json.getString("exId")), json.optString("exDesc"));
		}
		SystemProperties properties = JsonPaser.parseSystemProperties(json);
		MusicApplication.setProperties(properties);
	}

	/**
	 * 上报异常事件到配置的reportUrl（无配置时不上报）.
	 * Uses its own connection, not HttpRequest, whose failure path calls this method again.
	 */
	public static void report(String type, String detail) throws IOException {
		SystemProperties properties = MusicApplication.getProperties();
		if (properties == null || properties.getReportUrl() == null || properties.getReportUrl().length() == 0) {
			LogUtil.d("SystemApi.report", "no report url, dropped " + type + ": " + detail);
			return;
		}
		String reportUrl = properties.getReportUrl();
		String urlName = reportUrl + (reportUrl.indexOf('?') >= 0 ? "&" : "?")
				+ "Type=" + URLEncoder.encode(type == null ? "" : type)
				+ "&Detail=" + URLEncoder.encode(detail == null ? "" : detail)
				+ "&ClientType=1";
		HttpURLConnection conn = (HttpURLConnection) new URL(urlName).openConnection();
		try {
			conn.setRequestProperty("user-agent", MusicApplication.getMobileUserAgent());
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			int code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				InputStream in = conn.getInputStream();
				in.close();
			}
			LogUtil.d("SystemApi.report", type + " -> " + code);
		} finally {
			conn.disconnect();
		}
	}
}
