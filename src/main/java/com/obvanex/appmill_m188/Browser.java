/*
 * Secondary in-app browser built in code: a vertical stack of header, WebView and four-button
 * footer, with a centred spinner over it. The header, title button and back button are styled from
 * JSON in the header_attr, title_btn and back_btn extras, and start_url is loaded last in
 * onCreate. The static helpers take the Browser instance so the separate listener, handler and
 * client classes can drive the spinner, title and navigation.
 */
package com.obvanex.appmill_m188;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvanex.util.AppConstants;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Browser extends Activity {
	WebView webView;
	private RelativeLayout rootLayout;
	private LinearLayout contentLayout;
	private RelativeLayout headerLayout;
	private LinearLayout footerLayout;

	Button titleButton;
	private Button backButton;
	ProgressBar progressBar;
	/**
	 * Overwritten in onCreate by the start_url extra, which may be null; loading checks for both
	 * null and empty.
	 */
	private String startUrl = "";
	Context context = this;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startUrl = this.getIntent().getStringExtra("start_url");

		rootLayout = new RelativeLayout(this);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setTag("container");

		headerLayout = new RelativeLayout(this);
		headerLayout.setTag("header");
		contentLayout.addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		webView = new WebView(this);
		webView.setTag("webview");
		webView.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		contentLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 10));

		footerLayout = new LinearLayout(this);
		footerLayout.setTag("footer");
		contentLayout.addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.addView(contentLayout, rl2);

		setContentView(rootLayout);

		String attr = this.getIntent().getStringExtra("header_attr");
		JSONObject attrJsonObject = null;
		try {
			// A malformed "header_attr" extra is logged; with a null or malformed one the header
			// keeps its default look.
			if (attr != null)
				attrJsonObject = new JSONObject(attr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (attrJsonObject != null) {
			// Only the nested attributes object is read; bgColor and bgImg can both apply, the
			// image loaded after the color.
			JSONObject attributes = attrJsonObject.optJSONObject("attributes");
			if (attributes != null) {

				int color = AppConstants.parseColor(JsonUtil.getString(attributes, "bgColor", null));
				// parseColor returns -2 when there is no color to apply; in that case the header
				// background is left unchanged.
				if (-2 != color) {
					ButtonRenderer.setViewBackgroundColor(headerLayout, color);
				}

				String imgUrl = JsonUtil.getString(attributes, "bgImg", null);
				if (imgUrl != null && imgUrl.length() > 0) {
					ButtonRenderer.loadViewBackground(headerLayout, imgUrl);
				}

			}

		}

		titleButton = new Button(this);
		RelativeLayout.LayoutParams trl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		trl.addRule(RelativeLayout.CENTER_IN_PARENT);
		headerLayout.addView(titleButton, trl);
		String str = this.getIntent().getStringExtra("title_btn");
		// Must follow addView, since applyButtonConfig casts the button's existing layout params
		// to RelativeLayout.LayoutParams.
		applyButtonConfig(titleButton, str);

		// Text is cleared after styling; setTitleText fills it in later.
		titleButton.setText("");
		titleButton.setEllipsize(TextUtils.TruncateAt.END);
		// Capped at two thirds of the base width, for example 720 px gives 482 px, with overflow
		// ellipsized at the end.
		titleButton.setMaxWidth((int) (0.67f * ButtonRenderer.baseWidth));

		backButton = new Button(context);

		RelativeLayout.LayoutParams brl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		brl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		headerLayout.addView(backButton, brl);
		str = this.getIntent().getStringExtra("back_btn");
		Browser.applyButtonConfig(backButton, str);
		backButton.setOnClickListener(new BrowserCloseClickListener(this));

		footerLayout.setOrientation(LinearLayout.HORIZONTAL);

		Button button = new Button(context);

		// Each footer button has weight 1, so the four share the row equally; their tags name
		// their actions.
		button.setTag("pre");
		button.setText("后退");
		button.setOnClickListener(new BrowserOptionOneClickListener(this));
		footerLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		button = new Button(context);
		button.setTag("forward");
		button.setText("前进");
		button.setOnClickListener(new BrowserOptionTwoClickListener(this));
		footerLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		button = new Button(context);
		button.setTag("refresh");
		button.setText("刷新");
		button.setOnClickListener(new BrowserOptionThreeClickListener(this));
		footerLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		button = new Button(context);
		button.setTag("stop");
		button.setText("停止");
		button.setOnClickListener(new BrowserOptionFourClickListener(this));
		footerLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		progressBar = new ProgressBar(this);
		// The spinner reuses the splash's boot_loading drawable and stays hidden until
		// showProgress.
		progressBar.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.boot_loading));
		progressBar.setVisibility(View.GONE);
		rl2 = new RelativeLayout.LayoutParams(20, 20);
		rl2.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(progressBar, rl2);

		// 浏览器的控件属性计算初始化
		handler = new BrowserHandler(this);
		WebView.enablePlatformNotifications();
		webView.setInitialScale(100);
		webView.setVerticalScrollBarEnabled(false);
		webView.setFocusable(true);

		WebSettings webSettings = webView.getSettings();

		// 设置UA
		webSettings.setUserAgentString(AppConstants.getUserAgent());

		webSettings.setLightTouchEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		webSettings.setSupportZoom(false);

		webSettings.setDomStorageEnabled(true);

		webSettings.setDatabaseEnabled(true);
		webSettings.setSaveFormData(true);

		webSettings.setSavePassword(false);
		webSettings.setBuiltInZoomControls(true);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// App cache is turned on only from API level 8; the size limit and path are set either
		// way.
		if (Build.VERSION.SDK_INT < 8)
			webSettings.setAppCacheEnabled(false);
		else
			webSettings.setAppCacheEnabled(true);
		// The long cast keeps the product long: 8 * 1024 * 1024 = 8,388,608 bytes.
		webSettings.setAppCacheMaxSize((long) 8 * 1024 * 1024);
		String appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();

		webSettings.setAllowFileAccess(true);
		webSettings.setAppCachePath(appCacheDir);
		webSettings.setLoadsImagesAutomatically(true);

		// Web databases go in a private app directory named database.
		webSettings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

		webView.setBackgroundColor(0);
		webView.setWebChromeClient(new BrowserChromeClient(this));
		webView.setDownloadListener(new BrowserDownloadListener(this));
		// The client gets the handler, so page events reach BrowserHandler.
		webView.setWebViewClient(new CustomWebviewClient(this, handler));

		if (startUrl != null && startUrl.length() > 0) {
			webView.loadUrl(startUrl);
		}
	}

	private static void applyButtonConfig(Button button, String str) {
		JSONObject configJson = null;
		try {
			if (str != null)
				configJson = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null or malformed JSON leaves the button as it was, including its visibility.
		if (configJson != null) {

			// 存储到tag中
			button.setTag(configJson);

			int[] margin = JsonUtil.getIntArray(configJson.optJSONArray("margin"));
			// 设置margin属性
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) button.getLayoutParams();
			// A margin array needs at least 4 entries, in the order top, right, bottom, left; a
			// shorter array leaves the default margins.
			if (margin != null && margin.length >= 4) {

				rl.topMargin = margin[0];
				rl.rightMargin = margin[1];
				rl.bottomMargin = margin[2];
				rl.leftMargin = margin[3];
			}
			// Vertical centring is added whether or not margins were applied.
			rl.addRule(RelativeLayout.CENTER_VERTICAL);
			button.setLayoutParams(rl);
			ButtonRenderer.renderButton(button, configJson);
			button.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Visibility moves only from GONE to VISIBLE here and the reverse in hideProgress, so
	 * INVISIBLE is left alone by both.
	 */
	static void showProgress(Browser browser) {
		if (browser.progressBar != null && browser.progressBar.getVisibility() == View.GONE) {
			browser.progressBar.setVisibility(View.VISIBLE);
		}
	}

	static void setTitleText(Browser browser, String title) {
		if (browser.titleButton != null) {
			browser.titleButton.setText(title);
		}
	}

	static void hideProgress(Browser browser) {
		if (browser.progressBar != null && browser.progressBar.getVisibility() == View.VISIBLE) {
			browser.progressBar.setVisibility(View.GONE);
		}
	}

	// 无法后退时关闭页面
	static void goBackOrFinish(Browser browser) {
		if (browser.webView.canGoBack()) {
			browser.webView.goBack();
		} else {
			browser.finish();
		}
	}

	static void goForward(Browser browser) {
		if (browser.webView.canGoForward()) {
			browser.webView.goForward();
		}
	}

	static void reload(Browser browser) {
		browser.webView.reload();
	}

	static void stopLoading(Browser browser) {
		browser.webView.stopLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK: {
			// The back key closes the browser outright rather than stepping back in history; the
			// footer's pre button does that.
			this.finish();
			break;
		}
		default:
			flag = super.onKeyDown(keyCode, event);
			break;

		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

}
