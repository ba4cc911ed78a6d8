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

  HitEggsLayoutRunnable(LocHitEggs hitEggs)
  {
    this.hitEggs = hitEggs;
  }

  @Override
  public final void run()
  {
    // Taps are allowed again as soon as the layout is rebuilt.
    this.hitEggs.bClickPanView = true;
    if (LocHitEggs.rl != null)
      LocHitEggs.rl.removeAllViews();
    // -2 is WRAP_CONTENT. Rule 10 is ALIGN_PARENT_TOP and rule 14 is CENTER_HORIZONTAL.
    RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(-2, -2);
    headerParams.addRule(10);
    headerParams.addRule(14, -1);
    headerParams.setMargins(0, 10, 0, 0);
    LocHitEggs.rl.addView(this.hitEggs.getHitEggsHeader(), headerParams);
    RelativeLayout.LayoutParams eggsBgParams = new RelativeLayout.LayoutParams(this.hitEggs.eggsBgWidht, this.hitEggs.eggsBgHeight);
    // Rule 3 is BELOW. Views 10, 11 and 12 are the ids each added view stacks under.
    eggsBgParams.addRule(3, 10);
    eggsBgParams.setMargins(this.hitEggs.eggsBgLeft, 10, this.hitEggs.eggsBgLeft, 0);
    LocHitEggs.rl.addView(this.hitEggs.getHitEggsBg(), eggsBgParams);
    RelativeLayout.LayoutParams integralParams = new RelativeLayout.LayoutParams(-2, -2);
    integralParams.addRule(3, 11);
    integralParams.setMargins(this.hitEggs.DescribeWidht, 5, 0, 0);
    LocHitEggs.rl.addView(this.hitEggs.getHitEggsIntegralLay(), integralParams);
    RelativeLayout.LayoutParams describeParams = new RelativeLayout.LayoutParams(-2, -2);
    describeParams.addRule(3, 12);
    describeParams.addRule(14, -1);
    describeParams.setMargins(0, 5, 0, 0);
    LocHitEggs.rl.addView(this.hitEggs.getHitEggsDescribeBg(), describeParams);
    // postInvalidate allows the redraw to be requested from any thread.
    LocHitEggs.rl.postInvalidate();
  }
}
