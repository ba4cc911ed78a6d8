/*
 * Load callback for grid thumbnails that takes the thumbnail URL off the adapter through
 * removeLoaded, then shows any loaded bitmap in the view that carries the same tag object.
 */
package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvanex.appmill.download.LoadResultListener;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

final class PictureGridThumbnailCallback implements LoadResultListener{
	final PictureGridAdapter adapter;

	PictureGridThumbnailCallback(final PictureGridAdapter adapter){
		this.adapter=adapter;
	}
	@Override
	public final void onResult(Object result,Object tag){
		String url=JsonUtil.getString((JSONObject)tag, "url", null);
		// This runs before the null check, so a failed load is removed too.
		adapter.removeLoaded(adapter.getThumbnailUrl(url));
		if(result!=null){
			
			Bitmap bitmap=(Bitmap)result;
			
			// The view is looked up by tag when the result arrives; if none carries it, the bitmap
			// is not shown.
			ImageView imageView=(ImageView)adapter.mParentView.findViewWithTag(tag);
			if(imageView!=null){
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}
