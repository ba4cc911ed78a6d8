/*
 * Sends GET requests to the music server and returns the response body as text or as JSON. The URL
 * is built by joining strings, and it carries network status and type and, in debug mode, an SDK
 * version. On request the server's JSESSIONID cookie is stored in MusicApplication, and later
 * requests send it back. The JSON layer turns an "exId" in a response into a MusicException,
 * except for -33. On -33 it logs in again and retries once. A separate request without session,
 * proxy or network fields uses shorter timeouts.
 */
package com.fenberen.imuapp.utils;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.sdk.SystemApi;
import com.fenberen.imuapp.sdk.SystemUtil;
import com.fenberen.imuapp.sdk.UserApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HttpRequest {

    /**
     * Any exId other than -33 is thrown with its exDesc. On -33 it logs in and repeats the request
     * once. If the repeated response still carries exId, it returns null. Failures other than IO
     * or MusicException, such as an empty body that cannot be parsed, also give null.
     */
    public static JSONObject HttpRequest4JsonObj(String strServer, String strPath, String strParam, int connectTimeout,
    		int readTimeout, boolean isNeedKeepConnect) throws IOException, MusicException {
		JSONObject responseJson = null;
		try {
			String responseText = HttpRequest4String(strServer, strPath, strParam, connectTimeout, readTimeout, isNeedKeepConnect);
			responseJson = new JSONObject(responseText);

			if (!responseJson.isNull("exId")) {
				int exId = Integer.valueOf(responseJson.getString("exId"));
				String exDesc = responseJson.getString("exDesc");

				if (exId == -33) {
					// Without a stored account type there is nothing to log in with, so -33 is
					// thrown like any other exId.
					if (MusicApplication.getAccountType()==null || MusicApplication.getAccountType().length()==0) {
						throw new MusicException(exId, exDesc);
					}

					// 重新登录后再请求一次
					try {
						// An account type of "0" logs in by IMSI; any other type logs in with the
						// stored account.
						if (MusicApplication.getAccountType().equalsIgnoreCase("0")) {
							UserApi.login(MusicApplication.getImsi(), MusicApplication.getProductType(),
									MusicApplication.getSource(), MusicApplication.getVersion(), MusicApplication.getSecret());
						} else {
							UserApi.login(MusicApplication.getAccount(), MusicApplication.getAccountType(),
									MusicApplication.getProductType(), MusicApplication.getImsi(),
									MusicApplication.getSource(), MusicApplication.getVersion());
						}
					} catch (Exception e) {

					}

					// Login errors above are swallowed, so this retry is sent even when the login
					// failed.
					responseText = HttpRequest4String(strServer, strPath, strParam, connectTimeout, readTimeout, isNeedKeepConnect);
					responseJson = new JSONObject(responseText);
					if (!responseJson.isNull("exId")) {
						responseJson = null;
					}
				} else {
					throw new MusicException(exId, exDesc);
				}	
			}
		} catch (IOException e) {
			throw e;
		} catch(MusicException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			responseJson = null;
		}
		return responseJson;
    }

	public static JSONObject HttpRequest4JsonObj(String strPath, String strParam, int connectTimeout, int readTimeout,
			boolean isNeedKeepConnect) throws IOException, MusicException {
		// Sends to MusicApplication.getServer() with 10000 ms connect and read timeouts.
		return HttpRequest4JsonObj(MusicApplication.getServer(), strPath, strParam, 10000, 10000, isNeedKeepConnect);
	}

	public static JSONObject HttpRequest4JsonObj(String strPath, String strParam, boolean isNeedKeepConnect)
			throws IOException, MusicException {
		return HttpRequest4JsonObj(strPath, strParam, 10000, 10000, isNeedKeepConnect);
	}

	/**
	 * Each line of the body is added after a "\n", so a body of lines "a" and "b" returns
	 * "\na\nb". An IOException is logged, reported through SystemApi and rethrown. Any other
	 * exception, or an OutOfMemoryError, is only logged, and the text read so far is returned.
	 */
	public static String HttpRequest4String(String strServer, String strPath, String strParam, int connectTimeout,
			int readTimeout, boolean isNeedKeepConnect) throws IOException {
		if (SystemUtil.isDebugLogMode(null)) {
			strParam += "&sdkversion=V1.9.1";
		}

		String urlName = strServer + strPath + strParam + "&Network=" + MusicApplication.getNetworkStatus() +
				"&NetworkType=" + MusicApplication.getNetworkType();
		String result = "";
		try {
			String ua = MusicApplication.getMobileUserAgent();
			// 创建url资源
			URL url = new URL(urlName);
			// 建立http连接
			String apn = MusicApplication.getAPN();
			// true for china mobile only: on the cmwap APN this connection alone goes through its
			// WAP gateway, so later connections on another network go direct.
			URLConnection conn = apn != null && apn.compareToIgnoreCase("cmwap") == 0
					? url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)))
					: url.openConnection();
			// 关闭keep-alive
			System.setProperty("http.keepAlive", "false");
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent", ua);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);

			// Only the part before the first ";" is sent, so a stored "JSESSIONID=abc; Path=/" is
			// sent as "JSESSIONID=abc;".
			String sessionId = MusicApplication.getSessionId();
			if (sessionId!=null && sessionId.length()>0) {
				String[] cookieParts = sessionId.split(";");
				conn.setRequestProperty("Cookie", cookieParts[0] + ";");
			}

			conn.connect();

			// 判断返回内容的编码方式
			String inputLine;
			// The type is guessed from the body's first bytes, and the Content-Type header is used
			// only when no guess is made.
			String contentType = URLConnection.guessContentTypeFromStream(conn.getInputStream());

			if (contentType == null) {
				contentType = conn.getContentType();
			}

			String charset = "utf-8";
			// Takes everything after "charset=", so "text/html; charset=GBK" gives "GBK"; indexOf
			// must be above 0, so a type that begins with "charset=" keeps utf-8.
			if ((contentType != null) && (contentType.indexOf("charset=") > 0)) {
				charset = contentType.substring(contentType.indexOf("charset=") + 8);
			}

			if (SystemUtil.isDebugLogMode(null)) {
				LogUtil.d("HttpRequest authUrl", url.toString());
			}

			// 保存服务端返回的会话id
			if (isNeedKeepConnect) {
				Map<String, List<String>> headerFields = conn.getHeaderFields();
				Set<String> headerFieldsSet = headerFields.keySet();
				// Header names are matched without regard to case. The null check skips the entry
				// with no name. The break ends only the loop over the values of one Set-Cookie
				// header.
				for (String hearderFieldKey : headerFieldsSet) {
					if (hearderFieldKey!=null && hearderFieldKey.compareToIgnoreCase("Set-Cookie")==0) {
						List<String> strCookie   = headerFields.get(hearderFieldKey);
						for(int i = 0; i < strCookie.size(); i++) {
							if (strCookie.get(i).contains("JSESSIONID")) {
								MusicApplication.setSessionId(strCookie.get(i));
								break;
							}
						}
					}
				}
			}

			// 接收
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
			result = "";
			while ((inputLine = in.readLine()) != null) {
				result += "\n" + inputLine;
			}
		} catch (IOException e) {
			LogUtil.e("HttpRequest4String", "throws IOException. urlName:" + urlName, e);
			try {
				// Errors from the report are swallowed, so the caller receives the original
				// IOException.
				SystemApi.report("ApiFailed", urlName);
			} catch (Exception ee) {
			}
			throw e;
		} catch (OutOfMemoryError outOfMemoryError) {
			LogUtil.e("HttpRequest4String", "throws OutOfMemoryError. urlName:" + urlName, outOfMemoryError);
		} catch (Exception e) {
			LogUtil.e("HttpRequest4String", "throws Exception. urlName:" + urlName, e);
		}
		return result;
    }

	public static String HttpRequest4String(String strPath, String strParam, boolean isNeedKeepConnect)
			throws IOException {
    	return HttpRequest4String(MusicApplication.getServer(), strPath, strParam, 10000, 10000, isNeedKeepConnect);
    }
	
	/**
	 * Has no cookie, no proxy and no network fields, waits 3000 ms for connecting and for reading,
	 * and falls back to gb2312. Every exception is swallowed, and "" or the partial text is
	 * returned.
	 */
	public static String HttpRequest4StringNoSession(String strServer, String strParam) {
		if (SystemUtil.isDebugLogMode(null)) {
			strParam += "&sdkversion=V1.9.1";
		}

		String urlName = strServer + strParam;
		String result = "";
		try {
			String ua = MusicApplication.getMobileUserAgent();

			URL url = new URL(urlName);
			URLConnection conn = url.openConnection();

			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent", ua);
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);

			conn.connect();

			String inputLine;
			String contentType = URLConnection.guessContentTypeFromStream(conn.getInputStream());

			if (contentType == null) {
				contentType = conn.getContentType();
			}

			String charset = "gb2312";
			if ((contentType != null) && (contentType.indexOf("charset=") > 0)) {
				charset = contentType.substring(contentType.indexOf("charset=") + 8);
			}


			if (SystemUtil.isDebugLogMode(null)) {
				LogUtil.d("HttpRequest authUrl", url.toString());
			}

			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
			result = "";
			while ((inputLine = in.readLine()) != null) {
				result += "\n" + inputLine;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
}
