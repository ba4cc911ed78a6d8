/*
 * Hosts the payment page. onCreate builds a full-screen WebView with a centered progress bar, then
 * reads url, payLiteResId and payRequest from the launching Intent. init then wires the JS bridge
 * and the two clients and loads the page. The caller receives result 2 on cancel from the page, 3
 * on the back key, 4 on failure, 5 or 0 after the coupon plugin succeeds or cancels, or the code
 * the page passes to closeSuccess.
 */
package com.fenberen.imuapp.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenberen.imuapp.model.PayRequest;

import java.io.Serializable;

/**
 * doWeb订购页面
 */
public class WebViewActivity extends Activity {
	/**
	 * Created while the activity is constructed, so Runnables posted from the bridge run on the
	 * main thread.
	 */
	Handler mHandler = new Handler();

	WebView webView;

	ProgressBar progressBar;

	private String url;// web支付url

	PayRequest payRequest;// web支付参数

	int payLiteResId;

	private SmsManager sManager;

	Activity mActivity;// 指向自身

	/**
	 * Written by processPay and read by closeSuccess; empty means no number was entered.
	 */
	String mMobileNumber = "";// 手机号码

	private void init() {
		sManager = SmsManager.getDefault();

		// 开启JavaScript支持
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// 清空缓存
		webView.clearCache(true);
		webView.clearView();

		// Registered before loadUrl so the page finds the partner4java object on its first load.
		webView.addJavascriptInterface(new JavascriptInterface(WebViewActivity.this), "partner4java");

		webView.setWebViewClient(new MyWebViewClient(this));

		webView.setWebChromeClient(new MyWebChromeClient(this));

		// 加载需要显示的网页
		webView.loadUrl(url);

	}

	final void sendSMS(String mobileNumber, String smsc, String content) {
		Log.d(getClass().toString(), "[sent msg] destination:" + mobileNumber + " content:" + content);
		if (sManager == null) {
			sManager = SmsManager.getDefault();
		}
		// The empty-Intent PendingIntent serves as the sent callback; the delivery callback is
		// null, so no delivery report is requested.
		PendingIntent pi = PendingIntent.getActivity(mActivity, 0, new Intent(), 0);
		// Exceptions from sending propagate to processPay, which reports code 4 to the page.
		sManager.sendTextMessage(mobileNumber, smsc, content, pi, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 199 matches the request in processPay; other request codes are ignored. Plugin code 1
		// maps to 5, 0 stays 0, and 2 or anything else becomes 4.
		if (requestCode == 199) {
			switch (resultCode) {
			case 0:// 取消订购
				setResult(0, new Intent());
				finish();
				break;

			case 1:// 订购成功
				setResult(5, new Intent());
				finish();
				break;
			case 2:// 订购失败
				setResult(4, new Intent());
				finish();
				break;

			default:// 默认内部错误
				setResult(4, new Intent());
				finish();
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置网页浏览空间的宽和高
		RelativeLayout rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		webView = new WebView(this);
		progressBar = new ProgressBar(this);

		rl.addView(webView, params);
		rl.addView(progressBar, progressParams);

		setContentView(rl);

		mActivity = this;

		Intent intent = getIntent();
		// Without a "url" extra, url and payRequest stay null and payLiteResId stays 0, so the
		// bridge getters return null.
		if (intent != null && intent.hasExtra("url")) {
			url = intent.getStringExtra("url");

			payLiteResId = intent.getIntExtra("payLiteResId", 0);
			Serializable obj = intent.getSerializableExtra("payRequest");
			if (obj != null) {
				payRequest = (PayRequest) obj;
			}

		}

		// Must run after the views exist and the extras are read, because init loads url and the
		// bridge reads payRequest.
		init();
	}

	@Override
	protected void onDestroy() {
		// 销毁WebView
		if (webView != null) {
			// Clearing the field after destroy lets onKeyDown and onDestroy, which both check for
			// null, avoid destroying it twice.
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key ends the page with result 3 whatever the page's history, and still
			// passes the event on to super.
			this.setResult(3);
			// 销毁WebView
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
