/*
 * Dispatches script commands by reflection to the public method named by 'name'. openUrl reads
 * attributes.url and attributes.type: type 1, the default, loads the URL into the current web
 * view, and any other type hands it to a VIEW intent for another app.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.JsonUtil;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class WindowSwitch implements IModule {
	private WebActivity mCtx;

	@Override
	public void clearSelf() {
	}

	@Override
	public void init(WebActivity ctx) {
		mCtx = ctx;
	}

	public void openUrl(JSONObject opt) {
		JSONObject subOpt = opt.optJSONObject("attributes");
		if (subOpt != null) {
			String url = JsonUtil.getString(subOpt, "url", null);
			int type = JsonUtil.getInt(subOpt, "type", INTERNAL_URL, false);
			if (type == INTERNAL_URL) {
				mCtx.loadIntoCurrent(url);
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				mCtx.startActivity(intent);
			}
		}
	}

	public void pictureBrowser(JSONObject opt) {

	}

	@Override
	public void receiveOpt(JSONObject opt) {
		String m = opt.optString("name");
		try {
			Class<?> c = this.getClass();
			Method mt = c.getMethod(m, JSONObject.class);
			JSONObject p = opt.optJSONObject("value");
			// The method is invoked even when value is null; any failure, including no such
			// method, is only logged.
			mt.invoke(this, p);
		} catch (Exception e) {
			Log.v("WindowSwitch", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Type code for URLs loaded inside the app; also the default when type is absent.
	 */
	private final int INTERNAL_URL = 1;
}
