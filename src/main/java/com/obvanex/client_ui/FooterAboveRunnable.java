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

  FooterAboveRunnable(FooterPanel paramFooterPanel)
  {
    this.panel = paramFooterPanel;
  }

  @Override
  public final void run()
  {
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)this.panel.mMainContentLayout.getLayoutParams();
    // Rule 2 is RelativeLayout.ABOVE, which ends the content where the footer starts.
    localLayoutParams.addRule(2, R.id.bottom);
    // Rule 8 (ALIGN_BOTTOM) from an overlaid page is dropped, as RelativeLayout would apply it after ABOVE.
    localLayoutParams.addRule(8, 0);
    this.panel.mMainContentLayout.setLayoutParams(localLayoutParams);
  }
}
