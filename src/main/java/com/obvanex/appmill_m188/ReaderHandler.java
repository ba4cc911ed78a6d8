/*
 * Handles the outcome of the book download for the ebookReader, on the thread that created it,
 * which is the main thread in onCreate. Message 1 closes the progress dialog, rebuilds the page
 * bitmaps and canvases, restores the saved read offset, opens the file at cacheDir/bookFileKey and
 * draws the first page. Message -1, or an IOException while opening, shows a failure toast and
 * finishes the reader.
 */
package com.obvanex.appmill_m188;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.obvanex.client_ui.TipDialog;

import java.io.File;
import java.io.IOException;

final class ReaderHandler extends Handler{
	final ebookReader reader;
    
    ReaderHandler(ebookReader reader) {
        this.reader = reader;
    }

    @Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			try{ 
				if (reader.progressDialog != null) {
					if (reader.progressDialog.isShowing()) {
						reader.progressDialog.setCancelable(true);
						reader.progressDialog.dismiss();
						reader.progressDialog = null;
					}

				}
				// Bitmaps and canvases are rebuilt here with the same screen size used in onCreate;
				// the renderer made there, with its background, is kept.
				reader.frontBitmap = Bitmap.createBitmap(reader.screenWidth, reader.screenHeight, Bitmap.Config.ARGB_8888);
				reader.backBitmap = Bitmap.createBitmap(reader.screenWidth, reader.screenHeight, Bitmap.Config.ARGB_8888);

		
				reader.frontCanvas = new Canvas(reader.frontBitmap);
				reader.backCanvas = new Canvas(reader.backBitmap); 

				if (reader.showFooterPage == 1) {
					reader.pager.fixProgress();
				}

				SharedPreferences sp = reader.context.getSharedPreferences(reader.bookFileKey, Context.MODE_PRIVATE);
				// Both the read and bottom offsets come from bufBegin, the value onPause saves; a
				// book that has never been opened starts at 0.
				int bufB = sp.getInt("bufBegin", 0);
				reader.pager.setReadOffset(bufB);
				reader.pager.setBottomOffset(bufB);
				reader.pager.open(reader.cacheDir + File.separator + reader.bookFileKey, reader.bookTitle);
				reader.pager.drawPage(reader.frontCanvas);
				// Both sides get the front bitmap until a touch down in PageTouchListener renders
				// a back page.
				reader.pageWidget.setBitmaps(reader.frontBitmap, reader.frontBitmap);
				reader.pageWidget.postInvalidate();

			}catch (IOException e) {
				e.printStackTrace();
				new TipDialog(reader.context).showToast("电子书下载失败，请稍后重试!", 2000);
				reader.finish();
			}
			break;
		case -1:
			// The download failed: the dialog ends and the error shows instead of a blank reader.
			if (reader.progressDialog != null) {
				reader.progressDialog.dismiss();
			}
			new TipDialog(reader.context).showToast("电子书下载失败，请稍后重试!", 2000);
			reader.finish();
			break;
		}
	}
}
