/*
 * Looks up an image in the local cache on a background thread, then, back on the UI thread, passes
 * any cached bitmap to the wrapped ImageLoadTask's listener and starts that wrapped task to
 * download the URL when needed. The url, cacheKey and needsLoad fields are set in doInBackground
 * and read in onPostExecute.
 */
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
public final class CacheFirstImageLoadTask extends LoadTask {

	protected ImageLoadTask	loadTask;
	private LoadListener		listener;
	private String				url;
	private String				cacheKey;
	private boolean				needsLoad	= false;

	public CacheFirstImageLoadTask(ImageLoadTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	protected final Object doInBackground( Object[] objects ) {
		Bitmap bm = null;
		url = ( String ) objects[ 0 ];
		// The optional second argument picks a cache key that differs from the URL.
		if ( 1 < objects.length ) {
			cacheKey = ( String ) objects[ 1 ];
		}

		// A null URL, one under four trimmed characters, or one without "://" loads nothing and
		// starts no download.
		if ( null == url || 4 > url.trim().length() || !url.contains( "://") ) {
			needsLoad = false;
		} else {
			if ( null == cacheKey ) {
				cacheKey = url;
			}

			int status = AppCacheManager.getInstance( loadTask.getContext() ).checkStatus( url );

			if ( AppConstants.STATUS_NOT_CACHED == status ) {
				needsLoad = true;
			} else {
				bm = ImageCache.getInstance( loadTask.getContext() ).getBitmap( cacheKey );
				// Any status other than STATUS_CACHED still downloads, even after a cached bitmap
				// is shown.
				if ( null == bm || AppConstants.STATUS_CACHED != status ) {
					needsLoad = true;
				}
			}
		}

		return bm;
	}

	@Override
	protected final void onPostExecute( Object resultObject ) {
		Bitmap result = ( Bitmap ) resultObject;
		if ( null == listener ) {
			if ( null != loadTask ) {
				// 先交付缓存的图片，需要时再由被包装的任务下载
				if ( null != result ) {
					loadTask.getListener().onResult( result, loadTask.getTag() );
				}
				if ( needsLoad ) {
					// The download receives only the URL, not the custom cache key.
					loadTask.execute( new String[] { url } );
				}
				Log.i("2012-12-10", "准备使用异步获取本地的图片:"+result+"地址："+url);
			}
		}
	}

	@Override
	public final boolean cancel( boolean mayInterrupt ) {
		// Cancelling also stops the wrapped download task.
		loadTask.cancel( mayInterrupt );
		return super.cancel( mayInterrupt );
	}
}
