/*
 * Horizontal scroller that holds a left menu and a content view side by side and slides between
 * them only by code. init hides the scroller at construction. initViews then adds the two views to
 * the first child and posts a Runnable, so the start scroll runs after layout. The touch handlers
 * return false, so finger drags never scroll it. showOrHideSlideMenu is the only mover and keys on
 * the leftMenuOut flag.
 */
package com.obvanex.client_ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.obvanex.util.AppConstants;

public class MineHorizontalScrollView extends HorizontalScrollView {

	private boolean leftMenuOut = false;
	MineHorizontalScrollView instance;
	View leftMenu;

	private final int ENLARGE_WIDTH = 20;

	public MineHorizontalScrollView(Context context) {
		super(context);
		init(context);
	}

	public MineHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MineHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	void init(Context context) {
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		instance = this;
		
		// 放入数据前先隐藏
		instance.setVisibility(View.INVISIBLE);
	}
	
	public void initViews(View[] views, View leftMenu) {
		this.leftMenu = leftMenu;		
		
		ViewGroup rootView = (ViewGroup) instance.getChildAt(0);
		// Menu width is screenWidth / 5 * 4 in integer math, with the division done first: a width
		// of 1078 gives 215 * 4 = 860, the same offset showOrHideSlideMenu scrolls to when
		// closing.
		rootView.addView(views[0], AppConstants.screenWidth / 5 * 4, LayoutParams.FILL_PARENT);
		rootView.addView(views[1], AppConstants.screenWidth, LayoutParams.FILL_PARENT);
		
		// 要等到Layout完成后，才能执行scrollTo(放入Runnable)
		new Handler().post(new ScrollMenuToStartRunnable(this));
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	public boolean isLeftMenuOut() {
		return leftMenuOut;
	}

	public void setLeftMenuOut(boolean leftMenuOut) {
		this.leftMenuOut = leftMenuOut;
	}

	/**
	 * 划出/划入左侧菜单
	 */
	public void showOrHideSlideMenu() {
		if (!isLeftMenuOut()) {
			instance.smoothScrollTo(0, 0);
			leftMenu.setVisibility(View.VISIBLE);
		} else {
			instance.smoothScrollTo(AppConstants.screenWidth / 5 * 4, 0);
			leftMenu.postDelayed(new HideLeftMenuRunnable(this), 100);
		}
		setLeftMenuOut(!isLeftMenuOut());
	}
}
