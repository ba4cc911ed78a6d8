/*
 * Shows or hides the splash view found at init, following the visible flag of each received
 * operation. A missing flag counts as false and hides the view; a null payload or a missing view
 * changes nothing.
 */
package com.obvanex.client_ui;

import android.view.View;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

public class SplashScreen implements IModule {

	private View mSplash;

	@Override
	public void clearSelf() {
	}

	@Override
	public void init(WebActivity activity) {
		mSplash = activity.findViewById(R.id.splash);
	}

	@Override
	public void receiveOpt(JSONObject jsonObject) {
		setVisible(jsonObject);
	}

	public void setVisible(JSONObject jsonObject) {
		if (null == jsonObject)
			return;
		boolean visible = JsonUtil.getBoolean(jsonObject, "visible", false);
		if (mSplash != null) {
			mSplash.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
