/*
 * Checks that app usage reaches the platform's access log. Launch and the first page are recorded
 * at start, one record is sent per toolbar action tapped, and exit brings an exit record plus a
 * media player traffic record. The DeviceTrafficStats shadow supplies per-UID received bytes. They
 * are set to 1000 before launch and 1500 before exit, so the reported OnlinePlayFlux is 500.
 * button walks the views depth first for the shown Button whose JSON tag has the given href, and
 * arrived matches an access by action and content.
 */
package com.fenberen.imuapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenberen.imuapp.app.MusicApplication;
import com.obvanex.appmill_m188.R;

import java.security.Permission;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ContentServer;
import standin.PlatformServer;
import start.Host;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceTrafficStats.class)
public class StatisticsTest {

	/** The shown button whose action (its tag) is href. */
	static Button button(View v, String href) {
		// All four checks must hold: hidden buttons and buttons without a JSON tag are skipped,
		// and href alone tells the toolbar's buttons apart.
		if (v instanceof Button && v.isShown() && v.getTag() instanceof JSONObject && href.equals(((JSONObject) v.getTag()).optString("href")))
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// The first match in child order wins; null comes back when no descendant matches.
				Button b = button(((ViewGroup) v).getChildAt(i), href);
				if (b != null)
					return b;
			}
		return null;
	}

	static boolean arrived(PlatformServer p, String action, String content) {
		return p.accesses().stream().anyMatch(a -> action.equals(a.get("action")) && content.equals(a.get("content")));
	}

	@Test
	public void launchPagesActionsAndExitReachThePlatformWithThePlayedBytes() throws Exception {
		// Set before launch so the app's starting count for the media player UID is 1000.
		DeviceTrafficStats.setReceived(MusicApplication.UID_MEDIA_PLAYER, 1000);
		ContentServer.start(8188);
		Host host = new Host();
		Activity a = host.launch();
		PlatformServer platform = PlatformServer.start(0);
		assertTrue(host.idleUntil(20000, () -> arrived(platform, "27", "launch") && arrived(platform, "27", "index.html")));
		// Index 0 must be the launch record, so launch is reported before the first page.
		Map<String, String> launch = platform.accesses().get(0);
		assertEquals("launch", launch.get("content"));
		assertEquals("1", launch.get("porttype"));
		assertEquals("appmill", launch.get("chanel"));
		assertEquals("1.0", launch.get("versionnum"));

		// the page puts up its share bar; the user taps 分享, 收藏 and 评论
		assertTrue(host.idleUntil(20000, () -> a.findViewById(R.id.splash).getVisibility() == View.GONE));
		// Toolbar 4 with one row of three buttons; each href is what button() later searches for.
		host.js("ui.setToolbar({\"identifier\":4,\"visible\":true,\"row\":1,\"column\":3,\"content\":["
				+ "{\"viewId\":1,\"text\":\"分享\",\"href\":\"javascript:share()\"},"
				+ "{\"viewId\":2,\"text\":\"收藏\",\"href\":\"javascript:collect()\"},"
				+ "{\"viewId\":3,\"text\":\"评论\",\"href\":\"javascript:comment()\"}]})");
		for (String action : List.of("share", "collect", "comment"))
			button(a.getWindow().getDecorView(), "javascript:" + action + "()").performClick();
		// share, collect and comment arrive as action 10 doshare, 5 doFavorite and 11 doComment.
		assertTrue(host.idleUntil(5000, () -> arrived(platform, "5", "doFavorite") && arrived(platform, "10", "doshare")
				&& arrived(platform, "11", "doComment")));

		// 500 more bytes played by the media player, then the app is closed
		DeviceTrafficStats.setReceived(MusicApplication.UID_MEDIA_PLAYER, 1500);
		// The replacement manager turns the process exit into a SecurityException that ends only
		// the destroy call; its empty checkPermission lets every other check pass.
		SecurityManager device = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("the app's process ends here"); // the app ends its process in onDestroy
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			// pause, stop and destroy run in lifecycle order; the exception raised at exit is
			// caught as the expected end.
			host.activities.get(0).pause().stop().destroy();
		} catch (RuntimeException processEnded) {
		} finally {
			// Restored in finally so later tests run under the previous security manager even if
			// destroy fails.
			System.setSecurityManager(device);
		}
		assertTrue(host.idleUntil(5000, () -> arrived(platform, "27", "exit") && arrived(platform, "3", "mediaplayer")));
		Map<String, String> flux = platform.accesses().stream().filter(m -> "mediaplayer".equals(m.get("content"))).findFirst().get();
		// 1500 minus the 1000 counted at launch.
		assertEquals("500", flux.get("OnlinePlayFlux"));
	}
}
