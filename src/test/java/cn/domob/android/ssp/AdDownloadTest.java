/*
 * Robolectric test that opens an ad page and follows a download link through three taps. The first
 * tap starts a download, which is cancelled from its progress notification. The second tap
 * completes the download and launches an install intent. The third tap finds the file already
 * present and asks the user to install it. Events received by the test ad server are checked at
 * each step.
 */
package cn.domob.android.ssp;

import start.LoadingWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebView.class)
public class AdDownloadTest {

	@Test
	public void downloadLinkDownloadsInBackgroundCanBeCancelledAndOffersInstallWhenThere() throws Exception {
		AdPages app = new AdPages();
		NotificationManager nm = (NotificationManager) app.host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// This waits until the page has shown the ad identified as "star-racer", and then the
		// first link in the banner is taken as the download link.
		DomobAdView banner = app.openAndWaitFor("ads_bottom.html", "star-racer");
		String download = AdPages.links(banner).get(0);

		// first try: the user cancels from the download notification
		app.tap(banner, download);
		assertTrue(app.waitFor("event c=star-racer et=download_start"));
		// Robolectric needs explicit idling: this gives the download up to three seconds to post
		// exactly one notification.
		assertTrue(app.host.idleUntil(3000, () -> shadowOf(nm).getAllNotifications().size() == 1));
		Notification progress = shadowOf(nm).getAllNotifications().get(0);
		assertTrue(progress.extras.getString(Notification.EXTRA_TEXT).startsWith("星际赛车下载进度"));
		// This simulates tapping the notification by starting the intent saved in its
		// PendingIntent, which must open DomobActivity; the positive button of its dialog then
		// cancels the download.
		app.host.startActivity(shadowOf(progress.contentIntent).getSavedIntent());
		assertTrue(app.host.top() instanceof DomobActivity);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor("event c=star-racer et=download_cancel"));
		// After the cancel, the notification must be removed and DomobActivity must no longer be
		// on top.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertFalse(app.host.top() instanceof DomobActivity);

		// second try: it downloads, then installing is offered
		while (shadowOf(app.host.app).getNextStartedActivity() != null)
			;
		// The loop above empties the queue of started activities, so the next one read is the one
		// this tap produces.
		app.tap(banner, download);
		// The full download may take up to fifteen seconds of idling.
		assertTrue(app.host.idleUntil(15000, () -> app.ads.received().contains("event c=star-racer et=download_finish")));
		Intent install = shadowOf(app.host.app).getNextStartedActivity();
		// The install intent must carry the package MIME type and point at a file whose path ends
		// in .apk.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith(".apk"));
		List<Notification> done = shadowOf(nm).getAllNotifications();
		assertEquals("星际赛车下载完成", done.get(0).extras.getString(Notification.EXTRA_TEXT));

		// third tap: the file is there, so it asks to install it
		app.tap(banner, download);
		// Because the file now exists, the tap shows a dialog titled "安装" rather than starting a
		// download.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("安装", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.host.idle(300);
		// Confirming must start an install for the same file URI as after the second tap.
		assertEquals(install.getData(), shadowOf(app.host.app).getNextStartedActivity().getData());
		// Across the three taps, exactly two file reports must have been received, and the click
		// count must reach three, one per tap, within ten seconds.
		assertEquals(2, app.ads.received().stream().filter(l -> l.equals("file name=star-racer.apk")).count());
		assertTrue(app.host.idleUntil(10000, () -> app.ads.received().stream().filter(l -> l.equals("click c=star-racer")).count() == 3));
	}
}
