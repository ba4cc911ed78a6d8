package com.obvanex.client_ui;

import android.widget.RelativeLayout;

/**
 * Rebuilds the hit-eggs layout: header, egg background, score row and description, stacked in that
 * order.
 */
final class HitEggsLayoutRunnable
  implements Runnable
{
  final LocHitEggs hitEggs;

  HitEggsLayoutRunnable(LocHitEggs paramLocHitEggs)
  {
    this.hitEggs = paramLocHitEggs;
  }

  @Override
  public final void run()
  {
    // Taps are allowed again as soon as the layout is rebuilt.
    this.hitEggs.bClickPanView = true;
    if (LocHitEggs.rl != null)
      LocHitEggs.rl.removeAllViews();
    // -2 is WRAP_CONTENT. Rule 10 is ALIGN_PARENT_TOP and rule 14 is CENTER_HORIZONTAL.
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams1.addRule(10);
    localLayoutParams1.addRule(14, -1);
    localLayoutParams1.setMargins(0, 10, 0, 0);
    LocHitEggs.rl.addView(this.hitEggs.getHitEggsHeader(), localLayoutParams1);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(this.hitEggs.eggsBgWidht, this.hitEggs.eggsBgHeight);
    // Rule 3 is BELOW. Views 10, 11 and 12 are the ids each added view stacks under.
    localLayoutParams2.addRule(3, 10);
    localLayoutParams2.setMargins(this.hitEggs.eggsBgLeft, 10, this.hitEggs.eggsBgLeft, 0);
    LocHitEggs.rl.addView(this.hitEggs.getHitEggsBg(), localLayoutParams2);
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams3.addRule(3, 11);
    localLayoutParams3.setMargins(this.hitEggs.DescribeWidht, 5, 0, 0);
    LocHitEggs.rl.addView(this.hitEggs.getHitEggsIntegralLay(), localLayoutParams3);
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams4.addRule(3, 12);
    localLayoutParams4.addRule(14, -1);
    localLayoutParams4.setMargins(0, 5, 0, 0);
    LocHitEggs.rl.addView(this.hitEggs.getHitEggsDescribeBg(), localLayoutParams4);
    // postInvalidate allows the redraw to be requested from any thread.
    LocHitEggs.rl.postInvalidate();
  }
}
