package com.obvanex.client_ui;

import android.widget.RelativeLayout;

import com.obvanex.appmill_m188.R;

/**
 * Places the main content above the footer so the two do not overlap.
 */
final class FooterAboveRunnable
  implements Runnable
{
  final FooterPanel panel;

  FooterAboveRunnable(FooterPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void run()
  {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.panel.mMainContentLayout.getLayoutParams();
    // ABOVE ends the content where the footer starts.
    params.addRule(RelativeLayout.ABOVE, R.id.bottom);
    // ALIGN_BOTTOM from an overlaid page is dropped, as RelativeLayout would apply it after ABOVE.
    params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
    this.panel.mMainContentLayout.setLayoutParams(params);
  }
}
