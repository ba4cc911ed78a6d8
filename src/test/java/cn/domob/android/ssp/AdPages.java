package cn.domob.android.ssp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.AdServer;
import standin.ContentServer;
import start.Host;

/** The ad tests' part of the host: the app launched, its pages opened, its banner looked at and tapped. */
final class AdPages {

	final Host host;
	final Activity activity;
	final AdServer ads;

	AdPages() throws Exception {
		ContentServer.start(8188);
		host = new Host();
		activity = host.launch();
		WebActivity w = (WebActivity) activity;
		host.idleUntil(15000, () -> activity.findViewById(R.id.splash).getVisibility() == View.GONE && w.isAttributeLoaded() && w.isLoading());
		ads = AdServer.start(0);
	}

	/** Opens a page of the site in the current tab, as a link of the page would. */
	void open(String page) throws Exception {
		host.js("util.open({\"href\":\"http://appmill.example.com:8188/" + page + "\",\"target\":\"_self\"})");
	}

	/** Opens the page and waits until the ad server has recorded the impression of the creative. */
	DomobAdView openAndWaitFor(String page, String creative) throws Exception {
		open(page);
		// the page's attributes come from the site's server, which may be busy serving other devices
		if (!host.idleUntil(25000, () -> ads.received().contains("imp c=" + creative)))
			throw new AssertionError("no impression of " + creative + ": " + ads.received());
		// the device's part: the activity's window is on screen (Robolectric leaves its visibility GONE)
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		DomobAdView v = banner(R.id.mainHeader);
		return v != null ? v : banner(R.id.mainFooter);
	}

	DomobAdView banner(int parentId) {
		ViewGroup parent = activity.findViewById(parentId);
		for (int i = 0; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i) instanceof DomobAdView)
				return (DomobAdView) parent.getChildAt(i);
		return null;
	}

	static AdWebView shown(DomobAdView v) {
		return (AdWebView) v.flipper.getChildAt(v.flipper.getDisplayedChild());
	}

	static String creative(DomobAdView v) {
		return shadowOf(shown(v)).getLastLoadDataWithBaseURL().data;
	}

	/** The links of the banner's page, in order. */
	static List<String> links(DomobAdView v) {
		List<String> out = new ArrayList<String>();
		Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(creative(v));
		while (m.find())
			out.add(m.group(1).replace("&amp;", "&"));
		return out;
	}

	/** A tap on the banner's link: its WebView hands the link to the WebViewClient the SDK gave it. */
	void tap(DomobAdView v, String link) {
		AdWebView w = shown(v);
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, link);
		host.idle(300);
	}

	boolean waitFor(String record) {
		return host.idleUntil(10000, () -> ads.received().contains(record));
	}
}
