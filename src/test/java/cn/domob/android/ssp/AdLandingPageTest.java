/*
 * Robolectric test of an ad link that opens a landing page inside a dialog. It checks the loaded
 * URL and the success event, then the fullscreen and restore, browser and share buttons, the
 * playing of a video link through the download listener, and finally that closing reports lp_close
 * and not lp_cancel. Two recursive helpers find views inside the dialog's view tree.
 */
package cn.domob.android.ssp;

import start.LoadingWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebView.class)
public class AdLandingPageTest {

	/**
	 * This searches depth-first in child order and returns the first Button whose text equals the
	 * given text, or null when there is none.
	 */
	static Button button(ViewGroup g, String text) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof Button && text.contentEquals(((Button) v).getText()))
				return (Button) v;
			if (v instanceof ViewGroup && button((ViewGroup) v, text) != null)
				return button((ViewGroup) v, text);
		}
		return null;
	}

	/**
	 * This does the same depth-first search as button, but matches by class, so subclasses of the
	 * type also match.
	 */
	static <T extends View> T find(ViewGroup g, Class<T> type) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (type.isInstance(v))
				return type.cast(v);
			if (v instanceof ViewGroup && find((ViewGroup) v, type) != null)
				return find((ViewGroup) v, type);
		}
		return null;
	}

	@Test
	public void inAppLinkOpensLandingPageWithItsToolbarAndReportsClickAndEvents() throws Exception {
		AdPages app = new AdPages();
		DomobAdView banner = app.openAndWaitFor("ads.html", "spring-sale");

		app.tap(banner, AdPages.links(banner).get(0));
		assertTrue(app.waitFor("click c=spring-sale"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup content = (ViewGroup) dialog.getWindow().getDecorView();
		// The landing URL is read from the WebView's shadow, which records the last URL loaded.
		assertEquals("http://r.ssp.example/landing/spring.html", shadowOf(find(content, WebView.class)).getLastLoadedUrl());
		assertTrue(app.waitFor("event c=spring-sale et=lp_success"));
		// The SDK must also have logged the open callback under the "DomobSDK" tag.
		assertTrue(ShadowLog.getLogsForTag("DomobSDK").stream().anyMatch(l -> l.msg.equals("onLandingPageOpen")));

		button(content, "全屏").performClick();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.width);
		// Fullscreen mode must set the window width to MATCH_PARENT and the fullscreen flag.
		assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.VISIBLE, button(content, "还原").getVisibility());
		button(content, "还原").performClick();
		// After restoring, the window must be narrower than the display.
		assertTrue(dialog.getWindow().getAttributes().width < app.activity.getResources().getDisplayMetrics().widthPixels);
		assertEquals(View.VISIBLE, button(content, "全屏").getVisibility());

		button(content, "浏览器").performClick();
		Intent browser = shadowOf(app.host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://r.ssp.example/landing/spring.html", browser.getDataString());
		button(content, "分享").performClick();
		// Share starts a chooser intent, and the ACTION_SEND intent is read from its EXTRA_INTENT
		// extra.
		Intent share = shadowOf(app.host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://r.ssp.example/landing/spring.html", share.getStringExtra(Intent.EXTRA_TEXT));

		// a video on the landing page whose link has a query after the file name plays in the full-screen player
		String clip = "http://r.ssp.example/files/clip.mp4?from=landing";
		// This calls the WebView's download listener directly, as if the page had started a
		// download with a video MIME type.
		shadowOf(find(content, WebView.class)).getDownloadListener().onDownloadStart(clip, "", "", "video/mp4", 0);
		Dialog player = ShadowDialog.getLatestDialog();
		assertEquals(clip, shadowOf(find((ViewGroup) player.getWindow().getDecorView(), VideoView.class)).getVideoURIString());
		player.dismiss();

		button(content, "关闭").performClick();
		// Closing may be asynchronous, so the test idles for up to ten seconds until the dialog
		// hides.
		assertTrue(app.host.idleUntil(10000, () -> !dialog.isShowing()));
		assertTrue(app.waitFor("event c=spring-sale et=lp_close"));
		assertFalse(app.ads.received().contains("event c=spring-sale et=lp_cancel"));
		assertTrue(ShadowLog.getLogsForTag("DomobSDK").stream().anyMatch(l -> l.msg.equals("onLandingPageClose")));
	}
}
