/*
 * Load callback for the overflow adapter. It builds a reflected copy of the loaded bitmap, shows
 * it in the container view that carries the request tag, and stores it in the image cache under
 * cacheKey plus "_reflect".
 */
package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvanex.appmill.download.LoadResultListener;
import com.obvanex.util.ImageCache;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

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
	public final void onResult(Object result, Object tag) {
		// A failed load returns before removeLoaded, so the adapter is not told about it.
		if(result==null)return ;
		String url=JsonUtil.getString((JSONObject)tag, "url", null);
		adapter.removeLoaded(url);
		
		Bitmap bitmap=(Bitmap)result;
		
		ImageView imageView=(ImageView)container.findViewWithTag(tag);
		if(imageView!=null){
			Bitmap reflectBitmap=ReflectedImage.createReflectedImage(bitmap);
			imageView.setImageBitmap(reflectBitmap);
			ImageCache.getInstance(adapter.mCtx).putBitmap(cacheKey + "_reflect", reflectBitmap); // 缓存倒影Bitmap
		}
	}
}
