/*
 * Drives the pay flow that UserApi.payReq starts. It checks what the pay page exposes to its
 * script and how each outcome becomes the page activity's result code. openPayPage calls payReq on
 * a bare caller activity and starts the WebViewActivity it asked for. page reads partner4java's
 * getters by reflection, and order builds the platform's order query from those getters and
 * fetches it over HTTP. The answer goes back through processPay, closeSuccess or cancelThis, run
 * as page script through host.js, and bestPayAnswers completes the round trip to the BestPay
 * screen. The DeviceWebView shadow makes loadUrl throw off the main thread.
 */
package com.fenberen.imuapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.chinatelecom.bestpayclientlite.jar.PayAction;
import com.fenberen.imuapp.sdk.UserApi;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWebView;

import start.Host;

/** The pay page opened by UserApi.payReq, as README's example calls it; the host plays the page's script. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayTest.DeviceWebView.class)
public class PayTest {

	/** The device's WebView: a page load asked from another thread than the main one throws, as on a device. */
	@Implements(WebView.class)
	public static class DeviceWebView extends ShadowWebView {
		@Implementation
		@Override
		protected void loadUrl(String url) {
			// A thread without a Looper gets null from myLooper, which also differs from the main
			// looper, so it throws as well.
			if (Looper.myLooper() != Looper.getMainLooper())
				throw new IllegalStateException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
			super.loadUrl(url);
		}
	}

	/**
	 * The key the platform accepts; passing any other key yields the signature error seen in the
	 * second test.
	 */
	static final String ACCESS_KEY = "appmill-demo-key";
	Host host;
	Activity caller;

	@Before
	public void device() throws Exception {
		host = new Host();
		Context app = RuntimeEnvironment.getApplication();
		// This subscriber id is what the pay page later returns from getImsi.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		// setup drives the bare activity to resumed, so its shadow records the
		// startActivityForResult calls made through it.
		caller = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void unpaid() {
		// Puts PayAction's result back to 0 after each test; the second test sets 1 and 2 through
		// a static setter, and the first test expects 0's unpaid outcome.
		PayAction.setStandInResult(0);
	}

	/** payReq, then the pay page as the device shows it. */
	WebViewActivity openPayPage(String operate, String orderId, String accessKey) throws Exception {
		assertTrue(UserApi.payReq(caller, operate, "13800138000", "202", "专辑《四季》", "album-7", "1", orderId,
				"20261218120000", accessKey, 1));
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		// 199 is the request code of the pay page; host.startActivity then builds the real
		// WebViewActivity from the recorded intent.
		assertEquals(199, started.requestCode);
		return (WebViewActivity) host.startActivity(started.intent);
	}

	/** What the page's script reads from partner4java (a getter, no waiting needed). */
	Object page(String getter) throws Exception {
		// jsObject gives the Java object the page's WebView exposes to script under the name
		// partner4java.
		Object partner = host.jsObject("partner4java");
		Method m = partner.getClass().getMethod(getter);
		// Lets the reflective call go through even when the object's class is not public.
		m.setAccessible(true);
		return m.invoke(partner);
	}

	/** The page's order button: it asks the platform for the pay method's details from partner4java's answers. */
	String order(String operate) throws Exception {
		StringBuilder q = new StringBuilder("Operate=" + operate);
		// Each pair maps a query parameter to the getter that supplies it; values are URL-encoded
		// as UTF-8 so Chinese text and reserved characters reach the server intact.
		for (String[] p : new String[][] { { "CpId", "getCpId" }, { "ProductId", "getProductId" }, { "SongId", "getSongId" },
				{ "OrderId", "getOrderId" }, { "Timestamp", "getTimestamp" }, { "Imsi", "getImsi" }, { "ImsiType", "getImsiType" },
				{ "MobileNum", "getMobileNum" }, { "Sig", "getSig" } })
			q.append('&').append(p[0]).append('=').append(URLEncoder.encode(String.valueOf(page(p[1])), "UTF-8"));
		try (InputStream in = new URL("http://api.radio-service.example/pay/order?" + q).openStream()) {
			// The body is JSON with a Result field; tests pass it unchanged to processPay as a
			// quoted string.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The device hands the BestPay screen's result back to the pay page. */
	void bestPayAnswers(WebViewActivity page) throws Exception {
		// processPay starts the BestPay screen for a result from the page; that request is read
		// from the page's shadow.
		ShadowActivity.IntentForResult bestPay = shadowOf(page).getNextStartedActivityForResult();
		Activity screen = host.startActivity(bestPay.intent);
		// receiveResult delivers the screen's result code and intent to the page's
		// onActivityResult, as the device would.
		shadowOf(page).receiveResult(bestPay.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		host.idle(200);
	}

	@Test
	public void payPageAnswersFromTheRequestAndBestPayLeavesItUnpaid() throws Exception {
		// Operate 2 goes through BestPay; Operate 1, used later, pays by SMS.
		WebViewActivity page = openPayPage("2", "A1001", ACCESS_KEY);
		assertEquals("http://api.radio-service.example/pay/pay.html", shadowOf(page.webView).getLastLoadedUrl());
		assertEquals("A1001", page("getOrderId"));
		assertEquals("专辑《四季》", page("getSongDescription"));
		assertEquals("460001234567890", page("getImsi"));
		assertEquals("2", page("getImsiType"));
		assertEquals("1", page("getCpId"));
		assertEquals(ACCESS_KEY, page("getSig"));

		String order = order("2");
		assertEquals("2", new JSONObject(order).getString("Result"));
		host.js("partner4java.processPay(" + JSONObject.quote(order) + ")");
		bestPayAnswers(page);
		// With PayAction answering 0 the page finishes itself with result code 0.
		assertTrue(page.isFinishing());
		assertEquals(0, shadowOf(page).getResultCode());
	}

	@Test
	public void paidFailedSmsCancelAndRefusedOrdersEachReturnTheirOwnCode() throws Exception {
		PayAction.setStandInResult(1);
		WebViewActivity page = openPayPage("2", "A1002", ACCESS_KEY);
		host.js("partner4java.processPay(" + JSONObject.quote(order("2")) + ")");
		bestPayAnswers(page);
		// PayAction answering 1 becomes page result 5, and 2 becomes 4.
		assertEquals(5, shadowOf(page).getResultCode());

		PayAction.setStandInResult(2);
		page = openPayPage("2", "A1003", ACCESS_KEY);
		host.js("partner4java.processPay(" + JSONObject.quote(order("2")) + ")");
		bestPayAnswers(page);
		assertEquals(4, shadowOf(page).getResultCode());

		page = openPayPage("1", "A1004", ACCESS_KEY);
		host.js("partner4java.processPay(" + JSONObject.quote(order("1")) + ")");
		// The SMS text is DG followed by the order id, so A1004 sends DG A1004; the page is then
		// told forwardSuccess(1,'').
		ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1066888801", sms.getDestinationAddress());
		assertEquals("DG A1004", sms.getText());
		assertEquals("javascript:forwardSuccess(1,'')", shadowOf(page.webView).getLastLoadedUrl());
		host.js("partner4java.closeSuccess(1)");
		assertEquals(1, shadowOf(page).getResultCode());
		// closeSuccess(1) returns result 1 with the phone number given to payReq as the
		// MobileNumber extra.
		assertEquals("13800138000", shadowOf(page).getResultIntent().getStringExtra("MobileNumber"));

		page = openPayPage("2", "A1005", "not-the-key");
		host.js("partner4java.processPay(" + JSONObject.quote(order("2")) + ")");
		// With a wrong key the order's error code and message go to the page, and it stays open
		// until cancelThis returns 2.
		assertEquals("javascript:forwardSuccess(-7,'签名错误')", shadowOf(page.webView).getLastLoadedUrl());
		assertFalse(page.isFinishing());
		host.js("partner4java.cancelThis()");
		assertTrue(page.isFinishing());
		assertEquals(2, shadowOf(page).getResultCode());
	}
}
