/*
 * LruCache of Bitmaps keyed by String that counts each entry by its pixel bytes, so the
 * constructor size is a byte budget. Removals are only logged.
 */
package com.obvanex.util;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.util.Log;

/**
 * 
 * 说明:  bitmap lru缓存
 */
final class BitmapLruCache extends LruCache<String, Bitmap> {
	 final ImageCache owner;

	BitmapLruCache(ImageCache owner, int size) {
		super(size);
		this.owner = owner;
	}
	
	@Override
	protected final void entryRemoved(boolean evicted, String key,
			Bitmap oldValue, Bitmap newValue) {
		Log.i("bmp", "内存满，放入磁盘："+oldValue);
	}

	@Override
	public final int sizeOf(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}
}
