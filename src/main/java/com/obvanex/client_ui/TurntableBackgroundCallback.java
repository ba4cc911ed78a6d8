/*
 * Load callback that takes the target view from the tag and, when both the view and the bitmap are
 * present, sets the bitmap as that view's background.
 */
package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.obvanex.appmill.download.LoadResultListener;

final class TurntableBackgroundCallback implements LoadResultListener{
	
	final LocTurntable turntable;

	
	TurntableBackgroundCallback(LocTurntable turntable){
		this.turntable=turntable;
	}

	@Override
	public final void onResult(Object result, Object tag) {
		View view = (View) tag;
		Bitmap bitmap = (Bitmap) result;
		if(view !=null && bitmap != null ){
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			view.setBackgroundDrawable(drawable);
		}
	}
	
}
