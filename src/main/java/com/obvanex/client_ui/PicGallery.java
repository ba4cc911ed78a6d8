/*
 * Gallery of pictures that steps one item per swipe and, while drawing, keeps a MultiTouchView
 * overlay lined up with an attached child. The two-argument constructor reaches into Gallery's
 * private fling runnable by reflection so fling can start a scroll by distance.
 * getRealSelectedItemPosition maps positions from a repeating adapter back to the real data.
 */
package com.obvanex.client_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obvanex.util.ButtonRenderer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PicGallery extends Gallery {

	private MultiTouchView mTouchView;

	private View mAttachView;


	private int mOffsetX;
	private Method mFlingMethod;
	private Object mFlingObj;

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 开启静态翻转功能
		setStaticTransformationsEnabled(true);

		try {
			Class<? extends Gallery> clss = getClass();
			// mFlingObj and mFlingMethod are set only by this constructor; the other constructors
			// leave them null.
			Field field = clss.getSuperclass().getDeclaredField("mFlingRunnable");
			Class<? extends Object> obj;
			field.setAccessible(true);

			obj = field.getType();
			mFlingObj = field.get(this);	// 需用本对象才能取得mFlingRunnable的对象
			mFlingMethod = obj.getMethod("startUsingDistance", (int.class)); 

		} catch (Exception e) {
			Log.v("gallery", e.getMessage());
		}
	}

	public PicGallery(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public PicGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);		
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	public void fling(int distance) {
		try {
			mFlingMethod.invoke(mFlingObj, (int)distance);
		} catch (Exception e) {
			Log.v("gallery", e.getMessage());
		}
	}

	public int getRealSelectedItemPosition() {	// 返回在真实数据中的序号
			GalleryAdapter adapt = (GalleryAdapter)getAdapter();
			int realCount = adapt.getRealCount();
			// With 5 real items, position 12 maps to 2; a real count of 0 returns -1 instead of
			// dividing by zero.
			return realCount == 0 ? -1 : super.getSelectedItemPosition() % realCount;
           
	}
	
	@Override
	public int getSelectedItemPosition() {
		return super.getSelectedItemPosition();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mAttachView != null) {
			// set touchview's position
			int l;
			// If the attached child ends left of baseWidth, the overlay's right edge is lined up
			// with it; otherwise its left edge is used when positive, and when it is not positive
			// the overlay stays where it is.
			if (mAttachView.getRight() < ButtonRenderer.baseWidth) {
				l = mAttachView.getRight() - mTouchView.getWidth();
			} else {
				if (mAttachView.getLeft() > 0) {
					l = mAttachView.getLeft();
				} else {
					return;
				}
			}
			
			mTouchView.moveTo(l);
			Log.i("MultiTouchView", "move touchView x: " + l);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int kcode;
		boolean bLeft;

		// Velocity is ignored: the swipe becomes a single D-pad key step, where moving the finger
		// right sends DPAD_LEFT.
		bLeft = isScrollingLeft(e1, e2);
		kcode = bLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(kcode, null);
		return true;
	}

	public void setAttachView(ImageView view) {
		mAttachView = view;
		if (mAttachView != null && mTouchView != null) {
			mOffsetX = mAttachView.getLeft() - mTouchView.getLeft();
		} else {
			mOffsetX = 0;
		}
	}

	public void setTouchView(MultiTouchView touchView) {
		if (mTouchView != touchView) {
			mTouchView = touchView;
		}
	}
}
