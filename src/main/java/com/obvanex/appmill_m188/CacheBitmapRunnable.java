package com.obvanex.appmill_m188;

import android.graphics.Bitmap;

import com.obvanex.client_ui.Entity;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ImageCache;

final class CacheBitmapRunnable implements Runnable {
	final GalleryAdapter adapter;
	final Entity entity;
	final Bitmap bitmap;

	CacheBitmapRunnable(GalleryAdapter galleryadapter) {
		adapter = galleryadapter;
		// The adapter's shared fields are read now, when getView makes the thread, so a later
		// getView cannot swap them before the thread runs.
		entity = adapter.entity;
		bitmap = adapter.bitmap;
	}

	@Override
	public final void run() {
        String url = entity.getImg();
        ImageCache imagecache = ImageCache.getInstance(AppConstants.appContext);
        // The key includes the size, so crops of the same URL at other sizes are kept apart.
        String key = ImageCache.createKey(url, adapter.itemWidth, adapter.itemHeight);
        imagecache.put(key, bitmap);
	}

}
