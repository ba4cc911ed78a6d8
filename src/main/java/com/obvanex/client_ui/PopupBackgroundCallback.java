/*
 * Load callback that takes the target layout from the payload and, when both the bitmap and the
 * layout are present, posts a runnable to set the layout's background. mCtx is cast to Activity to
 * reach runOnUiThread.
 */
package com.obvanex.client_ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.obvanex.appmill.download.LoadResultListener;

final class PopupBackgroundCallback implements LoadResultListener{
	
	final PopupWindowMgr mgr;
	
	PopupBackgroundCallback(PopupWindowMgr mgr){
		this.mgr = mgr;
	}

	@Override
	public final void onResult(Object resource, Object payload) {
		LinearLayout layout = (LinearLayout)payload;
		if(resource != null){
			Bitmap bitmap = (Bitmap)resource;
			if(layout != null){
				((Activity)mgr.mCtx).runOnUiThread(new PopupLayoutBackgroundRunnable(this, layout, bitmap));
			}
		}
	}
}
