package com.obvanex.appmill_m188;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import standin.ContentServer;
import start.Host;

/** The app launched from its launcher against the stand-in server, and what its panels show. */
final class PagesSupport {
	static final String ROOT = "http://appmill.example.com:8188/";

	final Host host = new Host();
	final AppmillAndroidActivity main;

	PagesSupport() throws Exception {
		ContentServer.start(8188);
		main = (AppmillAndroidActivity) host.launch();
		boolean home = host.idleUntil(30000, () -> main.findViewById(R.id.splash).getVisibility() == View.GONE
				&& header(main).contains("Appmill 示例站") && main.getUiControl().isActivityInitialized()
				&& shadowOf(page(main)).getLastLoadedUrl() != null);
		assertTrue("the home page with its header, not " + header(main), home);
		host.startPending();
	}

	/** The texts the header of this activity shows. */
	static List<String> header(WebActivity activity) {
		List<String> texts = new ArrayList<>();
		Host.texts(activity.findViewById(R.id.top), texts, true);
		return texts;
	}

	/** Idles until the top activity's header shows this title. */
	boolean title(String title) {
		boolean shows = host.idleUntil(20000, () -> header((WebActivity) host.top()).contains(title));
		if (!shows)
			System.out.println("header shows " + header((WebActivity) host.top()) + ", not " + title);
		return shows;
	}

	/** The button with this text under root, shown or not. */
	static Button button(View root, String text) {
		return button(root, text, false);
	}

	private static Button button(View root, String text, boolean shown) {
		if (root instanceof Button && text.equals(((Button) root).getText().toString()) && (!shown || root.isShown()))
			return (Button) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), text, shown);
				if (b != null)
					return b;
			}
		return null;
	}

	/** Taps the shown button with this text in the top activity. */
	void tap(String text) {
		Button b = button(host.top().getWindow().getDecorView(), text, true);
		assertNotNull("a button " + text, b);
		b.performClick();
		host.idle(500);
	}

	/** The WebView of the current tab of this activity. */
	static WebView page(WebActivity activity) {
		return activity.currentView().getRefreshableView();
	}

	/** Idles until the current tab of this activity has loaded url. */
	boolean loads(WebActivity activity, String url) {
		return host.idleUntil(5000, () -> url.equals(shadowOf(page(activity)).getLastLoadedUrl()));
	}

	void networkDown() {
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}
}
