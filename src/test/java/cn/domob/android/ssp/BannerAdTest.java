/*
 * Follows one banner placement through its life. The device's last known network location is set
 * before launch, so the first ad request carries it. The ads page is then opened and its creative
 * checked. Advancing the main looper past the refresh period brings the next creative into the
 * same view. The same banner view must then move to the footer on the bottom-ads page and be
 * hidden on the index page. There, another 60 s of looper time must add no ad requests.
 */
package cn.domob.android.ssp;

import start.LoadingWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.obvanex.appmill_m188.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebView.class)
public class BannerAdTest {

	@Test
	public void bannerShowsWherePageSaysRefreshesWhileVisibleAndReportsImpressions() throws Exception {
		// Set before AdPages launches the app, and stamped with the current time; the request line
		// later shows it as l=31.23,121.47.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		AdPages app = new AdPages();

		DomobAdView banner = app.openAndWaitFor("ads.html", "spring-sale");
		assertSame(banner, app.banner(R.id.mainHeader));
		assertTrue(banner.flipper.isShown());
		assertTrue(AdPages.creative(banner).contains("春季音乐节"));
		// Index 0 is the first line the ad server recorded, so the placement's request must come
		// before any impression.
		assertEquals("ad id=appmill-top l=31.23,121.47", app.ads.received().get(0));
		assertTrue(ShadowLog.getLogsForTag("DomobSDK").stream().anyMatch(l -> l.msg.equals("onAdLoaded")));

		// the answer's refresh period (30 s) later, the placement's next ad
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// idleFor only moves the looper clock; waitFor then idles up to 10 s for the refreshed
		// creative's impression to reach the server.
		assertTrue(app.waitFor("imp c=music-club"));
		assertTrue(AdPages.creative(banner).contains("音乐俱乐部"));

		app.open("ads_bottom.html");
		// Compared by identity: the existing banner view moves to the footer rather than a new one
		// being made.
		assertTrue(app.host.idleUntil(25000, () -> app.banner(R.id.mainFooter) == banner));
		assertNull(app.banner(R.id.mainHeader));
		assertTrue(banner.isShown());

		app.open("index.html");
		assertTrue(app.host.idleUntil(25000, () -> banner.getVisibility() == View.GONE));
		// Ad request lines are counted before and after 60 s of looper time; equal counts show the
		// hidden banner asks for no refresh.
		long requests = app.ads.received().stream().filter(l -> l.startsWith("ad ")).count();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// Gives any request set off by the advanced clock real time to reach the server before the
		// recount.
		app.host.idle(1000);
		assertEquals(requests, app.ads.received().stream().filter(l -> l.startsWith("ad ")).count());
		assertFalse(banner.isShown());
	}
}
