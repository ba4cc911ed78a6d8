/*
 * Receives a finished image load and puts it on the background view only while that view's tag
 * still equals the tag this callback was created with. A load whose expectedTag no longer matches
 * the view is dropped, so it cannot overwrite the current image.
 */
package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.obvanex.appmill.download.LoadResultListener;

final class AppBackgroundImageCallback implements LoadResultListener{
	final AppBackground background;
	final String expectedTag;
	AppBackgroundImageCallback(AppBackground background, String expectedTag){
		this.background = background;
		this.expectedTag = expectedTag;
	}
	@Override
	public final void onResult(Object result,Object tag){
		if(result!=null){				
			Bitmap bitmap=(Bitmap)result;
			// The tag passed to onResult is not read; the check relies on the view's own tag.
			String url = (String) (background.mBackgroundView.getTag()) ;
			if (url != null && url.length() != 0) {
				if (bitmap != null && url.equals(expectedTag)) {// 路径一致才显示
					background.mBg = null;
					background.mBg = new BitmapDrawable(bitmap);
					background.mBackgroundView.setImageDrawable(background.getDrawable());
				}
			}
		}		
	}
}
