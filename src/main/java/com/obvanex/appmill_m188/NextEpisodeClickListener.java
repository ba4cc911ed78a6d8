/*
 * Advances an MVPlayActivity to the next item in its play list, wrapping from the last item back
 * to the first, and starts playing it.
 */
package com.obvanex.appmill_m188;

import android.view.View;

final class NextEpisodeClickListener implements View.OnClickListener{
	final MVPlayActivity activity;
    
    NextEpisodeClickListener(MVPlayActivity activity) {
        super();
        this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
		//清除进度监听器任务
		if(activity.progressTimer != null){
			activity.progressTimer.cancel();
			activity.progressTimer = null;
			activity.prepared = false;
		}
		
		// With 5 items, index 4 becomes -1 and then 0 after the increment; index 2 becomes 3.
		activity.playIndex = activity.playIndex == activity.playList.size() - 1 ? -1 : activity.playIndex;
		activity.playIndex += 1;
		activity.gallery.setSelection(activity.playIndex);
		
		activity.savedPosition = -1;
		activity.adapter.notifyDataSetChanged();
		activity.playAt(activity.playIndex);
	}
}
