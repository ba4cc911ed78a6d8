package com.obvanex.util;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads books into a directory that the constructor chooses and that all static methods share.
 */
public final class BookDownloader {

	/** 存放下载文件的目录 **/
	private static String storageDir = "";

	private static String bookDirName = "eBook";
	private Context context;

	public BookDownloader(Context context) {
		this.context = context;
		if (AppConstants.hasExternalStorage()) {
			File file = new File(CacheStorage.getCacheDir(this.context, bookDirName));
			if (!file.exists())
				file.mkdirs();
			storageDir = file.getPath();
			// With external storage in use, the internal directory is removed. File.delete only
			// succeeds when that directory is empty.
			new File(this.context.getFilesDir() + File.separator
					+ bookDirName).delete();
		} else {
			File file = new File(this.context.getFilesDir() + File.separator
					+ bookDirName);
			if (!file.exists())
				file.mkdirs();
			storageDir = file.getPath();
		}
	}

	/**
	 * 获取下载文件
	 * 
	 * @param url
	 *            下载地址
	 * @param filename
	 *            保存的文件名
	 * @param handler
	 *            文件就绪时收到消息 1
	 * @return 1 文件已存在，0 下载成功，-1 失败
	 */
	public static int downloadToStorage(final String url, final String filename,
			final Handler handler) {
		// Returns 1 when the file already exists, 0 after a successful download and -1 on failure.
		// The handler receives message 1 in both non-failure cases and -1 on failure.
		int retCode = 1;

		try {
			int downloadFlag = -1;
			String filePath = storageDir + File.separator + filename;
			if (new File(filePath).exists()) {
				downloadFlag = 1;
				handler.sendEmptyMessage(downloadFlag);
			} else {
				InputStream stream = openUrlStream(url);
				// No stream, no file: an empty one would count as downloaded next time.
				File file = stream == null ? null : FileUtil.writeStreamToFile(storageDir, filename, stream);

				if (file != null) {
					downloadFlag = 1;
					handler.sendEmptyMessage(downloadFlag);
					retCode = 0;
				} else {
					retCode = -1;
					handler.sendEmptyMessage(downloadFlag);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			retCode = -1;
		}

		return retCode;
	}

	/**
	 * 从URL获取输入流
	 * 
	 * @param urlString
	 *            远程资源的地址
	 * @return 获取资源失败时返回null
	 */
	private static InputStream openUrlStream(String urlString) {
		// Returns null when the URL is malformed or the connection fails. The error is only
		// printed.
		InputStream is = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection uc = (HttpURLConnection) url.openConnection();
			is = uc.getInputStream();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	public static String getStorageDir() {
		return storageDir;
	}

}
