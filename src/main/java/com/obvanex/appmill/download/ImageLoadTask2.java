package com.obvanex.appmill.download;

import android.graphics.Bitmap;
import android.util.Log;

import com.obvanex.util.AppCacheManager;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ImageCache;

/**
 * 图片异步加载器
 * 
 */
public final class ImageLoadTask2 extends ImageLoadTask {

	protected ImageLoadCallback	callback;
	private LoadListener		listener;
	private String				url;
	private String				cacheKey;
	private boolean				needsLoad	= false;

	public ImageLoadTask2(ImageLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground( Object[] objects ) {
		Bitmap bm = null;
		String[] params = ( String[] ) objects;
		url = params[ 0 ];
		if ( 1 < params.length ) {
			cacheKey = params[ 1 ];
		}

		if ( null == url || 4 > url.trim().length() || !url.contains( "://") ) {
			needsLoad = false;
		} else {
			if ( null == cacheKey ) {
				cacheKey = url;
			}

			int status = AppCacheManager.getInstance( callback.getContext() ).checkStatus( url );

			if ( AppConstants.STATUS_NOT_CACHED == status ) {
				needsLoad = true;
			} else {
				bm = ImageCache.getInstance( callback.getContext() ).getBitmap( cacheKey );
				if ( null == bm || AppConstants.STATUS_CACHED != status ) {
					needsLoad = true;
				}
			}
		}

		if ( needsLoad ) {
			callback.download( new String[] { url } );
		}

		return bm;
	}

	@Override
	protected final void onPostExecute( Object resultObject ) {
		Bitmap result = ( Bitmap ) resultObject;
		super.onPostExecute( result );

		if ( null == listener ) {
			if ( null != callback ) {
				callback.getImageCache().put( result, callback.getCacheKey() );
				Log.i("2012-12-10", "准备使用异步获取本地的图片:"+result+"地址："+url);
			}
		} else {

			callback.getCacheKey();
		}
	}

	@Override
	public final boolean isReady() {
		return callback.isReady() && super.isReady();
	}

	@Override
	public final boolean cancel( boolean mayInterrupt ) {
		callback.setCancelled( true );
		return super.cancel( mayInterrupt );
	}
}
