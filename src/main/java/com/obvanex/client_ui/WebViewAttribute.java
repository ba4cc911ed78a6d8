/*
 * Script-driven module that changes the activity's current pull-to-refresh web view. receiveOpt
 * calls the public method named by 'name' with the 'value' object, silently ignoring unknown
 * names, missing values and errors; setAttribute shows or hides the view, toggles pull-to-refresh
 * and sets the background, enableScroll toggles scrollbars, and disablePullToRefresh turns
 * refreshing off.
 */
package com.obvanex.client_ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.pulltorefreshview.PullToRefreshWebView;
import com.obvanex.util.AppConstants;
import com.obvanex.util.JsonUtil;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class WebViewAttribute implements IModule {
	WebActivity mCtx;
	/**
	 * Reassigned from currentView() by setAttribute and disablePullToRefresh.
	 */
	private PullToRefreshWebView mPullToRefreshWebView;

	@Override
	public void clearSelf() {		
	}

	public void disablePullToRefresh(JSONObject opt) {
		mPullToRefreshWebView = this.mCtx.currentView();		
		mPullToRefreshWebView.setPullToRefreshEnabled(false);
	}

	public void enableScroll(JSONObject opt) {
		// Nothing changes unless the 'enable' key is present; both scrollbars follow its value.
		if (opt != null && opt.has("enable")) {
			boolean enableScroll = JsonUtil.getBoolean(opt, "enable", true);
			WebView webview = (WebView) this.mCtx.currentView().getRefreshableView();
			if (webview != null) {
				webview.setHorizontalScrollBarEnabled(enableScroll);
				webview.setVerticalScrollBarEnabled(enableScroll);
				webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); 
			}
		}
	}

	@Override
	public void init(WebActivity ctx) {
		mCtx = ctx;
	}

	@Override
	public void receiveOpt(JSONObject opt) {
		if (opt != null) {
			String method = opt.optString("name");
			Class<?> c = null;
			Method m = null;
			try {
				Log.v("WebViewAttribute:", "name:" + method);
				c = this.getClass();
				m = c.getMethod(method, JSONObject.class);
				JSONObject value = opt.optJSONObject("value");
				if (m != null && value != null)
					m.invoke(this, value);
			} catch (Exception e) {
			}
		}
	}

	public void setAttribute(JSONObject opt) {
		if (opt != null) {
			// visible defaults to false, so an option without it hides both the view and the
			// loading bar.
			boolean visible = JsonUtil.getBoolean(opt, "visible", false);
			if (!visible) {
				Handler handler = mCtx.getHandler();
				// message 1 hides the loading bar
				handler.sendEmptyMessage(1);
				Log.i("loadingbar", "hide loadingbar");
			}
			mPullToRefreshWebView = this.mCtx.currentView();
			// Pull-to-refresh changes only when this key is present.
			if (opt.has("pullToRefreshEnabled")) {
				boolean enabled = JsonUtil.getBoolean(opt,
						"pullToRefreshEnabled", true);				
				mPullToRefreshWebView.setPullToRefreshEnabled(enabled);
			}
			// An empty or absent bgColor clears the background.
			String bgColor = JsonUtil.getString(opt, "bgColor", null);
			if (bgColor != null && bgColor.length() > 0) {
				int ibgColor = AppConstants.parseColor(bgColor);
				ColorDrawable cd = new ColorDrawable(ibgColor);
				mPullToRefreshWebView.setBackgroundDrawable(cd);
			} else
				mPullToRefreshWebView.setBackgroundDrawable(null);
			// Visibility is applied last, after the refresh and background settings.
			if (mPullToRefreshWebView != null) {
				mPullToRefreshWebView.setVisibility(visible ? View.VISIBLE
						: View.GONE);
			}
		}
	}
}
