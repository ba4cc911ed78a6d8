/*
 * Puts a finished gallery thumbnail into its view. The view is looked up by the tag given to the
 * load, and nothing happens when the result is null or no view carries that tag any more.
 */
package com.obvanex.appmill_m188;

import android.graphics.Bitmap;

import com.obvanex.appmill.download.LoadResultListener;

final class ImageLoadCallback implements LoadResultListener {
	final GalleryAdapter adapter;

	ImageLoadCallback(GalleryAdapter galleryadapter) {
		adapter = galleryadapter;
	}

	@Override
	public final void onResult(Object result, Object tag) {
	    if(result!=null){
          Bitmap bitmap = (Bitmap)result;
          android.widget.ImageView imageview = (android.widget.ImageView)adapter.activity.gallery.findViewWithTag(tag);
          if(imageview!=null){
              imageview.setLayoutParams(new android.widget.Gallery.LayoutParams(adapter.itemWidth, adapter.itemHeight));
              imageview.setImageBitmap(bitmap);
          }
	    }
	}

}
