/*
 * Checks how taps on a banner ad's links are routed, driving the app through AdPages with an ad
 * server that records each event as a text line. The test opens the page carrying the star-racer
 * creative and takes its second and third links. It taps the second link twice: first with the
 * game absent, then after registering the game with Robolectric's package manager. It then taps
 * the third link. Each tap is checked on the device side (a dialog shown, an activity started, a
 * view intent) and in the server's recorded lines.
 */
package cn.domob.android.ssp;

import start.LoadingWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebView.class)
public class AdLinksTest {

	@Test
	public void launchLinkStartsTheAppOrItsBackupPageAndOtherLinksGoToActionView() throws Exception {
		AdPages app = new AdPages();
		DomobAdView banner = app.openAndWaitFor("ads_bottom.html", "star-racer");
		// links parses the shown creative's hrefs in page order, so index 1 is the launch link and
		// index 2 the site link.
		String launch = AdPages.links(banner).get(1), site = AdPages.links(banner).get(2);

		// the game is not on the device: la_failed, and its backup page opens in the landing dialog
		app.tap(banner, launch);
		assertTrue(app.waitFor("event c=star-racer et=la_failed"));
		// getLatestDialog returns the most recently created dialog, here the landing dialog opened
		// for the backup page.
		Dialog backup = ShadowDialog.getLatestDialog();
		assertTrue(backup.isShowing());
		assertTrue(app.waitFor("click c=star-racer"));
		backup.dismiss();

		// installed (the device's part): it is started
		ComponentName game = new ComponentName("com.example.starracer", "com.example.starracer.Main");
		// The package, its Main activity and a MAIN/LAUNCHER filter are all registered so a launch
		// intent for the package can resolve to Main.
		PackageInfo pi = new PackageInfo();
		pi.packageName = game.getPackageName();
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = game.getPackageName();
		shadowOf(app.host.app.getPackageManager()).installPackage(pi);
		shadowOf(app.host.app.getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.host.app.getPackageManager()).addIntentFilterForActivity(game, main);
		// Drains the queue of started activities so the assertion after the tap reads only what
		// that tap started.
		while (shadowOf(app.host.app).getNextStartedActivity() != null)
			;
		app.tap(banner, launch);
		assertTrue(app.waitFor("event c=star-racer et=la_success"));
		assertEquals(game, shadowOf(app.host.app).getNextStartedActivity().getComponent());

		// a plain link goes to whatever views it
		app.tap(banner, site);
		Intent view = shadowOf(app.host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://r.ssp.example/landing/racer.html", view.getDataString());
		// Three click records in all: one from the failed launch, one from the successful launch,
		// one from the site link.
		assertTrue(app.host.idleUntil(10000, () -> app.ads.received().stream().filter(l -> l.equals("click c=star-racer")).count() == 3));
	}
}
