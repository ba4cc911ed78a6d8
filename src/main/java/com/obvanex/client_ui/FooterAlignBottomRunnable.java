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

  FooterAlignBottomRunnable(FooterPanel paramFooterPanel)
  {
    this.panel = paramFooterPanel;
  }

  @Override
  public final void run()
  {
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)this.panel.mMainContentLayout.getLayoutParams();
    // Rule 8 is RelativeLayout.ALIGN_BOTTOM, which overlays the content on the footer.
    localLayoutParams.addRule(8, R.id.bottom);
    // Rule 2 (ABOVE) from a page laid out above the footer is dropped.
    localLayoutParams.addRule(2, 0);
    this.panel.mMainContentLayout.setLayoutParams(localLayoutParams);
  }
}
