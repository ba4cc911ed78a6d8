package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Image callback that sets a loaded bitmap as the background of a tip TextView.
 */
final class TipBackgroundLoadCallback
	implements com.obvanex.appmill.download.LoadResultListener
{

	final TipDialog dialog;

	TipBackgroundLoadCallback(TipDialog tipdialog)
	{
		dialog = tipdialog;
	}

	@Override
	public final void onResult(Object obj, Object obj1)
	{
		TextView textView = (TextView)obj1;
		// A null bitmap or a null view leaves the background unchanged.
		if(obj!=null){
			Bitmap bitmap = (Bitmap)obj;
			if(textView!=null){
				Drawable drawable = new BitmapDrawable(bitmap);
				textView.setBackgroundDrawable(drawable);
			}
		}
	}
}
