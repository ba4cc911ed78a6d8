package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvanex.appmill.download.LoadResultListener;
import com.obvanex.util.ImageCache;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

/**
 * Puts a reflected copy of a loaded image into the matching ImageView and caches the reflection.
 */
final class ReflectedImageLoadCallback implements LoadResultListener{
	final OverflowAdapter adapter;
	final ViewGroup container;
	final String cacheKey;
	ReflectedImageLoadCallback(OverflowAdapter adapter,ViewGroup container,final String cacheKey){
		this.adapter=adapter;
		this.container=container;
		this.cacheKey = cacheKey;
	}
	
	@Override
	public final void onResult(Object param1, Object param2) {
		// A failed load returns early and leaves the url in the adapter's loading set.
		if(param1==null)return ;
		String url=JsonUtil.getString((JSONObject)param2, "url", (String) null);
		adapter.removeLoaded(url);
		
		Bitmap bitmap=(Bitmap)param1;
		
		// The JSON payload itself is the view tag, so a lookup finds the view only while it still
		// carries this exact object; recycled views are skipped.
		ImageView imageView=(ImageView)container.findViewWithTag(param2);
		if(imageView!=null){
			Bitmap reflectBitmap=ReflectedImage.createReflectedImage(bitmap);
			imageView.setImageBitmap(reflectBitmap);
			// Cached under the key with "_reflect" appended so it does not clash with the plain
			// image.
			ImageCache.getInstance(adapter.mCtx).putBitmap(cacheKey + "_reflect", reflectBitmap); // 缓存倒影Bitmap
		}
	}
}
