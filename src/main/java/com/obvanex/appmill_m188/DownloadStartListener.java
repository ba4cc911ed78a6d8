package com.obvanex.appmill_m188;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.obvanex.client_ui.TipDialog;

import java.util.List;

final class DownloadStartListener implements DownloadListener {
	final WebActivity activity;

	DownloadStartListener(WebActivity webactivity) {
		activity = webactivity;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Without a MIME type, nothing happens at all.
        if (mimetype != null && mimetype.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            
            // Only start the intent if some installed activity can handle it;
            // otherwise tell the user the file type cannot be opened.
            PackageManager packagemanager = activity.getPackageManager();
            // MATCH_DEFAULT_ONLY counts only activities that can take an implicit intent.
            List list = packagemanager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The toast says the phone cannot open files of this MIME type.
            if (list.size() == 0) {
                (new TipDialog(activity.activity)).showToast((new StringBuilder("您的手机无法访问")).append(mimetype).append("类型的文件").toString(), 2000);
            } else {
                activity.startActivity(intent);
            }
        }
	}
}
