/*
 * Turns the status codes sent through Downloader.sendStatus into UI work on this handler's thread.
 * Code -1 shows a timeout toast and -2 a connection-error toast. Codes 0 and 1 update the progress
 * bar and the percent title. Code 2 shows completion and starts the install, and 3 shows the file
 * name taken from resolvedUrl.
 */
package com.obvanex.appmill.update;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.obvanex.appmill_m188.R;
import com.obvanex.client_ui.TipDialog;

final class DownloadHandler extends Handler {
	final Downloader	downloader;

	DownloadHandler(Downloader downloader) {
		this.downloader = downloader;
	}

	public final void handleMessage(Message msg) {
		// Messages are ignored while the handling thread is interrupted.
		if ( !Thread.currentThread().isInterrupted() ) {
			switch ( msg.what ) {
				case -1:
					new TipDialog( downloader.activity ).showToast( downloader.getResources().getString( R.string.timeout ), 2000 );
					break;
				case -2:
					new TipDialog( downloader.activity ).showToast( downloader.getResources().getString( R.string.connection_err ), 2000 );
					break;
				case 0:
					// Case 0 falls through to case 1, so the first message sets the maximum and
					// then the progress.
					downloader.progressBar.setMax( downloader.totalSize );
					// 继续更新进度
				case 1:
					downloader.progressBar.setProgress( downloader.downloadedSize );
					// The 100L keeps downloadedSize*100 in long range for large files. For
					// example, 512000 of 2048000 bytes gives 25.
					int percent = (int) (downloader.downloadedSize * 100L / downloader.totalSize);
					downloader.titleView.setText( downloader.getString( R.string.download_progress ) + percent + "%" );
					break;
				case 2:
					new TipDialog().showToast( downloader, downloader.getString( R.string.download_complete ), 0 );
					downloader.installApk();
					break;
				case 3:
					downloader.descriptionView = (TextView) downloader.findViewById( R.id.description );
					// With no slash, lastIndexOf returns -1 and the whole URL becomes the name.
					// Otherwise .../a/app.apk gives app.apk.
					int pos = downloader.resolvedUrl.lastIndexOf( "/" );
					downloader.fileName = downloader.resolvedUrl.substring( pos + 1, downloader.resolvedUrl.length() );
					downloader.descriptionView.setText( downloader.fileName );
					break;
				default:
					break;
			}
		}
		super.handleMessage( msg );
	}
}
