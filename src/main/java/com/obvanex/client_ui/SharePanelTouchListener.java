/*
 * Pages the share panel's horizontal scroll. Touches go to the gesture detector, and a release
 * that was not a fling snaps to a page. Every event is consumed.
 */
package com.obvanex.client_ui;

import android.view.MotionEvent;
import android.view.View;

import com.obvanex.util.ButtonRenderer;

final class SharePanelTouchListener
		implements
			android.view.View.OnTouchListener {

	final SharePanel panel;

	SharePanelTouchListener(SharePanel sharepanel) {
		panel = sharepanel;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		panel.mIsFillinged = false;
		panel.mGestureDetector.onTouchEvent(motionevent);
		// 抬起手指且没有快速滑动时，根据滚动位置对齐到最近的页
		if (motionevent != null && motionevent.getAction() == MotionEvent.ACTION_UP
				&& !panel.mIsFillinged) {
			int scrollX = panel.mScroll.getScrollX();
			// With baseWidth 100 on page 2: a scrollX of 250 or more goes to page 3, below 150
			// goes to page 1, and 150 to 249 stays on page 2.
			if (scrollX >= panel.mCurrentPage * ButtonRenderer.baseWidth + ButtonRenderer.baseWidth / 2)
				panel.scrollToPage(panel.mCurrentPage + 1);
			else if (scrollX < panel.mCurrentPage * ButtonRenderer.baseWidth - ButtonRenderer.baseWidth / 2)
				panel.scrollToPage(panel.mCurrentPage - 1);
			else
				panel.scrollToPage(panel.mCurrentPage);
		}
		return true;
	}
}
