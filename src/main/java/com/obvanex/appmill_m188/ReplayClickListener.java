/*
 * Replays the current item of MVPlayActivity by resetting savedPosition to -1 and calling playAt
 * with the unchanged playIndex.
 */
package com.obvanex.appmill_m188;

import android.view.View;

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
				activity.savedPosition = -1;
				activity.playAt(activity.playIndex);
			}
	
	}
