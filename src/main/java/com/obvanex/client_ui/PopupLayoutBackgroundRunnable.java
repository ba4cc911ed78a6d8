/*
 * Runnable that PopupBackgroundCallback posts to the UI thread; it wraps the downloaded bitmap in
 * a BitmapDrawable and sets it as the popup layout's background.
 */
package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;

final class PopupLayoutBackgroundRunnable implements Runnable{
	
	final PopupBackgroundCallback parent;
	final LinearLayout layout;
	final Bitmap bitmap;
	
	PopupLayoutBackgroundRunnable(PopupBackgroundCallback parent, LinearLayout layout, Bitmap bitmap){
		this.parent = parent;
		this.layout = layout;
		this.bitmap = bitmap;
	}
	
	@Override
	public final void run(){
		layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
}
