package com.obvanex.client_ui;

import android.widget.RelativeLayout;

import com.obvanex.appmill_m188.R;

/**
 * Places the main content below the header so the two do not overlap.
 */
final class HeaderBelowRunnable
  implements Runnable
{
  final HeaderPanel panel;

  HeaderBelowRunnable(HeaderPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void run()
  {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.panel.mMainContentLayout.getLayoutParams();
    params.addRule(RelativeLayout.BELOW, R.id.top);
    // ALIGN_TOP from an overlaid page is dropped, as RelativeLayout would apply it after BELOW.
    params.addRule(RelativeLayout.ALIGN_TOP, 0);
    this.panel.mMainContentLayout.setLayoutParams(params);
  }
}
