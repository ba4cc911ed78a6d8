/*
 * Links a PicGallery with a MultiTouchView overlay for pinch-zooming the selected picture. The
 * constructor registers the overlay as the gallery's touch view, and setZoomLisenter installs a
 * touch listener built on this object. When enabled, updatePhoto copies the selected image into
 * the overlay. distance and midPoint supply two-finger measurements, and the mode and point fields
 * hold gesture state.
 */
package com.obvanex.client_ui;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片缩放
 */
public class PhotoZoom {
	// mode for determine action
	/** action none */
	private final static int MODE_NONE = 0;
	/** action zoom */
	private final static int MODE_ZOOM = 1;
	/** action drag */
	private final static int MODE_DRAG = 2;

	float mOldDistance;
	Drawable mZoomDrawable;
	View mSelectedView;
	PicGallery mContainer;
	MultiTouchView mPhoto;
	PointF mStartPoint;
	PointF mMidPoint;
	int mMode;
	/** whether multi touch zoom is enabled */
	boolean mEnabled;
	VelocityTracker mVelocityTracker;

	int mMoveBoundary;

	public PhotoZoom(PicGallery container, MultiTouchView imageView) {
		mContainer = container;
		mPhoto = imageView;
		mStartPoint = new PointF();
		mMidPoint = new PointF();
		mMode = MODE_NONE;

		mContainer.setTouchView(mPhoto);
		mEnabled = false;
	}

	/**
	 * 创建缩放图片
	 */
	final void createPhoto(ImageView srcView) {
		Drawable bmp = srcView.getDrawable();

		mPhoto.setConsultView(srcView);
		mPhoto.setBound(srcView.getLeft(), srcView.getTop(), srcView.getRight(),
				srcView.getBottom());
		mPhoto.setImageDrawable(bmp);
		// setBound must run before setAttachView, because the gallery computes its offset from the
		// overlay's left edge at that moment.
		mContainer.setAttachView(srcView);
		mPhoto.setVisibility(View.VISIBLE);
		mPhoto.setInitialScaleType(srcView.getScaleType());
	}

	/**
	 * @param event
	 * @return distance between two fingers
	 */
	final float distance(MotionEvent event) {
		// Needs at least two pointers; fingers at (0,0) and (30,40) give 50 here, and midPoint
		// gives (15,20).
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	final void midPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event
				.getY(1)) / 2);
	}
	/**
	 * @return the enable
	 */
	public boolean getEnable() {
		return mEnabled;
	}

	/**
	 * @param enabled
	 *            the enable to set
	 */
	public void setEnable(boolean enabled) {
		mEnabled = enabled;
	}
	
	public void setZoomLisenter(){
		mContainer.setOnTouchListener(new PhotoZoomTouchListener(this));
	}

	public void updatePhoto() {
		if (mEnabled) {
			mSelectedView = mContainer.getSelectedView();
			createPhoto((ImageView) mSelectedView);
			
		}
	}

	
}
