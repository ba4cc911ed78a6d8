package com.obvanex.appmill_m188;

import com.obvanex.util.AppConstants;
import com.obvanex.util.ImageCache;

final class CacheBitmapRunnable implements Runnable {
	final GalleryAdapter adapter;

	CacheBitmapRunnable(GalleryAdapter galleryadapter) {
		adapter = galleryadapter;
	}

	@Override
	public final void run() {
        // Reads the adapter's shared entity and bitmap fields at run time, not at the moment the
        // thread was created.
        String s = adapter.entity.getImg();
        ImageCache imagecache = ImageCache.getInstance(AppConstants.appContext);
        // The key includes the size, so crops of the same URL at other sizes are kept apart.
        String s1 = ImageCache.createKey(s, adapter.itemWidth, adapter.itemHeight);
        imagecache.put(s1, adapter.bitmap);
	}

}
