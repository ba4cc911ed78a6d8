/*
 * Drives the page's activity, popupwindow and util calls through host.js, against a content server
 * on port 8188, and checks what reaches Android: started activities, shown popups with their
 * WebViews and layout, and javascript: callbacks loaded into the opener's page. Each test calls
 * launch first. The helpers pageUrl, popup and webView read that state back. A callback counts as
 * delivered when the opener's last loaded URL becomes javascript:name(data).
 */
package com.obvanex.client_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obvanex.appmill_m188.OtherWebActivity;
import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ContentServer;
import start.Host;

/** The page's objects activity and popupwindow, called as the page calls them (host.js, from a bridge thread). */
@RunWith(RobolectricTestRunner.class)
public class ActivityPopupJsApiTest extends PageApiTestBase {

	/**
	 * Waits up to 15 seconds until the splash is gone and the first WebView has loaded a URL, so
	 * later callback URLs are read against a page that has finished starting.
	 */
	@Override
	protected void launch() throws Exception {
		ContentServer.start(8188);
		host = new Host();
		activity = (WebActivity) host.launch();
		assertTrue(host.idleUntil(15000, () -> activity.findViewById(R.id.splash).getVisibility() == View.GONE
				&& shadowOf(host.webViews().get(0)).getLastLoadedUrl() != null));
		host.startPending();
	}

	/**
	 * The JavaScript interface names an app page's WebView must carry; the popup test expects all
	 * of them to be absent on a page from another host.
	 */
	private static final String[] BRIDGE = { "ClientUi", "util", "ui", "events", "popupwindow" };

	/** The URL last loaded into the opener's page. */
	private String pageUrl() {
		// Takes the first shown WebView, so once a child activity is destroyed this reads the
		// opener's page again.
		WebView page = null;
		for (WebView w : host.webViews())
			if (w.isShown() && page == null)
				page = w;
		return shadowOf(page).getLastLoadedUrl();
	}

	/** The popup on show and the WebView in it. */
	private PopupWindow popup() {
		PopupWindow p = shadowOf(host.app).getLatestPopupWindow();
		// A dismissed popup can still be the latest one, so the isShowing check is what lets
		// callers treat a closed popup as null.
		return p != null && p.isShowing() ? p : null;
	}

	private static WebView webView(PopupWindow p) {
		// Breadth-first walk of the content view tree. Children are appended to the list being
		// iterated, so the index loop reaches every descendant and returns the first WebView it
		// meets, or null when there is none.
		List<View> all = new ArrayList<>();
		all.add(p.getContentView());
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i) instanceof WebView)
				return (WebView) all.get(i);
			if (all.get(i) instanceof ViewGroup)
				for (int j = 0; j < ((ViewGroup) all.get(i)).getChildCount(); j++)
					all.add(((ViewGroup) all.get(i)).getChildAt(j));
		}
		return null;
	}

	@Test
	public void openedPageReturnsItsDataToTheOpenersCallback() throws Exception {
		launch();
		// external "1" opens the page in an OtherWebActivity, and callback names the opener's
		// function that receives the returned data.
		js("activity.open", "{\"href\":\"http://127.0.0.1:8188/gallery.html\",\"external\":\"1\",\"callback\":\"gotData\"}");
		host.startPending();
		assertTrue(host.top() instanceof OtherWebActivity);
		WebActivity page = (WebActivity) host.top();
		assertTrue(host.idleUntil(10000, () -> "http://127.0.0.1:8188/gallery.html".equals(pageUrl())));

		// setReturnData finishes the opened activity. Only once it is destroyed and the opener is
		// back on top does the opener's page hold javascript:gotData with the data unchanged.
		host.js("activity.setReturnData(\"{\\\"picked\\\":3}\")");
		assertTrue(page.isFinishing());
		host.startPending();
		host.idle(500);
		assertTrue(page.isDestroyed());
		assertSame(activity, host.top());
		assertEquals("javascript:gotData({\"picked\":3})", pageUrl());

		// a result for another request, then the page closing with no data: no callback runs
		js("activity.open", "{\"href\":\"http://127.0.0.1:8188/gallery.html\",\"external\":\"1\",\"callback\":\"again\"}");
		host.startPending();
		WebActivity second = (WebActivity) host.top();
		// Neither this result nor the second page's finish without an extra changes the opener's
		// page, so the URL still holds the first callback and never one to again.
		activity.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra(Constants.EXTRA_RESULT, "{\"other\":1}"));
		second.setResult(Activity.RESULT_OK);
		second.finish();
		host.startPending();
		host.idle(500);
		assertTrue(second.isDestroyed());
		assertEquals("javascript:gotData({\"picked\":3})", pageUrl());
	}

	@Test
	public void popupShowsItsPageWithTheStyleAndHandsBackData() throws Exception {
		launch();
		js("popupwindow.show", "{\"key\":\"p1\",\"url\":\"http://appmill.example.com:8188/music.html\",\"callback\":\"popData\","
				+ "\"style\":\"width:50%;height:200px;background:#336699;animation:popwindow;window-align:center -220px center-bottom\"}");
		PopupWindow p = popup();
		assertNotNull(p);
		assertEquals(R.style.mypopwindow_anim_style, p.getAnimationStyle());
		WebView wv = webView(p);
		assertEquals("http://appmill.example.com:8188/music.html", shadowOf(wv).getLastLoadedUrl());
		for (String name : BRIDGE)
			assertNotNull(name, shadowOf(wv).getJavascriptInterface(name));
		LinearLayout frame = (LinearLayout) wv.getParent(), content = (LinearLayout) frame.getParent();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) frame.getLayoutParams();
		// The width percentage is taken of ButtonRenderer.baseWidth; for example, a base of 720
		// would give a frame 360 wide.
		assertEquals((int) (50 * ButtonRenderer.baseWidth * 0.01), lp.width);
		// The pixel height is capped by ButtonRenderer.fallbackHeight, so 200 holds only when that
		// height is at least 200.
		assertEquals(Math.min(200, ButtonRenderer.fallbackHeight), lp.height);
		// a vertical offset of -220px from the bottom edge
		assertEquals(ButtonRenderer.fallbackHeight - 220, lp.topMargin);
		assertEquals(Gravity.CENTER_HORIZONTAL, content.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(0xff336699, ((ColorDrawable) content.getBackground()).getColor());
		assertEquals(true, host.js("popupwindow.exsit(\"p1\")"));

		// setData hands data to the popup's callback on the opener's page without closing the
		// popup. close then dismisses it and drops its key, so exsit turns false.
		host.js("popupwindow.setData(\"{\\\"b\\\":2}\")");
		assertEquals("javascript:popData({\"b\":2})", pageUrl());
		host.js("popupwindow.close()");
		assertNull(popup());
		assertEquals(false, host.js("popupwindow.exsit(\"p1\")"));

		// an outside page loads without the bridge objects; the app's own page in that popup gets them again
		js("popupwindow.show", "{\"key\":\"p2\",\"url\":\"http://127.0.0.1:8188/music.html\"}");
		WebView outside = webView(popup());
		for (String name : BRIDGE)
			assertNull(name, shadowOf(outside).getJavascriptInterface(name));
		// Key p2 is shown a second time and reuses the same WebView. That is why the earlier
		// reference now carries the bridge objects for the app's host.
		js("popupwindow.show", "{\"key\":\"p2\",\"url\":\"http://appmill.example.com:8188/about.html\"}");
		for (String name : BRIDGE)
			assertNotNull(name, shadowOf(outside).getJavascriptInterface(name));
	}

	@Test
	public void htmlPopupsAreClearedAndReturnData() throws Exception {
		launch();
		// showHtml loads markup as data with a base URL. window-align left top becomes LEFT|TOP
		// gravity on the content layout.
		js("popupwindow.showHtml", "{\"key\":\"h1\",\"html\":\"<p>Hello</p>\",\"style\":\"width:200px;window-align:left top\"}");
		PopupWindow first = popup();
		assertEquals("<p>Hello</p>", shadowOf(webView(first)).getLastLoadDataWithBaseURL().data);
		LinearLayout content = (LinearLayout) webView(first).getParent().getParent();
		assertEquals(Gravity.LEFT | Gravity.TOP, content.getGravity());
		host.js("popupwindow.clear(\"h1\")");
		assertFalse(first.isShowing());
		assertEquals(false, host.js("popupwindow.exsit(\"h1\")"));

		js("popupwindow.showHtml", "{\"key\":\"h2\",\"html\":\"<p>Two</p>\"}");
		// h3 shows on top while h2 keeps its key. setReturnData calls h3's callback and closes
		// only h3, so clearAll is what removes h2.
		js("popupwindow.showHtml", "{\"key\":\"h3\",\"html\":\"<p>Three</p>\",\"callback\":\"picked\"}");
		assertEquals("<p>Three</p>", shadowOf(webView(popup())).getLastLoadDataWithBaseURL().data);
		assertEquals(true, host.js("popupwindow.exsit(\"h2\")"));
		host.js("popupwindow.setReturnData(\"[1,2]\")");
		assertEquals("javascript:picked([1,2])", pageUrl());
		assertNull(popup());
		assertEquals(false, host.js("popupwindow.exsit(\"h3\")"));
		host.js("popupwindow.clearAll()");
		assertEquals(false, host.js("popupwindow.exsit(\"h2\")"));
	}

	@Test
	public void missingOrEmptyArgumentsOpenNothing() throws Exception {
		launch();
		// Counted up front: none of the empty or argument-less calls below may add a WebView,
		// start an activity, show a popup or move the page off its start URL.
		int views = host.webViews().size();
		js("util.pictureViewer", "{}");
		host.js("util.pictureViewer(\"\")");
		host.js("util.download(\"\")");
		host.js("util.open(\"\")");
		js("util.open", "{\"target\":\"_tab\"}");
		assertEquals(false, host.js("util.hasNewVersion(\"\")"));
		assertEquals(false, host.js("util.isinstalled(\"\")"));
		host.js("activity.open(\"\")");
		js("activity.open", "{\"callback\":\"gotData\"}");
		host.js("popupwindow.show(\"\")");
		host.js("popupwindow.showHtml(\"\")");
		host.js("popupwindow.setData(\"{}\")");
		host.js("popupwindow.close()");
		assertNull(shadowOf(host.app).getNextStartedActivity());
		assertNull(popup());
		assertEquals(false, host.js("popupwindow.exsit(\"\")"));
		assertEquals(views, host.webViews().size());
		assertTrue(pageUrl().contains("/index.html?appid="));

		// Null arguments still start the share chooser, and the wrapped send intent carries an
		// empty string as its text.
		host.js("util.showShareDialog(null, null)");
		android.content.Intent send = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals("", send.getStringExtra(android.content.Intent.EXTRA_TEXT));
	}
}
