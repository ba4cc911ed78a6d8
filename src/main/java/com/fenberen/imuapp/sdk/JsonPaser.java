package com.fenberen.imuapp.sdk;

import com.fenberen.imuapp.model.ExtRadios;
import com.fenberen.imuapp.model.SystemProperties;
import com.fenberen.imuapp.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回JSON的解析. Keys are the model's field names; missing keys leave the model's
 * defaults (null / 0 / false).
 */
public class JsonPaser {

	/**
	 * 解析登录返回的用户信息
	 */
	public static User parseUser(JSONObject json) {
		User user = new User();
		user.setUserId(json.optInt("userId"));
		user.setUserName(optString(json, "userName"));
		user.setNickName(optString(json, "nickName"));
		user.setBirthday(optString(json, "birthday"));
		user.setCity(optString(json, "city"));
		user.setSex(optString(json, "sex"));
		user.setImage(optString(json, "image"));
		user.setInterest(optString(json, "interest"));
		user.setSigning(optString(json, "signing"));
		user.setMobileNumber(optString(json, "mobileNumber"));
		user.setOtherCountId(optString(json, "otherCountId"));
		user.setOtherCountType(optString(json, "otherCountType"));
		user.setSessionId(optString(json, "sessionId"));
		user.setVisitTime(optString(json, "visitTime"));
		user.setCommentCount(json.optInt("commentCount"));
		user.setDynamicCount(json.optInt("dynamicCount"));
		user.setExp(json.optInt("exp"));
		user.setFansCount(json.optInt("fansCount"));
		user.setFavCount(json.optInt("favCount"));
		user.setFollowCount(json.optInt("followCount"));
		user.setLevel(json.optInt("level"));
		user.setRadioCount(json.optInt("radioCount"));
		user.setFollowed(json.optBoolean("followed"));
		user.setOnline(json.optBoolean("isOnline"));
		user.setThirdPartyLogin(json.optBoolean("thirdPartyLogin"));
		return user;
	}

	/**
	 * 解析服务器配置
	 */
	public static SystemProperties parseSystemProperties(JSONObject json) throws JSONException {
		SystemProperties properties = new SystemProperties();
		properties.setApiUrl(optString(json, "apiUrl"));
		if (!json.isNull("domobId")) {
			properties.setDomobId(json.getString("domobId"));
		}
		properties.setFbUrl(optString(json, "fbUrl"));
		properties.setImServer(optString(json, "imServer"));
		properties.setPlatformPayUrl(optString(json, "platformPayUrl"));
		properties.setPortaitUpUrl(optString(json, "portaitUpUrl"));
		properties.setReportUrl(optString(json, "reportUrl"));
		properties.setSearchUrl(optString(json, "searchUrl"));
		properties.setUacUrl(optString(json, "uacUrl"));
		properties.setStrRadios(optString(json, "strRadios"));

		JSONArray payFilter = json.optJSONArray("platformPayFilter");
		if (payFilter != null) {
			ArrayList<String> filters = new ArrayList<String>();
			for (int i = 0; i < payFilter.length(); i++) {
				filters.add(payFilter.getString(i));
			}
			properties.setPlatformPayFilter(filters);
		}

		JSONArray radios = json.optJSONArray("extRadios");
		if (radios != null) {
			ArrayList<ExtRadios> extRadios = new ArrayList<ExtRadios>();
			for (int i = 0; i < radios.length(); i++) {
				JSONObject item = radios.getJSONObject(i);
				ExtRadios radio = new ExtRadios();
				radio.setImageUrl(optString(item, "imageUrl"));
				radio.setNewFlag(item.optInt("newFlag"));
				radio.setRadioName(optString(item, "radioName"));
				radio.setRadioType(item.optInt("radioType"));
				extRadios.add(radio);
			}
			properties.setExtRadios(extRadios);
		}
		return properties;
	}

	/** null for a missing key or a JSON null, unlike JSONObject.optString */
	private static String optString(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key);
	}
}
