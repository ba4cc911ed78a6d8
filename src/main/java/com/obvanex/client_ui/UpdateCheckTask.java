/*
 * Checks for an update file in the background and, on success, offers it in a dialog.
 * doInBackground sends an HTTP HEAD to the first URL passed and stores Last-Modified and
 * Content-Length in the UpdateSoftware fields. onPostExecute then reads those fields, along with
 * mNewVersion and mNewFeatures, to build the dialog text. The dialog's two buttons get listeners
 * that hold this task.
 */
package com.obvanex.client_ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.method.ScrollingMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvanex.appmill.download.NetworkUtil;
import com.obvanex.appmill_m188.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 异步检测是否有更新
 * 
 */
final class UpdateCheckTask extends AsyncTask {

	final UpdateSoftware software;

	UpdateCheckTask(UpdateSoftware updatesoftware) {
		software = updatesoftware;
	}

	/** 通过HEAD请求获取更新文件的修改时间和大小 */
	private Boolean checkRemoteHeaders(String params[]) {
		// Returns true only for a 200 reply; a missing URL, any other status or an exception gives
		// false. Timeouts are 15 s for connecting and for reading, and a proxy reported by
		// NetworkUtil becomes the default route.
		if (params != null && params.length > 0) {
			String strUrl = params[0];
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			String proxyHost = NetworkUtil.getProxyHost();
			if (proxyHost != null) {
				int proxyPort = NetworkUtil.getProxyPort();
				HttpHost httpHost = new HttpHost(proxyHost, proxyPort);
				httpParams.setParameter("http.route.default-proxy", httpHost);
			}
			httpclient.setParams(httpParams);
			HttpHead httphead = new HttpHead(strUrl);
			HttpResponse httpresponse;
			try {
				httpresponse = httpclient.execute(httphead);
				// A missing header leaves the matching field at its earlier value.
				if (httpresponse.getStatusLine().getStatusCode() == 200) {
					Header header = httpresponse
							.getLastHeader("Last-Modified");
					if (header != null)
						software.mUpdateTime = header.getValue();
					Header header4 = httpresponse
							.getLastHeader("Content-Length");
					if (header4 != null)
						software.mFileSize = header4.getValue();
					// HEAD has no body, so the request is aborted once the headers are copied.
					httphead.abort();
					return true;
				}
			} catch (Exception e) {
				httphead.abort();
				return false;
			}		
		} return false;
	}

	/** 格式化时间 */
	private static String formatUpdateDate(String sdate) {
		// Turns an HTTP date of the form EEE, dd MMM yyyy HH:mm:ss z, parsed in the US locale,
		// into yyyy-MM-dd. A null or unparsable input gives null, which onPostExecute then leaves
		// out.
		SimpleDateFormat simpledateformat = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		String sDateTime = null;
		try {
			Date date = simpledateformat.parse(sdate);
			simpledateformat.applyPattern("yyyy-MM-dd");
			sDateTime = simpledateformat.format(date);
			return sDateTime;
		} catch (Exception exception) {
			return sDateTime;
		}
	}

	/** 异步任务执行 */
	@Override
	protected final Object doInBackground(Object aobj[]) {
		// The params array is cast to String[], so execute must be given a String array whose
		// first entry is the file URL.
		return checkRemoteHeaders((String[]) aobj);
	}

	/** 异步任务执行完毕回调 */
	@Override
	protected final void onPostExecute(Object obj) {
		// Nothing is shown when the check returned false.
		if (((Boolean) obj).booleanValue()) {
			String updateTime = formatUpdateDate(software.mUpdateTime);
			// Bytes become whole kilobytes by integer division: a Content-Length of 1536000
			// becomes "1500kb", and 1500 bytes becomes "1kb".
			String fileSize = String.valueOf(Long.valueOf(software.mFileSize).longValue()
					/ 1024L)
					+ "kb";
			StringBuffer stringbuffer = new StringBuffer();
			stringbuffer.append(UpdateSoftware.mCtx.getString(R.string.version_name));
			stringbuffer.append(software.mNewVersion);
			stringbuffer.append("\n");
			stringbuffer.append(UpdateSoftware.mCtx.getString(R.string.update_time));
			if (updateTime != null)
				stringbuffer.append(updateTime);
			stringbuffer.append("\n");
			stringbuffer.append(UpdateSoftware.mCtx.getString(R.string.file_size));
			if (fileSize != null)
				stringbuffer.append(fileSize);
			stringbuffer.append("\n新版特性 :");
			if (software.mNewFeatures != null && software.mNewFeatures.length() > 0)
				stringbuffer.append(software.mNewFeatures);
			TextView textview = new TextView(UpdateSoftware.mCtx);
			// The view has a fixed height of 300 pixels and at most 8 lines;
			// ScrollingMovementMethod lets longer text scroll inside it.
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300);
			textview.setLayoutParams(layoutparams);
			textview.setSingleLine(false);
			textview.setMaxLines(8);
			textview.setText(stringbuffer);
			textview.setBackgroundColor(0xffc8c8cc);
			textview.setTextColor(0xff000000);
			textview.setFocusable(false);
			textview.setClickable(false);
			textview.setMovementMethod(new ScrollingMovementMethod());
			textview.setPadding(20, 10, 10, 10);
			textview.setScrollBarStyle(0);
			AlertDialog.Builder builder = new AlertDialog.Builder(UpdateSoftware.mCtx).setTitle(R.string.update_dlg_title).setView(textview);
			builder.setPositiveButton(R.string.update_now,new UpdateNowClickListener(this));
			builder.setNegativeButton(R.string.update_later,new UpdateLaterClickListener(this));
			builder.show();
		}
	}
}
