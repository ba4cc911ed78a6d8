/*
 * Feeds AppCacheManager manifest texts wrapped in UiAttribute, then checks change detection,
 * stored Last-Modified values and the status chosen for each URL. The manifest is divided by the
 * header lines PRELOAD:, CACHE:, NETWORK: and FALLBACK:, with entries before any header counting
 * as CACHE. A URL's status depends on its section, on whether put recorded a Last-Modified for it,
 * and on whether the connectivity shadow reports an active network. The second test shows bare LF
 * line ends divide the sections just as CRLF does.
 */
package com.obvanex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.obvanex.client_ui.UiAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache manifest's rules: which section a URL is in, and what that makes of its cache status. */
@RunWith(RobolectricTestRunner.class)
public class AppCacheManagerTest {

	/**
	 * Wraps manifest text in the form the manager receives it.
	 */
	private static UiAttribute manifest(String text) {
		UiAttribute a = new UiAttribute();
		a.setAttribute(text);
		return a;
	}

	@Test
	public void statusFollowsTheManifestSectionAndTheNetwork() {
		Application app = RuntimeEnvironment.getApplication();
		AppCacheManager cache = AppCacheManager.getInstance(app);
		// Query URLs such as ?&node=page.html are listed and later checked exactly as written.
		String text = "CACHE MENIFEST\r\n# a comment\r\nhttp://s/first.png\r\nPRELOAD:\r\nhttp://s/pre.png\r\nCACHE:\r\n"
				+ "http://s/?&node=page.html\r\nNETWORK:\r\nhttp://s/?&node=live.html\r\nFALLBACK:\r\nhttp://s/fallback.png\r\n";
		// isChanged is true until update stores the same text; one added line makes it changed
		// again.
		assertTrue(cache.isChanged(manifest(text)));
		cache.update(manifest(text), false);
		assertFalse(cache.isChanged(manifest(text)));
		assertTrue(cache.isChanged(manifest(text + "http://s/more.png\r\n")));

		String[] recorded = { "http://s/first.png", "http://s/pre.png", "http://s/?&node=page.html", "http://s/?&node=live.html",
				"http://s/fallback.png", "http://s/unlisted.png" };
		for (String url : recorded)
			cache.put(url, "Fri, 18 Dec 2026 10:00:00 GMT");
		assertEquals("Fri, 18 Dec 2026 10:00:00 GMT", cache.getLastModified("http://s/pre.png"));
		// A URL never recorded gives the string "0", not null.
		assertEquals("0", cache.getLastModified("http://s/never.png"));

		// entries before any section count as CACHE; PRELOAD and CACHE are served stored, NETWORK is asked again,
		// a recorded URL in no section (FALLBACK entries are dropped) is revalidated, an unrecorded one fetched
		assertEquals(AppConstants.STATUS_CACHED, cache.checkStatus("http://s/first.png"));
		assertEquals(AppConstants.STATUS_CACHED, cache.checkStatus("http://s/pre.png"));
		assertEquals(AppConstants.STATUS_CACHED, cache.checkStatus("http://s/?&node=page.html"));
		assertEquals(AppConstants.STATUS_NETWORK, cache.checkStatus("http://s/?&node=live.html"));
		assertEquals(AppConstants.STATUS_VALIDATE, cache.checkStatus("http://s/fallback.png"));
		assertEquals(AppConstants.STATUS_VALIDATE, cache.checkStatus("http://s/unlisted.png"));
		assertEquals(AppConstants.STATUS_NETWORK, cache.checkStatus("http://s/never.png"));

		// without network everything is served stored
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(AppConstants.STATUS_CACHED, cache.checkStatus("http://s/?&node=live.html"));
		assertEquals(AppConstants.STATUS_CACHED, cache.checkStatus("http://s/never.png"));
	}

	@Test
	public void manifestWithBareLfLineEndsHasItsSections() {
		Application app = RuntimeEnvironment.getApplication();
		AppCacheManager cache = AppCacheManager.getInstance(app);
		// LF only, no CR: the NETWORK: line must still be read as a header, or live.html would
		// count as CACHE.
		cache.update(manifest("CACHE MENIFEST\nhttp://s/first.png\nNETWORK:\nhttp://s/?&node=live.html\n"), false);
		cache.put("http://s/first.png", "Fri, 18 Dec 2026 10:00:00 GMT");
		cache.put("http://s/?&node=live.html", "Fri, 18 Dec 2026 10:00:00 GMT");
		assertEquals(AppConstants.STATUS_CACHED, cache.checkStatus("http://s/first.png"));
		assertEquals(AppConstants.STATUS_NETWORK, cache.checkStatus("http://s/?&node=live.html"));
	}
}
