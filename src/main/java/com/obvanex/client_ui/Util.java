/*
 * Dispatches script commands by name: receiveOpt looks up a public method of this class taking one
 * JSONObject, named by the 'name' key, and calls it with the 'value' object; back and open are
 * such targets.
 */
package com.obvanex.client_ui;

import android.util.Log;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConstants;
import com.obvanex.util.JsonUtil;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class Util implements IModule {
	private WebActivity mCtx;

	public void back(JSONObject opt) {
		this.mCtx.handleBack();
	}

	@Override
	public void clearSelf() {

	}

	@Override
	public void init(WebActivity ctx) {
		mCtx = ctx;
	}

	public void open(JSONObject opt) {
		String href = JsonUtil.getString(opt, "href", null);
		String target = JsonUtil.getString(opt, "target", null);
		String defaultTarget = JsonUtil.getString(opt, "default_target", null);
		String externalKey = JsonUtil.getString(opt, AppConstants.EXTERNAL_LINK_KEY,
				null);
		// A non-empty external-link key opens href externally with the default target; otherwise
		// navigation gets both target and default target.
		if (externalKey != null && externalKey.length() > 0) {
			mCtx.openExternalPage(href, defaultTarget, true);
		} else
			mCtx.navigateWith(href, target, defaultTarget);
	}

	@Override
	public void receiveOpt(JSONObject opt) {
		String method = opt.optString("name");
		Class<?> c = null;
		Method m = null;
		try {
			Log.v("Util:", "name:" + method);
			c = this.getClass();
			m = c.getMethod(method, JSONObject.class);
			JSONObject value = opt.optJSONObject("value");
			// Nothing is called without a value object; a missing method or a thrown exception is
			// only logged.
			if (m != null && value != null)
				m.invoke(this, value);
		} catch (Exception e) {
			Log.v("Util", String.valueOf(e.getMessage()));
		}

	}
}
