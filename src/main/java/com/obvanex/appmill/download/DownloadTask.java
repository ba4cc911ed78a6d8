/*
 * Downloads a file in the background into the cache "download" directory and shows its progress in
 * one status-bar notification. params[0] is the URL and an optional params[1] is the User-Agent.
 * onPreExecute posts a start notice, download() streams the body to disk and publishes
 * percentages, onProgressUpdate refreshes the notice, and onPostExecute either removes it and
 * shows a failure toast, or shows a completion notice and opens the file with the package-archive
 * MIME type. saveDir and fileName are shared between the worker thread and the UI-thread
 * callbacks.
 */
package com.obvanex.appmill.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.obvanex.appmill_m188.R;
import com.obvanex.client_ui.TipDialog;
import com.obvanex.util.CacheStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class DownloadTask extends AsyncTask<String, Integer, Integer> {

	/**
	 * Set in the constructor. The output file path and both install intents are built from this
	 * plus fileName.
	 */
	private String	saveDir	= "";

	/**
	 * Only download() assigns this, on the worker thread, so it is still empty when onPreExecute
	 * builds the start text.
	 */
	private String	fileName	= "";

	/**
	 * Every notify and cancel uses this one id, so each new notification replaces the previous
	 * one.
	 */
	private int		notificationId;

	private NotificationManager	notificationManager;
	private Context				context;

	public DownloadTask( Context context ) {
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService( Context.NOTIFICATION_SERVICE );
		notificationId = 1;
		saveDir = CacheStorage.getCacheDir( this.context, "download" );
	}

	@Override
	protected final Integer doInBackground( String... params ) {
		// The result is 0 for success or -1 for failure, and it is passed to onPostExecute on the
		// UI thread.
		return download( params );
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		/* 通知本地, 开始下载文件 */
		int icon = android.R.drawable.stat_sys_download;
		CharSequence tickerText = null;
		long when = System.currentTimeMillis();
		Notification notificationStart = new Notification( icon, tickerText, when );
		// FLAG_AUTO_CANCEL removes the notice when the user taps it.
		notificationStart.flags = Notification.FLAG_AUTO_CANCEL;
		// 设置显示内容
		Context contextStart = context.getApplicationContext();
		CharSequence contentTitleStart = null;
		CharSequence contentTextStart = fileName + "下载进度:0%";
		Intent notificationIntentStart = new Intent();
		PendingIntent contentIntentStart;
		try {
			// The PendingIntent wraps an empty Intent because a content intent is needed. A
			// failure here is only printed, and the notice is posted anyway.
			contentIntentStart = PendingIntent.getActivity( context, 0, notificationIntentStart, 0 );
			notificationStart.setLatestEventInfo( contextStart, contentTitleStart, contentTextStart, contentIntentStart );
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		// 发出通知
		notificationManager.notify( notificationId, notificationStart );
	}

	protected final void onProgressUpdate( Integer... progress ) {
		super.onProgressUpdate( progress );
		// If the task has been cancelled, the notice is removed instead of being refreshed.
		if ( isCancelled() ) {
			cancelNotification( notificationId );
		} else {
			/* 通知本地, 更新下载进度 */
			int icon = android.R.drawable.stat_sys_download;
			CharSequence tickerText = null;
			long when = System.currentTimeMillis();
			Notification notificationDo = new Notification( icon, tickerText, when );
			notificationDo.flags = Notification.FLAG_AUTO_CANCEL;
			// 设置显示内容
			Context contextDo = context.getApplicationContext();
			CharSequence contentTitleDo = null;

			// The notice is refreshed only when the percentage is a multiple of 5. For example, 51
			// chunks of 3072 bytes of a 1,000,000-byte file give 156672 bytes, which is 15%, so it
			// posts. A percentage repeated across chunks posts again.
			if ( progress[ 0 ] % 5 == 0 ) {
				CharSequence contentTextDo = fileName + "下载进度:" + progress[ 0 ] + "%";
				Intent notificationIntentDo = new Intent();
				PendingIntent contentIntentDo = PendingIntent.getActivity( context, 0, notificationIntentDo, 0 );
				notificationDo.setLatestEventInfo( contextDo, contentTitleDo, contentTextDo, contentIntentDo );
				notificationManager.notify( notificationId, notificationDo );
			}

		}
	}

	@Override
	protected final void onPostExecute( Integer result ) {
		super.onPostExecute( result );
		// On -1 the notice is removed and a toast shows for 2000 ms.
		if ( -1 == result ) {
			cancelNotification( notificationId );

			new TipDialog( context ).showToast( context.getString( R.string.download_fail ), 2000 );
		} else {
			/* 下载完成, 修改通知内容 */
			int icon = android.R.drawable.stat_sys_download_done;
			CharSequence tickerText = null;
			long when = System.currentTimeMillis();
			Notification notification = new Notification( icon, tickerText, when );
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// 设置显示内容
			Context contextEnd = context.getApplicationContext();
			CharSequence contentTitleEnd = null;
			CharSequence contentTextEnd = fileName + "下载完成";

			// Tapping the completion notice opens the same saved file as an APK.
			Intent notificationIntentEnd = new Intent( Intent.ACTION_VIEW );
			notificationIntentEnd.setDataAndType( Uri.fromFile( new File( saveDir, fileName ) ), "application/vnd.android.package-archive" );
			PendingIntent contentIntentEnd = PendingIntent.getActivity( context, 0, notificationIntentEnd, 0 );
			notification.setLatestEventInfo( contextEnd, contentTitleEnd, contentTextEnd, contentIntentEnd );

			notificationManager.notify( notificationId, notification );

			// The installer view also opens right away. FLAG_ACTIVITY_NEW_TASK lets startActivity
			// work when the context is not an Activity.
			Intent i = new Intent( Intent.ACTION_VIEW );
			i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			i.setDataAndType( Uri.fromFile( new File( saveDir, fileName ) ), "application/vnd.android.package-archive" );
			context.startActivity( i );
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param args
	 *            下载目标URL, 可选的User-Agent
	 * @return 0: 下载成功, -1: 下载失败
	 */
	private Integer download( String... args ) {

		// The status stays 0 unless a failure path sets it to -1. These paths are null args, a
		// null URL, a directory that cannot be made, a non-200 reply, or an exception.
		Integer status = 0;

		if ( null == args ) {
			status = -1;
		} else {
			InputStream is = null;

			DefaultHttpClient httpClient = null;
			HttpGet httpGet = null;
			String url = args[ 0 ];
			String userAgent = null;
			if ( 1 < args.length ) {
				userAgent = args[ 1 ];
			}

			if ( null == url ) {
				status = -1;
			} else {
				File destDir = new File( saveDir );
				// The code goes on if saveDir is already a directory. Otherwise it tries mkdir,
				// which creates one level only. A plain file at that path makes mkdir fail and
				// returns -1.
				if ( ( !destDir.exists() || !destDir.isDirectory() ) && !destDir.mkdir() ) {
					status = -1;
				} else {
					/* 文件名以URL最后部分为准 */
					fileName = url.substring( url.lastIndexOf( "/" ) + 1 );
					httpClient = new DefaultHttpClient();
					/* 设置连接和读取TIMEOUT */
					HttpParams httpParams = httpClient.getParams();
					HttpConnectionParams.setConnectionTimeout( httpParams, 15000 );
					HttpConnectionParams.setSoTimeout( httpParams, 15000 );
					String proxyHost = NetworkUtil.getProxyHost();
					// The proxy comes from NetworkUtil's static settings and is applied only when
					// a host is set.
					if ( null != proxyHost ) {
						HttpHost proxy = new HttpHost( proxyHost, NetworkUtil.getProxyPort() );
						httpParams.setParameter( ConnRoutePNames.DEFAULT_PROXY, proxy );
					}
					httpClient.setParams( httpParams );
					httpGet = new HttpGet( url );
					if ( null != userAgent ) {
						httpGet.setHeader( "User-Agent", userAgent );
					}
					FileOutputStream fos = null;
					try {
						HttpResponse httpResponse = httpClient.execute( httpGet );
						int statusCode = httpResponse.getStatusLine().getStatusCode();
						// Any status other than 200 gives -1 without reading the body.
						if ( statusCode == HttpStatus.SC_OK ) {
							is = httpResponse.getEntity().getContent();
							long fileLength = httpResponse.getEntity().getContentLength();
							byte[] buffer = new byte[ 3072 ];
							int length = 0;
							int progress = 0;
							fos = new FileOutputStream( saveDir + "/" + fileName );
							while ( ( length = is.read( buffer ) ) > 0 ) {
								fos.write( buffer, 0, length );
								progress += length;
								// Float math keeps progress*100 from overflowing int. For example,
								// 6144 of 61440 bytes gives 10.
								int percent = ( int ) ( progress * 100.0f / fileLength );
								publishProgress( percent );
							}
							is.close();
							fos.close();
							// abort releases the connection after the streams are closed.
							httpGet.abort();
						} else {
							status = -1;
						}
					} catch ( Exception e ) {
						// Whatever streams were opened are closed, and close errors are ignored
						// before returning -1.
						if ( null != is ) {
							try {
								is.close();
							} catch ( Exception ignored ) {
							}
						}
						if ( null != fos ) {
							try {
								fos.close();
							} catch ( Exception ignored ) {
							}
						}
						httpGet.abort();
						status = -1;
						return status;
					}
				}
			}
		}
		return status;
	}

	private void cancelNotification( int notification ) {
		// The null check guards cancel in case no NotificationManager was obtained.
		if ( notificationManager != null ) {
			notificationManager.cancel( notification );
		}
	}
}
