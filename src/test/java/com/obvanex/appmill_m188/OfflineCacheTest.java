package com.obvanex.appmill_m188;

import static org.junit.Assert.assertTrue;

import com.obvanex.client_ui.UiAttribute;
import com.obvanex.util.AppCacheManager;
import com.obvanex.util.AppConfig;
import com.obvanex.util.AppConstants;
import com.obvanex.util.UiAttributeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5: the offline cache, from a first start: PRELOAD entries, and the stored copies it serves on 304 and offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {

	/** Replaces the copy of a page's node data stored on the device, so that what shows tells which copy served. */
	private static void store(WebActivity activity, String query, String node, String title) {
		UiAttribute a = new UiAttribute();
		a.setAttribute("{\"toolbar\":{\"header\":{\"identifier\":1,\"content\":[{\"viewId\":3,\"buttonType\":0,\"text\":\"" + title
				+ "\"}]},\"footer\":{\"identifier\":2}},\"webview\":{\"visible\":true}}");
		a.setUrl(AppConstants.hashName(PagesSupport.ROOT + "?" + query));
		a.setNode(AppConstants.hashName(node));
		UiAttributeStore.getInstance(activity).addAttribute(a);
	}

	@Test
	public void storedCopiesServeOn304AndOffline() throws Exception {
		PagesSupport app = new PagesSupport();
		AppmillAndroidActivity main = app.main;
		AppCacheManager cache = AppCacheManager.getInstance(main);
		// the manifest's PRELOAD entries were fetched at start (wheel.png shows on no page)
		assertTrue(app.host.idleUntil(20000, () -> !"0".equals(cache.getLastModified(PagesSupport.ROOT + "img/wheel.png"))));

		app.tap("视频");
		assertTrue(app.title("视频"));
		app.tap("音乐");
		assertTrue(app.title("音乐"));

		// node data newer than the manifest stays stored: the dates compare as dates, not as text ("Wed" > "Fri")
		cache.put(AppConfig.getInstance(main).getDataDir() + "&node=", "Wed, 01 Jan 2020 00:00:00 GMT");
		cache.put(PagesSupport.ROOT + "?&node=video.html", "Fri, 01 Jan 2100 00:00:00 GMT");
		store(main, "", "video.html", "存档");
		// the server answers 304 to a copy from 2100: the stored copy shows
		app.tap("视频");
		assertTrue(app.title("存档"));
		app.host.idle(2000);
		assertTrue(PagesSupport.header(main).contains("存档"));

		// without network the stored copy of a NETWORK-section page shows and nothing is asked
		app.networkDown();
		store(main, "", "music.html", "离线");
		app.tap("音乐");
		assertTrue(app.title("离线"));
		app.host.idle(2000);
		assertTrue(PagesSupport.header(main).contains("离线"));
	}
}
