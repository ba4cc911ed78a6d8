package com.obvanex.appmill_m188;

import android.view.View;

/**
 * Replays the current episode at the same index.
 */
final class ReplayClickListener implements View.OnClickListener
	{
		final MVPlayActivity activity;
    
	    ReplayClickListener(MVPlayActivity activity)
		    {
		        this.activity = activity;
		    }

		@Override
		public final void onClick(View v)
			{
				MVPlayActivity.access$4500(activity);
				MVPlayActivity.access$3000(activity, activity.playIndex);
			}
	
	}
