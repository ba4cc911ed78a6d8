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

  HeaderAlignTopRunnable(HeaderPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void run()
  {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.panel.mMainContentLayout.getLayoutParams();
    // ALIGN_TOP overlays the content on the header.
    params.addRule(RelativeLayout.ALIGN_TOP, R.id.top);
    // BELOW from a page laid out below the header is dropped.
    params.addRule(RelativeLayout.BELOW, 0);
    this.panel.mMainContentLayout.setLayoutParams(params);
  }
}
