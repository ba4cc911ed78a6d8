/*
 * Image overlay whose frame is moved and resized by hand over a consult view, the source image it
 * covers. setPosition clamps a proposed frame so the overlay keeps covering the consult view.
 * setScale grows or shrinks the current frame about a stored midpoint and rejects results narrower
 * than 0.7 or wider than 3 times the consult width.
 */
package com.obvanex.client_ui;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MultiTouchView extends ImageView {
	private ScaleType mInitalScaleType;
	private View mConsultView;
	private PointF mMidPoint = new PointF();

	public MultiTouchView(Context context) {
		super(context);
	}

	public MultiTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void moveTo(int x) {
		int offsetLeft = getWidth();
		layout(x, getTop(), x + offsetLeft, getBottom());
	}

	public void setBound(int left, int top, int right, int bottom) {
		setFrame(left, top, right, bottom);
	}

	/**
	 * @param consultView
	 *            the mConsultView to set
	 */
	public void setConsultView(View consultView) {
		mConsultView = consultView;
	}

	public void setInitialScaleType(ScaleType scalleType){
		mInitalScaleType = scalleType;
		setScaleType(mInitalScaleType);
	}

	/**
	 * Set position-Modify view's position and keep view in consult view's
	 * boundary
	 */
	public int setPosition(int left, int top, int right, int bottom) {
		// Returns 1 when the left edge was pinned, -1 when the right edge was pinned (the right
		// check runs last and wins), and 0 otherwise. Example with consult 0..100: left -150,
		// right 50 fails the left check, then right 50 <= 100 pins right to 100 and left to -100,
		// returning -1.
		int imageWidth = right - left;
		int imageHeight = bottom - top;
		int rtn = 0;

		if (mConsultView == null) {
			return rtn;
		}

		// check left
		if (left >= mConsultView.getLeft()) {
			left = mConsultView.getLeft();
			right = left + imageWidth;
			rtn = 1;
		}

		// check right
		if (right <= mConsultView.getRight()) {
			right = mConsultView.getRight();
			left = right - imageWidth;
			rtn = -1;
		}
		// check top
		if (top > mConsultView.getTop()) {
			top = mConsultView.getTop();
			bottom = top + imageHeight;
		}

		// check bottom
		if (bottom < mConsultView.getBottom()) {
			bottom = mConsultView.getBottom();
			top = bottom - imageHeight;
		}

		layout(left, top, right, bottom);
		return rtn;
	}

	/**
	 * Set scale
	 * 
	 * @param scale
	 */
	public void setScale(float scale) {
		if (mConsultView != null) {
			// Each edge moves away from the midpoint by the scale factor: left 0, width 100,
			// midpoint x 50 and scale 2 give left 50 - 50*2 = -50 and right -50 + 200 = 150.
			// Because getWidth is the current frame, scale is relative to the present size.
			int outFitLeft = (int) (mMidPoint.x - (mMidPoint.x - getLeft())
					* scale);
			int outFitRight = outFitLeft + (int) (getWidth() * scale);
			int outFitTop = (int) (mMidPoint.y - (mMidPoint.y - getTop())
					* scale);
			int outFitBottom = outFitTop + (int) (getHeight() * scale);

			// A midpoint on the right edge anchors the frame at its right, so it grows or shrinks
			// leftward.
			if (mMidPoint.x == getRight()) {
				outFitRight = getRight();
				outFitLeft = outFitRight - (int) (getWidth() * scale);
			}

			// check scale ratio
			float ratio = (float) (outFitRight - outFitLeft)
					/ mConsultView.getWidth();
			if (ratio > 3.0F || ratio < 0.7F) {
				return;
			}

			// check boundary
			if (scale <= 1) {
				int tmpLeft = outFitLeft;
				int tmpTop = outFitTop;
				setScaleType(mInitalScaleType);
				// When narrower than the consult view, the frame is centred on it, reusing tmpLeft
				// and tmpTop as the new width and height; otherwise each edge already inside the
				// consult bounds is snapped to the matching consult edge.
				if (outFitRight - outFitLeft < mConsultView.getWidth()) {
					tmpLeft = outFitRight - outFitLeft;
					tmpTop = outFitBottom - outFitTop;

					outFitLeft = mConsultView.getLeft()
							+ (mConsultView.getWidth() - tmpLeft) / 2;
					outFitRight = outFitLeft + tmpLeft;
					outFitTop = mConsultView.getTop()
							+ (mConsultView.getHeight() - tmpTop) / 2;
					outFitBottom = outFitTop + tmpTop;
				} else {
					if (getLeft() >= mConsultView.getLeft()) {
						outFitLeft = mConsultView.getLeft();
						outFitRight = outFitLeft + (int) (getWidth() * scale);
					}

					if (getTop() >= mConsultView.getTop()) {
						outFitTop = mConsultView.getTop();
						outFitBottom = outFitTop + (int) (getHeight() * scale);
					}

					if (getRight() <= mConsultView.getRight()) {
						outFitRight = mConsultView.getRight();
						outFitLeft = outFitRight - (int) (getWidth() * scale);
					}

					if (getBottom() <= mConsultView.getBottom()) {
						outFitBottom = mConsultView.getBottom();
						outFitTop = outFitBottom
								- (int) (getHeight() * scale);
					}
				}
			} else {
				setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			
			setFrame(outFitLeft, outFitTop, outFitRight, outFitBottom);
			
		}
	}

	/**
	 * Set scale
	 * 
	 * @param scale
	 * @param midPoint
	 */
	public void setScale(float scale, PointF midPoint) {
		mMidPoint = midPoint;
		setScale(scale);
	}
}
