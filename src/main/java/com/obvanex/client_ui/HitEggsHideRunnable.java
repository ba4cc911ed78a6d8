package com.obvanex.client_ui;

/**
 * Hides the hit-eggs layout; 8 is View.GONE.
 */
final class HitEggsHideRunnable
  implements Runnable
{
  final LocHitEggs hitEggs;

  HitEggsHideRunnable(LocHitEggs paramLocHitEggs)
  {
    this.hitEggs = paramLocHitEggs;
  }

  @Override
  public final void run()
  {
    LocHitEggs.rl.setVisibility(8);
  }
}
