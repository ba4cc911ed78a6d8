// Stand-in for China Telecom's BestPay "client lite" plugin jar (package
// com.chinatelecom.bestpayclientlite.jar), which no Maven registry serves. Written from the calls in
// com.fenberen.imuapp.activity.JavascriptInterface and WebViewActivity.onActivityResult.
// No payment can be made through it: the pay screen answers "not paid" (cancelled) unless a test
// has set another answer with setStandInResult.
package com.chinatelecom.bestpayclientlite.jar;

import android.app.Activity;
import android.content.Intent;

/**
 * Builds the intent that opens the BestPay pay screen. The screen's result code is 0 cancelled,
 * 1 paid, 2 failed.
 */
public class PayAction {

	private static final int RESULT_CANCELED = 0;

	private static volatile int standInResult = RESULT_CANCELED;

	public PayAction() {
	}

	/**
	 * For tests only: the answer the stand-in pay screen gives from now on.
	 */
	public static void setStandInResult(int resultCode) {
		standInResult = resultCode;
	}

	static int getStandInResult() {
		return standInResult;
	}

	/**
	 * @param orderInfo the order to pay
	 * @param payLiteResId resource id of the plugin apk imported by the app (unused here)
	 * @param activity the activity that starts the pay screen
	 * @return intent for the pay screen, started by the caller for a result
	 */
	public Intent getIntent(OrderInfo orderInfo, int payLiteResId, Activity activity) {
		Intent intent = new Intent(activity, PayResultActivity.class);
		intent.putExtra("partnerOrderId", orderInfo.partnerOrderId);
		intent.putExtra("txnaMount", orderInfo.txnaMount);
		intent.putExtra("goodsName", orderInfo.goodsName);
		return intent;
	}
}
