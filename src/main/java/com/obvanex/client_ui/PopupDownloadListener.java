/*
 * WebView download listener for popups that opens the URL with an ACTION_VIEW intent. When no
 * activity can handle it, a two-second toast naming the MIME type is shown instead.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.DownloadListener;

import java.util.List;

final class PopupDownloadListener implements DownloadListener{
	final PopupWindowMgr mgr;
	PopupDownloadListener(PopupWindowMgr mgr){
		this.mgr = mgr;
	}
	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		
		
		// A download with a null or empty MIME type is ignored.
		if (mimetype != null && mimetype.length() > 0) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// MATCH_DEFAULT_ONLY limits the check to activities that take the default category,
			// which startActivity needs for this implicit intent.
			List<ResolveInfo> list = mgr.mCtx.getPackageManager()
					.queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() == 0) {
				TipDialog tipDialog = new TipDialog(mgr.mCtx);
				tipDialog.showToast("您的手机无法访问" + mimetype + "类型的文件", 2000);
			} else {
				mgr.mCtx.startActivity(intent);
			}
		}
	}

}
