/*
 * Supplies image views to a PicGallery from a JSON array of entries, each with a "url". With two
 * or more entries the count is reported as Integer.MAX_VALUE and every position is folded back
 * onto the array with a modulo, so the gallery scrolls without end. getView shows a cached bitmap
 * or a placeholder, starts a load for the current entry and prefetches its neighbours. Loads go
 * through a queue of at most three requests. bmpLoadCallback removes each finished request from
 * that queue and draws its bitmap into the selected view.
 */
package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.obvanex.appmill.download.ImageLoadTask;
import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.DownloadStatus;
import com.obvanex.util.ImageCache;
import com.obvanex.util.JsonUtil;
import com.obvanex.util.StatusUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class GalleryAdapter extends AbsAdapter {
	/**
	 * Told to updatePhoto after a loaded bitmap is drawn into the selected view; set through
	 * setImageSetListener.
	 */
	private PhotoZoom mPhotoZoom;
	/**
	 * Taken from the parent of the first getView call; bmpLoadCallback looks views up in it.
	 */
	private PicGallery mContainer;
	private ScaleType mScaleType = ScaleType.CENTER;
	/**
	 * True while the view built or selected last shows the placeholder; read and written only
	 * through the synchronized accessors.
	 */
	private boolean mBeDefaultImg;
	
	/**
	 * Url of the view built last; addLoadTask does not cancel this url's request while trimming
	 * the queue.
	 */
	private String mCurUrl;
	
	/**
	 * GalleryImageRequest entries, newest at index 0, trimmed to at most three by addLoadTask.
	 */
	protected ArrayList mLoadTaskQueue = new ArrayList();
	
	public GalleryAdapter(final WebActivity ctx) {
		super(ctx);
	}
	
	/**
	 * Prefetch rule: load when the url is not cached, or is cached but its status is not
	 * DOWNLOAD_COMPLETED; a null entry or missing url does nothing.
	 */
	private void beforehandLoadImg(JSONObject json) {
		if (json != null) {
			String url = JsonUtil.getString(json, "url",
					null);
			if (url != null) {
				boolean fromWeb = !ImageCache.getInstance(mCtx).isCached(url);
				if (fromWeb) {
					loadImage(json);				
				} else {
					if (StatusUtil.getInstance(mCtx).getImageStatus(url) != DownloadStatus.DOWNLOAD_COMPLETED) {
						loadImage(json);	
					}	
				}
			}
		}
	}
	
	/**
	 * Runs when a load finishes; it always drops the url from the queue, and draws the bitmap if
	 * its view is still the selected one (the zoom view follows it while zooming is enabled).
	 */
	final void bmpLoadCallback(Object bmp, Object tag, boolean checkNetwork) {
		JSONObject json = (JSONObject) tag;						
		ImageView v = (ImageView) mContainer.getSelectedView();
		ImageView imageView = (ImageView) mContainer.findViewWithTag(tag);
		// Done before the null check, so a load that ends without a bitmap still frees its queue
		// slot and its url can be requested again.
		removeLoaded(JsonUtil.getString(json, "url", null));
		// Bitmap不为空时，设置mBeDefaultImg=false，并在选中的图片上展示
		if (bmp != null) {
			Bitmap bitmap = (Bitmap) bmp;							
			if (imageView != null && imageView == v && (checkNetwork || bitmap != null)) {
				setBeDefaultImg(false);						
			}
			
			if (imageView != null && imageView == v) {
				v.setImageBitmap(bitmap);
				v.setScaleType(mScaleType);
				if (mPhotoZoom != null) {
					mPhotoZoom.updatePhoto();
				}
			}
		}	
	}
	
	private int getRealPos(final int position) {
		// Example: with 5 entries, position 12 maps to 2; an empty array maps every position to 0.
		return getRealCount() == 0 ? 0 : position % getRealCount();
	}

	private void loadImage(final JSONObject json) {
		if (json != null) {
			String url = JsonUtil.getString(json, "url", null);
			// Urls already in the queue are skipped, so scrolling back and forth does not start a
			// second load of the same image.
			if (url != null && !isLoading(url)) {
				boolean fromWeb = !ImageCache.getInstance(mCtx).hasLocalFile(url);
				ImageLoadTask task = new ImageLoadTask(
					mCtx, json, fromWeb, mBmpW ,mBmpH, false, new GalleryBitmapCallback(this)
				);
				task.execute(new String[] { url });
				addLoadTask(url, task);
			}
		}
	}
	
	protected void addLoadTask(String url, ImageLoadTask task) {
		GalleryImageRequest req = new GalleryImageRequest(this, url, task);
		// Example: queue [C,B,A] plus D gives [D,C,B,A]; A is then cancelled and removed unless A
		// is mCurUrl, in which case B goes instead.
		mLoadTaskQueue.add(0, req);
		Log.i("loadImg", "addUrl:" + req.url);
		while(mLoadTaskQueue.size() > 3) {
				
				GalleryImageRequest cancelReq = (GalleryImageRequest) mLoadTaskQueue.get(mLoadTaskQueue.size() - 1);
				if (cancelReq.url.equals(mCurUrl)) {
					cancelReq = (GalleryImageRequest) mLoadTaskQueue.get(mLoadTaskQueue.size() - 2);
				}
				if (!cancelReq.callback.isCancelled()) {
					cancelReq.callback.cancel(true);
					Log.i("loadImg", "Cancel Url:" + cancelReq.url);
				}
				mLoadTaskQueue.remove(cancelReq);
				Log.i("loadImg", "cancel remove Url:" + cancelReq.url);
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		// A single entry reports 1 so it is not repeated endlessly.
		if (mContentArray == null || mContentArray.length() == 0) {
			count = 0;
		} else if (mContentArray.length() == 1) {
			count = 1;
		} else {
			count = Integer.MAX_VALUE;
		}
			return count;
	}

	@Override
	public Object getItem(final int position) {
		int realPos = getRealCount();
		// Returns the folded position as a boxed Integer, not the JSON entry.
		return (realPos != 0 ? position % realPos : 0);
	}
	
	public int getRealCount() {
		return mContentArray != null ? mContentArray.length() : 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		setBeDefaultImg(true);
		if (mContainer == null) {
			mContainer = (PicGallery) parent;
		}
		ImageView v = null;
		if (convertView == null) {
			v = new ImageView(mCtx);
			v.setBackgroundColor(0xFF000000);
			v.setLayoutParams(new Gallery.LayoutParams(mBmpW, mBmpH));
			v.setScaleType(mScaleType);
		} else {
			v = (ImageView) convertView;
		}
		
		JSONObject json = JsonUtil.getJSONObject(mContentArray, getRealPos(position));
		v.setTag(json);
		String url = JsonUtil.getString(json, "url", null);
		Bitmap bmp = ImageCache.getInstance(mCtx).getBitmap(url);
		if (bmp != null) {
			v.setImageBitmap(bmp);
			setBeDefaultImg(false);
		}
		if (bmp == null) {
			v.setImageResource(R.drawable.default_load_new);
			v.setScaleType(ImageView.ScaleType.FIT_XY);
			setBeDefaultImg(true);
		}
		
		mCurUrl = url;
		// load img
		if (bmp == null || StatusUtil.getInstance(mCtx).getImageStatus(url) == DownloadStatus.DOWNLOADING
				|| StatusUtil.getInstance(mCtx).getImageStatus(url) == DownloadStatus.WAITING_TO_DOWNLOAD) {
			loadImage(json);
		}
		
		
		// Prefetch does not wrap: the last entry has no next and the first has no previous.
		// Example: 5 entries, position 7 gives real position 2, so entries 3 and 1 are prefetched.
		if (getRealPos(position) < (mContentArray.length() - 1)) {
			JSONObject nextJson = JsonUtil.getJSONObject(mContentArray, getRealPos(position) + 1);
			beforehandLoadImg(nextJson);
		}

		if (getRealPos(position) > 0) {
			JSONObject preJson = JsonUtil.getJSONObject(mContentArray, getRealPos(position) - 1);
			beforehandLoadImg(preJson);
		}


		return v;
	}
	
	public synchronized boolean isBeDefaultImg() {
		return mBeDefaultImg;
	}
	
	@Override
	protected boolean isLoading(String url) {
		boolean isLoading = false;
		// Linear scan matching by url equality; the queue holds at most three entries.
		for (int i = 0; i < mLoadTaskQueue.size(); i++) {
			GalleryImageRequest req = (GalleryImageRequest) mLoadTaskQueue.get(i);
			if (req.url.equals(url)) {
				isLoading = true;
				break;
			}
		}
		return isLoading;
	}

	@Override
	protected void removeLoaded(String url) {
		// Removes only the first request with this url and does not cancel it.
		for (int i = 0; i < mLoadTaskQueue.size(); i++) {
			GalleryImageRequest req = (GalleryImageRequest) mLoadTaskQueue.get(i);
			if (req.url.equals(url)) {
				mLoadTaskQueue.remove(i);
				Log.i("loadImg", "removeLoaded:" + url);
				break;
			}
		}
	}

	public synchronized void setBeDefaultImg(boolean beDefaultImg) {
		mBeDefaultImg = beDefaultImg;
	}

	public void setImageSetListener(PhotoZoom mPhotoZoom) {
		this.mPhotoZoom = mPhotoZoom;
	}

	public void setScaleType(ScaleType scaleType) {
		mScaleType = scaleType;
	}

}
