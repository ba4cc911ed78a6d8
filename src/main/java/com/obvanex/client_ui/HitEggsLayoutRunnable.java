/*
 * Rebuilds the hit-eggs screen inside the static layout LocHitEggs.rl, which is shared by every
 * instance. It re-enables clicks, removes the old children, and then stacks the header, the egg
 * background, the integral row and the description from top to bottom.
 */
package com.obvanex.client_ui;

import android.widget.RelativeLayout;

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
    // Set first so that the first click on the rebuilt screen reaches setLottery through the click
    // listener.
    this.hitEggs.bClickPanView = true;
    // The check guards only removeAllViews. rl must already be set, because the addView calls
    // below use it directly.
    if (LocHitEggs.rl != null)
      LocHitEggs.rl.removeAllViews();
    RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The header sits at the top, centred, 10 px below the parent's top edge, since setMargins
    // takes pixels.
    headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    headerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    headerParams.setMargins(0, 10, 0, 0);
    LocHitEggs.rl.addView(this.hitEggs.getHitEggsHeader(), headerParams);
    // The egg background gets a fixed size from eggsBgWidht and eggsBgHeight instead of wrapping
    // its content.
    RelativeLayout.LayoutParams eggsBgParams = new RelativeLayout.LayoutParams(this.hitEggs.eggsBgWidht, this.hitEggs.eggsBgHeight);
    // Views 10, 11 and 12 are the ids each added view stacks under.
    eggsBgParams.addRule(RelativeLayout.BELOW, 10);
    // eggsBgLeft is used as both the left and the right margin, with a 10 px gap above.
    eggsBgParams.setMargins(this.hitEggs.eggsBgLeft, 10, this.hitEggs.eggsBgLeft, 0);
    LocHitEggs.rl.addView(this.hitEggs.getHitEggsBg(), eggsBgParams);
    RelativeLayout.LayoutParams integralParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    integralParams.addRule(RelativeLayout.BELOW, 11);
    // DescribeWidht sets how far the integral row is indented from the left, with a 5 px gap
    // above.
    integralParams.setMargins(this.hitEggs.DescribeWidht, 5, 0, 0);
    LocHitEggs.rl.addView(this.hitEggs.getHitEggsIntegralLay(), integralParams);
    RelativeLayout.LayoutParams describeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    describeParams.addRule(RelativeLayout.BELOW, 12);
    // The description is centred horizontally, 5 px below the view with id 12.
    describeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    describeParams.setMargins(0, 5, 0, 0);
    LocHitEggs.rl.addView(this.hitEggs.getHitEggsDescribeBg(), describeParams);
    // postInvalidate requests a redraw and may be called from any thread.
    LocHitEggs.rl.postInvalidate();
  }
}
