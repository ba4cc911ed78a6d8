/*
 * Holds integer codes for an image's download progress, plus a negative code for a cancelled data
 * load.
 */
package com.obvanex.util;

/**
 * 下载状态：图片的下载进度，以及数据加载被取消时的状态码
 */
public final class DownloadStatus {
	public static final int WAITING_TO_DOWNLOAD = 0;
	public static final int DOWNLOADING = 1;
	public static final int DOWNLOAD_COMPLETED = 2;
	/** 与 HTTP 状态码及 -1 都不同 */
	public static final int CANCELED = -2;

	private DownloadStatus() {
	}
}
