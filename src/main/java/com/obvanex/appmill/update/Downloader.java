/*
 * Activity that downloads the file named by the "url" intent extra into the cache "download"
 * directory and shows its progress. onCreate binds the views and button listeners, then starts
 * DownloadThread, which calls downloadFile on that thread. downloadFile reports each stage through
 * sendStatus, and DownloadHandler applies each stage on the thread that built this activity. The
 * fields are package-private so the helper classes read and write them directly.
 */
package com.obvanex.appmill.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvanex.appmill_m188.R;
import com.obvanex.util.AppConstants;
import com.obvanex.util.CacheStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class Downloader extends Activity {

	/**
	 * Held in a static field, so all Downloader instances share it.
	 */
	private static HttpURLConnection	urlConn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downlowd_bar);
		// url
		sourceUrl = getIntent().getStringExtra("url");
		mimeType = getIntent().getStringExtra("mimeType");
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		titleView = (TextView) findViewById(R.id.title);
		// 更新最新的
		updateButton = (Button) findViewById(R.id.update);
		// 取消按钮
		cancelButton = (Button) findViewById(R.id.cancel);
		okButton = (Button) findViewById(R.id.ok);
		updateButton.setOnClickListener(new UpdateClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		okButton.setOnClickListener(new OkClickListener(this));
		// The thread starts after the views are bound, because the handler writes to progressBar
		// and titleView.
		new DownloadThread(this).start();

	}

	public final void downloadFile(String url) {

		try {
			urlConn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting times out after 5 seconds and each read after 15 seconds.
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(15000);
			urlConn.setRequestMethod("GET");
			urlConn.setUseCaches(false);

			urlConn.setRequestProperty("Accept-Language", "zh-CN");
			urlConn.setRequestProperty("Charset", "UTF-8");
			urlConn.setRequestProperty("User-Agent", AppConstants.getUserAgent());
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			urlConn.connect();
			File fileDir = new File(CacheStorage.getCacheDir(activity, "download"));
			if (!fileDir.exists()) {
				// mkdirs creates any missing parent directories as well.
				fileDir.mkdirs();
			}
			// The file name is taken the same way as in DownloadHandler case 3, but from the URL
			// actually fetched.
			fileName = url.substring(url.lastIndexOf("/") + 1, url.length());

			File downFile = new File(fileDir, fileName);
			Log.i("Downloader", "file:" + downFile.getPath());
			FileOutputStream out = new FileOutputStream(downFile.getPath());
			InputStream in = urlConn.getInputStream();
			totalSize = urlConn.getContentLength();
			// 没有文件大小时无法计算进度，按连接错误处理
			if (totalSize <= 0)
				throw new IOException("no Content-Length");
			downloadedSize = 0;

			byte[] buffer = new byte[1024];
			int c = 0;
			// Status 0 goes out before any bytes are counted so the handler sets the bar maximum
			// first.
			sendStatus(0);
			// The loop stops when cancelled becomes true or when read returns 0 or -1. Each
			// 1024-byte chunk posts status 1.
			while (!cancelled && (c = in.read(buffer)) > 0) {
				out.write(buffer, 0, c);
				downloadedSize = downloadedSize + c;
				sendStatus(1);
			}
			out.close();
			urlConn.disconnect();
			// 取消后不再提示完成、不安装
			if (!cancelled)
				sendStatus(2);
		} catch (SocketTimeoutException e) {
			// This catch must come before the IOException catch, since SocketTimeoutException is a
			// subclass of it.
			sendStatus(-1);
			finish();
		} catch (IOException e) {
			sendStatus(-2);
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * An alias for this, used where an Activity or Context is passed.
	 */
	final Activity	activity	= this;

	TextView		titleView, descriptionView;

	private String mimeType;

	/**
	 * Sends the code as msg.what to the handler, which lets the download thread drive UI changes.
	 */
	void sendStatus(int downloadStatus) {

		Message msg = new Message();
		msg.what = downloadStatus;
		handler.sendMessage(msg);
	}

	public final void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uses the cache "download" directory and fileName, so fileName must already be set by
		// status 3 or by downloadFile.
		intent.setDataAndType(Uri.fromFile(new File(CacheStorage.getCacheDir(activity, "download"), fileName)), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Built while the activity is constructed, so it handles messages on that thread's looper.
	 */
	private Handler		handler	= new DownloadHandler(this);

	private Button		updateButton, cancelButton, okButton;
	int					totalSize, downloadedSize;
	/**
	 * volatile makes the button's write visible to the download thread's loop.
	 */
	volatile boolean	cancelled;
	ProgressBar			progressBar;
	String				sourceUrl, resolvedUrl, fileName;

}
