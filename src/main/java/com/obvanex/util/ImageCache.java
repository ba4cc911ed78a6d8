/*
 * Two-level bitmap cache shared as a lazy singleton. Reads check the memory LRU first, then decode
 * a PNG file named by the MD5 of the key and promote it into memory. Writes go to memory and to
 * disk through a temporary .part file; every 32 disk writes, and once at construction, the
 * directory is trimmed to 20 MiB. The disk methods are synchronized on the instance.
 */
package com.obvanex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 图片缓存：内存 LRU 加磁盘文件，磁盘文件按修改时间从新到旧保留
 */
public final class ImageCache {
	private static ImageCache instance;
	/** 磁盘缓存的最大字节数 */
	private static final long DISK_LIMIT = 20L * 1024 * 1024;
	private static final int TRIM_INTERVAL = 32;

	private final BitmapLruCache memoryCache;
	private final File diskDir;
	private int writesSinceTrim = 0;

	private ImageCache(Context context) {
		// The memory limit is one eighth of the maximum heap, clamped to the int range.
		memoryCache = new BitmapLruCache(this, (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
		diskDir = new File(CacheStorage.getCacheDir(context, "images"));
		trimDisk();
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null)
			instance = new ImageCache(context.getApplicationContext());
		return instance;
	}

	/**
	 * 按尺寸区分的缓存键
	 */
	public static String buildKey(String url, int width, int height) {
		return url + "_" + width + "x" + height;
	}

	public static String createKey(String url, int width, int height) {
		return buildKey(url, width, height);
	}

	public static String getScaledKey(String url, int width, int height) {
		return buildKey(url, width, height);
	}

	private File getFile(String key) {
		// Hashing the key gives a fixed 32-character file name, whatever characters the URL
		// contains.
		return new File(diskDir, AppConstants.hashName(key));
	}

	/**
	 * 先查内存，再查磁盘；都没有时返回 null
	 */
	public Bitmap getBitmap(String key) {
		if (key == null)
			return null;
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null)
			return bitmap;
		File file = getFile(key);
		if (!file.isFile())
			return null;
		bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			memoryCache.put(key, bitmap);
			// Touching the file on a disk hit gives it a recent modification time, which the trim
			// order uses.
			file.setLastModified(System.currentTimeMillis());
		}
		return bitmap;
	}

	public Bitmap get(String key) {
		return getBitmap(key);
	}

	public Bitmap getCachedBitmap(String key) {
		return getBitmap(key);
	}

	public Bitmap getCachedImage(String key) {
		return getBitmap(key);
	}

	/**
	 * 放入内存并写入磁盘
	 */
	public void putBitmap(String key, Bitmap bitmap) {
		if (key == null || bitmap == null)
			return;
		memoryCache.put(key, bitmap);
		saveToDisk(key, bitmap);
	}

	public void put(String key, Bitmap bitmap) {
		putBitmap(key, bitmap);
	}

	public void putCachedBitmap(String key, Bitmap bitmap) {
		putBitmap(key, bitmap);
	}

	/**
	 * 内存或磁盘中有该键
	 */
	public boolean contains(String key) {
		if (key == null)
			return false;
		// The memory lookup runs through the LRU's get, and the disk check does not decode the
		// file.
		return memoryCache.get(key) != null || hasLocalFile(key);
	}

	public boolean exists(String key) {
		return contains(key);
	}

	public boolean isCached(String key) {
		return contains(key);
	}

	/**
	 * 磁盘中有该键的文件
	 */
	public boolean hasLocalFile(String key) {
		return key != null && getFile(key).isFile();
	}

	private synchronized void saveToDisk(String key, Bitmap bitmap) {
		File file = getFile(key);
		// Writing to a side file and renaming it in place means a reader never sees a half-written
		// PNG under the real name.
		File part = new File(file.getPath() + ".part");
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(part), 8192);
			boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			out = null;
			// An existing file is deleted first; if that deletion fails, the rename is skipped and
			// the old file stays.
			if (written && (!file.exists() || file.delete()))
				part.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			// After a successful rename the .part file no longer exists, so this only removes
			// leftovers from a failed or skipped write.
			part.delete();
		}
		if (++writesSinceTrim >= TRIM_INTERVAL) {
			writesSinceTrim = 0;
			trimDisk();
		}
	}

	/**
	 * 超出磁盘上限时从最旧的文件开始删除
	 */
	private synchronized void trimDisk() {
		File[] files = diskDir.listFiles();
		if (files == null)
			return;
		// The comparator defines the order in which sizes are added up.
		Arrays.sort(files, new FileTimeComparator(this));
		long total = 0;
		for (int i = 0; i < files.length; i++) {
			total += files[i].length();
			// The total keeps counting deleted files, so once the limit is passed, every later
			// file in the order is deleted. For example, with files of 12, 6, 5 and 1 MiB, the
			// totals 12, 18, 23 and 24 delete the last two.
			if (total > DISK_LIMIT)
				files[i].delete();
		}
	}
}
