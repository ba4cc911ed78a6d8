package com.obvanex.client_ui;

import android.widget.RelativeLayout;

import com.obvanex.appmill_m188.R;

/**
 * Pins the top of the main content to the top of the header view.
 */
final class HeaderAlignTopRunnable
  implements Runnable
{
  final HeaderPanel panel;

  HeaderAlignTopRunnable(HeaderPanel paramHeaderPanel)
  {
    this.panel = paramHeaderPanel;
  }

  @Override
  public final void run()
  {
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)this.panel.mMainContentLayout.getLayoutParams();
    // Rule 6 is RelativeLayout.ALIGN_TOP, which overlays the content on the header.
    localLayoutParams.addRule(6, R.id.top);
    this.panel.mMainContentLayout.setLayoutParams(localLayoutParams);
  }
}
