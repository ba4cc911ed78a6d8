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
    // Rule 3 is RelativeLayout.BELOW.
    params.addRule(3, R.id.top);
    // Rule 6 (ALIGN_TOP) from an overlaid page is dropped, as RelativeLayout would apply it after BELOW.
    params.addRule(6, 0);
    this.panel.mMainContentLayout.setLayoutParams(params);
  }
}
