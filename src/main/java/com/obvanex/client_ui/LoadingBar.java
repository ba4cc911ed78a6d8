/*
 * Applies JSON options to the activity's loading indicator: "enable" (default true) turns it on or
 * off, and "visible" (default false) shows or hides it at once.
 */
package com.obvanex.client_ui;

import android.view.View;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

public class LoadingBar implements IModule {

	private WebActivity mCtx;
	private View mLoadingBar;

	@Override
	public void init(WebActivity ctx) {
		mCtx = ctx;
	}

	@Override
	public void clearSelf() {

	}

	@Override
	public void receiveOpt(JSONObject json) {
		if (json != null)
			setAttribute(json);
	}

	private void setAttribute(JSONObject json) {
		if (json != null) {
			boolean enable = JsonUtil.getBoolean(json, "enable", true);
			mCtx.setShowLoading(enable);
			if (JsonUtil.getBoolean(json, "visible", false)) {
				mCtx.showLoading();
			} else {
				mCtx.hideLoading();
			}
		}
	}
}
