// Stand-in for China Telecom's BestPay "client lite" plugin jar (package
// com.chinatelecom.bestpayclientlite.jar), which no Maven registry serves. This is the pay screen
// PayAction.getIntent opens: it takes no payment and answers at once with PayAction's stand-in
// result (cancelled, i.e. not paid, unless a test set another).
package com.chinatelecom.bestpayclientlite.jar;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class PayResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int result = PayAction.getStandInResult();
		Log.d("PayResultActivity", "order " + getIntent().getStringExtra("partnerOrderId") + " -> result " + result);
		setResult(result);
		finish();
	}
}
