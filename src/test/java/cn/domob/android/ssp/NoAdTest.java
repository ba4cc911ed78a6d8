/*
 * Opens a page whose placement has no ad. It checks that the SDK logs onAdFailed and never
 * onAdLoaded, that the ad request is the only line the server records, and that the footer
 * banner's flipper stays GONE.
 */
package cn.domob.android.ssp;

import start.LoadingWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obvanex.appmill_m188.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebView.class)
public class NoAdTest {

	@Test
	public void placementWithoutAdsLeavesNoBannerAndTellsTheListener() throws Exception {
		AdPages app = new AdPages();
		app.open("ads_none.html");
		assertTrue(app.host.idleUntil(25000,
				() -> ShadowLog.getLogsForTag("DomobSDK").stream().anyMatch(l -> l.msg.equals("onAdFailed"))));
		// List equality means no impression or click line follows the single request.
		assertEquals(List.of("ad id=appmill-notice"), app.ads.received());
		DomobAdView banner = app.banner(R.id.mainFooter);
		assertEquals(View.GONE, banner.flipper.getVisibility());
		assertTrue(ShadowLog.getLogsForTag("DomobSDK").stream().noneMatch(l -> l.msg.equals("onAdLoaded")));
	}
}
