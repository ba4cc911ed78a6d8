package com.obvanex.util;

import com.obvanex.appmill.download.LoadResultListener;

/**
 * Passed to each preload download; onResult does nothing, so finished preloads record no time
 * here.
 */
final class CacheCallback implements LoadResultListener {
	final AppCacheManager manager;
	
	CacheCallback(final AppCacheManager manager) {
		this.manager = manager;
	}
	@Override
	public void onResult(Object param1, Object param2){
		
	}
}
