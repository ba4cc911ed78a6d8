/*
 * Starts the update chosen in the dialog. When AppConstants.getDownloadUrl yields no URL from the
 * configured update URL, the update URL is opened in a browser. Otherwise a DownloadTask fetches
 * the file and a download statistic is reported.
 */
package com.obvanex.client_ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obvanex.appmill.download.DownloadTask;
import com.obvanex.util.AppConfig;
import com.obvanex.util.AppConstants;
import com.obvanex.util.StatisticsReporter;

final class UpdateNowClickListener
	implements android.content.DialogInterface.OnClickListener
{

	final UpdateCheckTask task;

	UpdateNowClickListener(UpdateCheckTask updatechecktask)
	{
		task = updatechecktask;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		String updateUrl = AppConfig.getInstance(UpdateSoftware.mCtx).getUpdateUrl();
        String downUrl = AppConstants.getDownloadUrl(AppConfig.getInstance(UpdateSoftware.mCtx).getUpdateUrl());	
        if(downUrl==null||downUrl.length()==0){
        	// The stock browser is preferred; where it is not present, the device's browser opens it.
        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
            intent.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            // resolveActivity returning null means the named activity is absent; clearing the
            // component leaves an implicit ACTION_VIEW intent.
            if (UpdateSoftware.mCtx.getPackageManager().resolveActivity(intent, 0) == null)
                intent.setComponent(null);
            UpdateSoftware.mCtx.startActivity(intent);
        }else{
	        new DownloadTask(UpdateSoftware.mCtx).execute(new String[]{
	            downUrl
	        });
	        // The file name is the text after the last slash: for a/b/app.apk it is app.apk, which
	        // gives the key down_app.apk, reported with type 2.
	        String fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1, downUrl.length());
	        String statisticsKey = (new StringBuilder()).append("down_").append(fileName).toString();
	        StatisticsReporter.reportStatistics(UpdateSoftware.mCtx, null, 2, statisticsKey);
        }
	}
}
