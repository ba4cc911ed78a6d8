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
    this.panel.mMainContentLayout.setLayoutParams(localLayoutParams);
  }
}
