package com.obvanex.client_ui;

import android.widget.RelativeLayout;

import com.obvanex.appmill_m188.R;

/**
 * Pins the bottom of the main content to the bottom of the footer view.
 */
final class FooterAlignBottomRunnable
  implements Runnable
{
  final FooterPanel panel;

  FooterAlignBottomRunnable(FooterPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void run()
  {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.panel.mMainContentLayout.getLayoutParams();
    // ALIGN_BOTTOM overlays the content on the footer.
    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.bottom);
    // ABOVE from a page laid out above the footer is dropped.
    params.addRule(RelativeLayout.ABOVE, 0);
    this.panel.mMainContentLayout.setLayoutParams(params);
  }
}
