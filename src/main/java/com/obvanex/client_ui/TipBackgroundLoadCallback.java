/*
 * Result callback for an image load: the tag must be a TextView and the result a Bitmap, which
 * becomes that view's background. A null result or null tag leaves the view unchanged.
 */
package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

final class TipBackgroundLoadCallback
	implements com.obvanex.appmill.download.LoadResultListener
{

	final TipDialog dialog;

	TipBackgroundLoadCallback(TipDialog tipdialog)
	{
		dialog = tipdialog;
	}

	@Override
	public final void onResult(Object result, Object tag)
	{
		TextView textView = (TextView)tag;
		if(result!=null){
			Bitmap bitmap = (Bitmap)result;
			if(textView!=null){
				Drawable drawable = new BitmapDrawable(bitmap);
				textView.setBackgroundDrawable(drawable);
			}
		}
	}
}
