/*
 * Builds the activity's background from an optional colour mask and an optional background
 * picture. receiveOpt clears the previous drawables, fetches or makes a solid mask bitmap, takes
 * the picture from the image cache and shows what getDrawable combines. When the picture is not
 * cached, it starts an asynchronous load whose callback receives this module and the URL.
 * getDrawable puts the picture under the mask when both exist, and returns null when neither does.
 */
package com.obvanex.client_ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import com.obvanex.appmill.download.ImageLoadTask;
import com.obvanex.appmill.download.CacheFirstImageLoadTask;
import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.ImageCache;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

public class AppBackground implements IModule {
	private Activity mCtx;
	ImageView mBackgroundView;
	Drawable mBg = null;
	private Bitmap mMaskBmp;
	private Canvas mCanvas ;
	
	private void clearDrawable(){
		mMaskBmp = null; mBg = null;
	}
	
	final Drawable getDrawable(){
		Drawable dr = null;
		if(null==mMaskBmp){
			if(null!=mBg)
				dr = mBg;
		} 
		else {
			if(mBg!=null){
				Drawable[] layers = new Drawable[2];
				layers[0] = mBg;
				layers[1] = new BitmapDrawable(mMaskBmp);
				dr = new LayerDrawable(layers);
			}
			else
				dr = new BitmapDrawable(mMaskBmp);
		}
		return dr;
	}
	
	/**
	 * Cache key for a mask colour is its hex form, for example 0xFF000000 gives "ff000000".
	 */
	private String getKeyByColor(int color){
		return Integer.toHexString(color);
	}
	
	@Override
	public void clearSelf() {
		
	}

	@Override
	public void init(WebActivity ctx) {
		mCtx = ctx;
		mBackgroundView = (ImageView) mCtx.findViewById(R.id.background);
		mCanvas = new Canvas();
	}

	@Override
	public void receiveOpt(JSONObject content) {
		clearDrawable();
		
		String maskStr = JsonUtil.getString(content, "mask", null);
		// -2 stands for no mask, and it stays -2 when mask is missing, empty or the string "-2".
		int color=-2;
		if( maskStr!=null && maskStr.length()!=0 && !maskStr.equals("-2") ){
			color = AppConstants.parseColor(maskStr);
		}
		
		if(null==content || !content.has("mask") )
			color = -2;

		if(color!=-2){
			// Each colour's mask is drawn once at the base button size and then shared through the
			// image cache under its hex key.
			mMaskBmp = ImageCache.getInstance(mCtx).getCachedBitmap(getKeyByColor(color));
			if(mMaskBmp==null){
				mMaskBmp = Bitmap.createBitmap(ButtonRenderer.baseWidth, ButtonRenderer.baseHeight, Bitmap.Config.ARGB_4444);
				mCanvas.setBitmap(mMaskBmp);
				mCanvas.drawColor(color);
				ImageCache.getInstance(mCtx).putCachedBitmap(getKeyByColor(color), mMaskBmp);
			}
		}
		
		String iamgeUrl = JsonUtil.getString(content, "bgimage", null);
		// The view's tag records the requested URL, and it is null when there is no bgimage.
		mBackgroundView.setTag(iamgeUrl);
		
		if(iamgeUrl!=null && iamgeUrl.length()>0){
			Bitmap bt = ImageCache.getInstance(mCtx).getBitmap(iamgeUrl);
			mBackgroundView.setImageBitmap(null);
			mBg = new BitmapDrawable(bt);
			// The view is updated at once with the mask and whatever the cache returned.
			mBackgroundView.setImageDrawable(getDrawable());
			if (bt == null) {
				// 缓存中没有时异步下载背景图
				ImageLoadTask task = new ImageLoadTask(mCtx, null, false,(bt == null) ? true : false, new AppBackgroundImageCallback(this, iamgeUrl));
				// The wrapping task is the one executed, with the URL as its only argument.
				CacheFirstImageLoadTask task2 = new CacheFirstImageLoadTask(task);
				task2.execute(new String[]{iamgeUrl});
			}
			
		}else
			mBackgroundView.setImageDrawable(getDrawable());
	}
}
