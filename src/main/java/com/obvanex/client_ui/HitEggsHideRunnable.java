package com.obvanex.client_ui;

/**
 * Hides the hit-eggs layout and shows the page again; 8 is View.GONE, 0 View.VISIBLE.
 */
final class HitEggsHideRunnable
  implements Runnable
{
  final LocHitEggs hitEggs;

  HitEggsHideRunnable(LocHitEggs hitEggs)
  {
    this.hitEggs = hitEggs;
  }

  @Override
  public final void run()
  {
    LocHitEggs.rl.setVisibility(8);
    this.hitEggs.mCtx.appView.setVisibility(0);
  }
}
