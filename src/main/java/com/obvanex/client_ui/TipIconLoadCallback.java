package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.obvanex.appmill.download.LoadResultListener;

/**
 * Image callback that puts a loaded bitmap above the text of a tip TextView.
 */
final class TipIconLoadCallback
	implements LoadResultListener
{

	final TipDialog dialog;

	TipIconLoadCallback(TipDialog ppdialog)
	{
		dialog = ppdialog;
	}

	@Override
	public final void onResult(Object obj, Object obj1)
	{
		// The second argument must be a TextView or null; any other type throws
		// ClassCastException.
		TextView textView = (TextView)obj1;
		// A failed load passes null, and the view is then left unchanged.
		if(obj!=null){
			Bitmap bitmap = (Bitmap)obj;
			if(textView!=null){
				Drawable drawable = new BitmapDrawable(bitmap);
	            // Slot two of the call sets the drawable on top.
	            textView.setCompoundDrawablesWithIntrinsicBounds(null,drawable, null, null);
			}
		}
	}
}
