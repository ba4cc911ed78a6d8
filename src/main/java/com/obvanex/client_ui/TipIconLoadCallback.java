/*
 * Result callback that places a loaded Bitmap above the text of the TextView passed as tag, at the
 * bitmap's intrinsic size; the left, right and bottom drawables are set to null. A null result or
 * tag does nothing.
 */
package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.obvanex.appmill.download.LoadResultListener;

final class TipIconLoadCallback
	implements LoadResultListener
{

	final TipDialog dialog;

	TipIconLoadCallback(TipDialog tipDialog)
	{
		dialog = tipDialog;
	}

	@Override
	public final void onResult(Object result, Object tag)
	{
		TextView textView = (TextView)tag;
		if(result!=null){
			Bitmap bitmap = (Bitmap)result;
			if(textView!=null){
				Drawable drawable = new BitmapDrawable(bitmap);
	            textView.setCompoundDrawablesWithIntrinsicBounds(null,drawable, null, null);
			}
		}
	}
}
