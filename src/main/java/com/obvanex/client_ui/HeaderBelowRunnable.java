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

  HeaderBelowRunnable(HeaderPanel paramHeaderPanel)
  {
    this.panel = paramHeaderPanel;
  }

  @Override
  public final void run()
  {
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)this.panel.mMainContentLayout.getLayoutParams();
    // Rule 3 is RelativeLayout.BELOW.
    localLayoutParams.addRule(3, R.id.top);
    // Rule 6 (ALIGN_TOP) from an overlaid page is dropped, as RelativeLayout would apply it after BELOW.
    localLayoutParams.addRule(6, 0);
    this.panel.mMainContentLayout.setLayoutParams(localLayoutParams);
  }
}
