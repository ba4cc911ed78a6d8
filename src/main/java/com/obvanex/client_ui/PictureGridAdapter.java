/*
 * Shows a grid of square thumbnails from a JSON content array and loads only the images it needs.
 * On the first getView call, or the first after setFirstInit(true), it binds to the parent
 * GridView, attaches a scroll listener, estimates how many cells fit on the base screen and starts
 * loads for that many entries. Each cell shows the cached cropped bitmap if there is one,
 * otherwise crops and caches the source thumbnail, otherwise shows a placeholder. Every URL passes
 * through getThumbnailUrl, so cache keys and download requests match.
 */
package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.obvanex.appmill.download.ImageLoadTask;
import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppCacheManager;
import com.obvanex.util.AppConstants;
import com.obvanex.util.AttributeParser;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.ImageCache;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

public class PictureGridAdapter extends AbsAdapter {
	/**
	 * When set true through setFirstInit, the next getView rebinds the grid and starts the first
	 * download batch again.
	 */
	private boolean	firstInit;
	/**
	 * Range of entries that getView requests for download; getView resets the start to 0.
	 */
	int				mStartItem, mVisibleItemCount;
	boolean			mStateChanged;
	GridView		mParentView;

	public PictureGridAdapter(WebActivity ctx) {
		super(ctx);
		// Cells are 120x120 pixels, and thumbnail requests ask for 1.5 times that size.
		mBmpW = 120;
		mBmpH = 120;
	}

	private void addDownloadListenter() {
		if (mParentView != null) {
			mParentView.setOnScrollListener(new PictureGridScrollListener(this));
		}
	}

	/**
	 * With a non-empty thumbnail prefix from AttributeParser, builds prefix/url?size=WxH at 1.5
	 * times the cell size, so 120x120 gives size=180x180. With no prefix the raw url comes back
	 * unchanged.
	 */
	final String getThumbnailUrl(String url) {
		this.mCtx.getAttributeCtrl();
		String prefix = AttributeParser.getImageThumbnail();
		if (prefix != null && prefix.length() > 0)
			return prefix + "/" + url + "?size=" + (int) ((float) mBmpW * 1.5f) + "x"
					+ (int) ((float) mBmpH * 1.5f);
		else
			return url;
	}

	/**
	 * Starts loads for entries start through start+count-1 and stops at the end of the array.
	 * Returns at once when no content is set.
	 */
	public void downloadImages(final int start, final int count) {
		if (mContentArray == null)
			return;
		for (int i = 0; i < count; ++i) {
			if (i + start >= mContentArray.length())
				break;
			JSONObject child = JsonUtil.getJSONObject(mContentArray, i + start);
			final String url = JsonUtil.getString(child, "url", null);
			// A load is needed when neither the thumbnail nor its scaled key is in the cache, or
			// when the cache manager's status for the raw url is not STATUS_READY.
			if (!(ImageCache.getInstance(this.mCtx).contains(getThumbnailUrl(url)) || ImageCache.getInstance(
					this.mCtx).contains(ImageCache.getScaledKey(getThumbnailUrl(url), mBmpW, mBmpH)))
					|| (AppCacheManager.getInstance(this.mCtx).checkStatus(url) != AppConstants.STATUS_READY)) {
				// Skips entries for which isLoading reports true for the thumbnail URL.
				if (isLoading(getThumbnailUrl(url)))
					continue;
				// The task gets the negation of this, so its flag is true only when exists finds
				// no scaled copy.
				boolean scaledCached = ImageCache.getInstance(this.mCtx).exists(ImageCache.getScaledKey(getThumbnailUrl(url), mBmpW, mBmpH));
				ImageLoadTask loadTask = null;
				loadTask = new ImageLoadTask(this.mCtx, child, !scaledCached, mBmpW, mBmpH, true,
						new PictureGridThumbnailCallback(this));
				loadTask.execute(new String[] { getThumbnailUrl(url) });
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mParentView == null || isFirstInit()) {
			setFirstInit(false);
			mParentView = (GridView) parent;
			addDownloadListenter();
			mStartItem = 0;
			// Estimates the cell count as base screen area over cell area, using integer division.
			// For example, a 480x800 base gives 384000 / 14400 = 26 entries.
			mVisibleItemCount = (ButtonRenderer.baseHeight * ButtonRenderer.baseWidth)
					/ (mBmpW * mBmpH);
			downloadImages(mStartItem, mVisibleItemCount);
		}

		ImageView view = null;
		// New views get the fixed cell size and stretch their bitmap to fill it. Recycled views
		// are cast back to ImageView.
		if (convertView == null) {
			view = new ImageView(this.mCtx);
			view.setLayoutParams(new AbsListView.LayoutParams(mBmpW, mBmpH));
			view.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			view = (ImageView) convertView;
		}

		JSONObject child = JsonUtil.getJSONObject(mContentArray, position);
		view.setTag(child);
		String url = JsonUtil.getString(child, "url", null);

		final Bitmap scaledBmp = ImageCache.getInstance(this.mCtx).getBitmap(ImageCache.getScaledKey(getThumbnailUrl(url), mBmpW, mBmpH));

		if (scaledBmp != null) {
			view.setImageBitmap(scaledBmp);
		} else {
			final Bitmap srcBitmap = ImageCache.getInstance(this.mCtx).getBitmap(getThumbnailUrl(url));
			if (srcBitmap != null) {
				Bitmap b = ButtonRenderer.cropToFill(srcBitmap, mBmpW, mBmpH);
				// cropToFill may return its input. Only a new bitmap is stored under the scaled
				// key, so a later getView finds it on the first lookup.
				if (b != srcBitmap)
					ImageCache.getInstance(this.mCtx).putBitmap(ImageCache.getScaledKey(getThumbnailUrl(url), mBmpW, mBmpH), b);
				view.setImageBitmap(b);
			} else {
				// The placeholder stays until the load completes and the cell is drawn again.
				view.setImageResource(R.drawable.default_load);
			}
		}
		return view;
	}

	public boolean isFirstInit() {
		return firstInit;
	}

	public void setFirstInit(boolean firstInit) {
		this.firstInit = firstInit;
	}

}
