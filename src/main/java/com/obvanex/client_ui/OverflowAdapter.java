/*
 * Adapter for a Gallery of JSON image entries that shows each picture with a reflection below it.
 * getView reads the entry at the position and shows the cached reflected bitmap for its url.
 * Otherwise it shows a reflected placeholder and starts a load whose callback receives the parent
 * and url.
 */
package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obvanex.appmill.download.ImageLoadTask;
import com.obvanex.appmill.download.CacheFirstImageLoadTask;
import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.ImageCache;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

public class OverflowAdapter extends AbsAdapter {
	public OverflowAdapter(WebActivity ctx) {
		super(ctx);
        mBmpW = ButtonRenderer.scalePixels(48);
        mBmpH = ButtonRenderer.scalePixels(48);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i;
		
		i = null;
		if (convertView == null) {
			i = new ImageView(mCtx);
			// Height is one and a half times the width, leaving the extra half for the reflection
			// under the image.
			i.setLayoutParams(new Gallery.LayoutParams(mBmpW, mBmpH + mBmpH/2));
			i.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		JSONObject imgObj = JsonUtil.getJSONObject(mContentArray, position);
		i.setTag(imgObj);
		 String url = JsonUtil.getString(imgObj, "url", null);
		Bitmap b = ImageCache.getInstance(mCtx).get(url + "_reflect");
		if(b != null){
			i.setImageBitmap(b);
		}else{
			i.setImageBitmap(ReflectedImage.createReflectedImage(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.default_load_new)));
		}
		if (b == null) {
			// A load starts only when the url is present and isLoading reports none in flight for
			// it; the task asks for twice the display size.
			if (url !=null && !isLoading(url)) {
				ImageLoadTask task = new ImageLoadTask(mCtx, imgObj,
						b==null, mBmpW *2, mBmpH *2,Boolean.valueOf(true), new ReflectedImageLoadCallback(this, parent, url));
				new CacheFirstImageLoadTask(task).execute(url);
			}
		} 
		return((View)i);
	}
	
}
