package com.obvanex.client_ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.pulltorefreshview.PullToRefreshWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import standin.ContentServer;
import start.Host;

/**
 * The app launched as the device does, and the page's two ways to call its objects: through the object registered
 * on the WebView (host.js, from a bridge thread) and as a link `api:method("arg")` that the WebView hands to the
 * app's WebViewClient.
 */
public abstract class PageApiTestBase {

	protected Host host;
	protected WebActivity activity;

	protected void launch() throws Exception {
		ContentServer.start(8188);
		host = new Host();
		activity = (WebActivity) host.launch();
		assertTrue(host.idleUntil(60000, () -> activity.findViewById(R.id.splash).getVisibility() == View.GONE
				&& activity.isAttributeLoaded() && activity.getUiControl().isActivityInitialized()));
		host.idle(500);
	}

	/** api.method(json) with the JSON object as the page's string argument. */
	protected Object js(String method, String json) throws Exception {
		return host.js(method + "(" + JSONObject.quote(json) + ")");
	}

	/** A link the page follows, as the WebView offers it to the app's WebViewClient. */
	protected void link(String url) {
		WebView page = host.webViews().get(0);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
		host.idle(500);
	}

	protected String lastUrl() {
		return shadowOf(host.webViews().get(0)).getLastLoadedUrl();
	}

	/** The texts on screen. */
	protected List<String> shows() {
		List<String> texts = new ArrayList<>();
		Host.texts(activity.getWindow().getDecorView(), texts, true);
		return texts;
	}

	protected AlertDialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? (AlertDialog) d : null;
	}

	/** The message of the dialog on show. */
	protected String shownMessage() {
		return shadowOf(shownDialog()).getMessage().toString();
	}

	protected void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		host.idle(500);
	}

	/**
	 * A downward drag on the page, as the framework hands it to the pull-to-refresh view while the page's WebView
	 * takes the touch: answers whether it pulls out the refresh header ("release to refresh").
	 */
	protected boolean pulls() {
		PullToRefreshWebView view = activity.currentView();
		long t = SystemClock.uptimeMillis();
		view.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		if (!view.onInterceptTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0)))
			return false;
		view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		List<String> texts = new ArrayList<>();
		Host.texts(view, texts, false);
		view.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_CANCEL, 50, 400, 0));
		return texts.contains("松开刷新");
	}

	protected Drawable background() {
		return ((ImageView) activity.findViewById(R.id.background)).getDrawable();
	}
}
