package com.obvanex.appmill_m188;

import android.view.View;

/**
 * Plays the next episode, wrapping from the end of the list to the start.
 */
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
			MVPlayActivity.access$4300(activity);
			MVPlayActivity.access$4400(activity);
		}
		
		// At the last index this becomes -1 and the increment gives 0. Example: with 5 items,
		// index 4 becomes 0.
		activity.playIndex = activity.playIndex == activity.playList.size() - 1 ? -1 : activity.playIndex;
		activity.playIndex += 1;
		activity.gallery.setSelection(activity.playIndex);
		
		MVPlayActivity.access$4500(activity);
		activity.adapter.notifyDataSetChanged();
		MVPlayActivity.access$3000(activity, activity.playIndex);
	}
}
