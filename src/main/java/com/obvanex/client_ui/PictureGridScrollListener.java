/*
 * Scroll listener that delays grid thumbnail downloads until scrolling stops. onScroll records the
 * visible window on the adapter and raises a flag; when the list goes idle, the recorded window is
 * downloaded and the flag cleared.
 */
package com.obvanex.client_ui;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class PictureGridScrollListener implements OnScrollListener{
	final PictureGridAdapter adapter;
	PictureGridScrollListener(final PictureGridAdapter adapter){
		this.adapter=adapter;
	}
	public final void onScroll(AbsListView absListView, int startItem, int visibleCount, int totalCount) {
        // Only a changed first item or visible count raises the flag, so repeated callbacks for
        // the same window start no extra download.
        if ((startItem != adapter.mStartItem) || (visibleCount != adapter.mVisibleItemCount)) {
            adapter.mStateChanged = true;
            adapter.mStartItem = startItem;
            adapter.mVisibleItemCount = visibleCount;
        }
	}

    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE) && (adapter.mStateChanged)) {        
            final int startItem = adapter.mStartItem;
            final int visibleCount = adapter.mVisibleItemCount;

            adapter.downloadImages(startItem, visibleCount);
            adapter.mStateChanged = false; 
        }
    }

}
