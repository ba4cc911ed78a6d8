package com.obvanex.client_ui;

import android.view.MotionEvent;
import android.view.View;

import com.obvanex.util.ButtonRenderer;

/**
 * Snaps the footer scroller to a whole page when the finger lifts, unless a fling already handled
 * it.
 */
final class FooterSnapTouchListener
  implements View.OnTouchListener
{
  final FooterPanel panel;

  FooterSnapTouchListener(FooterPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
      // Cleared before the detector runs, so a fling seen in this event can set it again.
      panel.mIsFillinged = false;
      panel.mGestureDetector.onTouchEvent(event);
      // For example, with baseWidth 100 on page 2, a scroll of
      // 250 or more goes to page 3.
      if (event != null && event.getAction() == MotionEvent.ACTION_UP && !panel.mIsFillinged) {
          int scrollX = panel.mScroll.getScrollX();
          // snap to the neighbouring page once the scroll passes half a page width
          if (scrollX >= panel.mCurrentPage * ButtonRenderer.baseWidth + ButtonRenderer.baseWidth / 2) {
              panel.scrollToPage(panel.mCurrentPage + 1);
          } else if (scrollX < panel.mCurrentPage * ButtonRenderer.baseWidth - ButtonRenderer.baseWidth / 2) {
              panel.scrollToPage(panel.mCurrentPage - 1);
          } else {
              panel.scrollToPage(panel.mCurrentPage);
          }
      }
      // The event is always consumed.
      return true;
  }
}
