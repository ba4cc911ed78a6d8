/*
 * Covers two ways the app handles web content. The in-app Browser is started by an explicit intent
 * with start_url and JSON extras for the header and its buttons; the tests check the header colour
 * and text, the footer's four navigation buttons, the progress bar around page events, and back,
 * forward, reload, stop and closing. A second test gives it only a back button with a two-value
 * margin and checks that the defaults still hold and passwords are not saved. The last test
 * follows a download link in the main WebView: with no app resolving it a toast names the MIME
 * type, and once an app is registered a VIEW intent starts.
 */
package com.obvanex.appmill_m188;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ContentServer;
import start.Host;

/** The in-app Browser started by an explicit intent, and a download link followed in the app's WebView. */
@RunWith(RobolectricTestRunner.class)
public class BrowserDownloadTest {

	/**
	 * Gathers the texts under a view into a new list.
	 */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		Host.texts(v, out, true);
		return out;
	}

	@Test
	public void browserShowsThePageWithHeaderAndFooter() throws Exception {
		ContentServer.start(8188);
		Host host = new Host();
		// header_attr sets the bar colour and back_btn a four-value margin; the title_btn text
		// "ignored" is expected not to show, as the header check below asserts.
		Browser browser = (Browser) host.startActivity(new Intent().setClassName(host.app, Browser.class.getName())
				.putExtra("start_url", "http://127.0.0.1:8188/music.html")
				.putExtra("header_attr", "{\"attributes\":{\"bgColor\":\"#204060\"}}")
				.putExtra("title_btn", "{\"text\":\"ignored\"}")
				.putExtra("back_btn", "{\"text\":\"Close\",\"margin\":[0,0,0,8]}"));
		View root = browser.getWindow().getDecorView();
		WebView web = root.findViewWithTag("webview");
		assertEquals("http://127.0.0.1:8188/music.html", shadowOf(web).getLastLoadedUrl());
		View header = root.findViewWithTag("header");
		// bgColor #204060 comes back as the opaque ARGB value 0xff204060.
		assertEquals(0xff204060, ((ColorDrawable) header.getBackground()).getColor());
		assertEquals(List.of("Close"), texts(header));
		assertEquals(List.of("后退", "前进", "刷新", "停止"), texts(root.findViewWithTag("footer")));

		// the page loads and reports its title, as the WebView does
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:8188/music.html", null);
		host.idle(100);
		assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Music");
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:8188/music.html");
		host.idle(100);
		assertEquals(View.GONE, browser.progressBar.getVisibility());
		// Once a title is reported, the header lists it before the Close button.
		assertEquals(List.of(web.getTitle(), "Close"), texts(header));

		// a link followed to a second page, then back, forward, reload, stop
		shadowOf(web).pushEntryToHistory("http://127.0.0.1:8188/music.html");
		shadowOf(web).pushEntryToHistory("http://127.0.0.1:8188/video.html");
		root.findViewWithTag("pre").performClick();
		assertEquals("http://127.0.0.1:8188/music.html", web.getUrl());
		root.findViewWithTag("forward").performClick();
		assertEquals("http://127.0.0.1:8188/video.html", web.getUrl());
		root.findViewWithTag("refresh").performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		root.findViewWithTag("stop").performClick();
		// Stop does not close the browser.
		assertTrue(!browser.isFinishing());
		// From the first history entry, going back has nowhere left to go, and the second press
		// leaves the browser finishing.
		root.findViewWithTag("pre").performClick();
		root.findViewWithTag("pre").performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void browserWithoutHeaderExtrasOrWithAShortMarginKeepsTheDefaultsAndSavesNoPasswords() throws Exception {
		ContentServer.start(8188);
		Host host = new Host();
		Browser browser = (Browser) host.startActivity(new Intent().setClassName(host.app, Browser.class.getName())
				.putExtra("start_url", "http://127.0.0.1:8188/music.html")
				.putExtra("back_btn", "{\"text\":\"Close\",\"margin\":[4,4]}"));
		View root = browser.getWindow().getDecorView();
		assertEquals(List.of("Close"), texts(root.findViewWithTag("header")));
		WebView web = root.findViewWithTag("webview");
		assertEquals("http://127.0.0.1:8188/music.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(List.of("后退", "前进", "刷新", "停止"), texts(root.findViewWithTag("footer")));
		assertFalse(web.getSettings().getSavePassword());
	}

	@Test
	public void downloadLinkGoesToAnAppThatTakesItOrTellsTheUser() throws Exception {
		ContentServer.start(8188);
		Host host = new Host();
		WebActivity activity = (WebActivity) host.launch();
		assertTrue(host.idleUntil(15000, () -> activity.findViewById(R.id.splash).getVisibility() == View.GONE));
		// Starts the activities that are waiting so that the page WebView exists.
		host.startPending();
		WebView page = host.webViews().get(0);
		String url = "http://127.0.0.1:8188/update/appmill.apk";

		// No app resolves a VIEW intent for the URL yet, so nothing starts and a toast names the
		// MIME type instead.
		shadowOf(page).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", 100);
		assertNull(shadowOf(host.app).getNextStartedActivity());
		List<Toast> toasts = shadowOf(host.app).getShownToasts();
		List<String> said = new ArrayList<>();
		// TipDialog shows the toast from its timer, 100 ms later
		boolean told = host.idleUntil(10000, () -> {
			said.clear();
			// Only the newest toast is read on each poll.
			Host.texts(toasts.get(toasts.size() - 1).getView(), said, false);
			return said.contains("您的手机无法访问application/vnd.android.package-archive类型的文件");
		});
		assertTrue(said.toString(), told);

		ResolveInfo installer = new ResolveInfo();
		installer.activityInfo = new ActivityInfo();
		installer.activityInfo.packageName = "com.example.installer";
		installer.activityInfo.name = "com.example.installer.Install";
		// Registers an installer for the exact VIEW intent of the URL, so the same call can now
		// resolve.
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), installer);
		shadowOf(page).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", 100);
		// With a resolver present, the download is handed on as ACTION_VIEW with the URL as data.
		Intent view = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(url), view.getData());
	}
}
