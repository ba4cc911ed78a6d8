/*
 * Starts one lottery through setLottery while bClickPanView is true.
 */
package com.obvanex.client_ui;

import android.view.View;

final class HitEggsClickListener
  implements View.OnClickListener
{
  final LocHitEggs hitEggs;

  HitEggsClickListener(LocHitEggs hitEggs)
  {
    this.hitEggs = hitEggs;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.hitEggs.bClickPanView)
    {
      // Cleared before setLottery, so further clicks are ignored until the layout or refresh
      // runnable sets the flag back to true.
      this.hitEggs.bClickPanView = false;
      this.hitEggs.setLottery();
    }
  }
}
