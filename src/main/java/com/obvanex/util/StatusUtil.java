/*
 * Keeps a process-wide, in-memory map from image URL to DownloadStatus code through a lazily
 * created singleton. Unknown and null URLs read as waiting, and null URLs are never stored.
 */
package com.obvanex.util;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录本进程内每个图片地址的下载状态（DownloadStatus）
 */
public final class StatusUtil {
	private static StatusUtil instance;
	/**
	 * A ConcurrentHashMap rejects null keys, which is why both methods guard against a null URL.
	 */
	private final Map<String, Integer> statuses = new ConcurrentHashMap<String, Integer>();

	private StatusUtil() {
	}

	public static synchronized StatusUtil getInstance(Context context) {
		if (instance == null)
			instance = new StatusUtil();
		return instance;
	}

	/**
	 * 本进程内还没有下载过的地址为 WAITING_TO_DOWNLOAD
	 */
	public int getImageStatus(String url) {
		Integer status = url == null ? null : statuses.get(url);
		return status == null ? DownloadStatus.WAITING_TO_DOWNLOAD : status.intValue();
	}

	public void setImageStatus(String url, int status) {
		// A later call for the same URL replaces the earlier status.
		if (url != null)
			statuses.put(url, Integer.valueOf(status));
	}
}
