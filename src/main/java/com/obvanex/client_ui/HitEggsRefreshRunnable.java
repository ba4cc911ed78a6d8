/*
 * Waits three seconds, then calls RefreshUI and re-enables clicks.
 */
package com.obvanex.client_ui;

final class HitEggsRefreshRunnable
  implements Runnable
{
  final LocHitEggs hitEggs;

  HitEggsRefreshRunnable(LocHitEggs hitEggs)
  {
    this.hitEggs = hitEggs;
  }

  @Override
  public final void run()
  {
    try
    {
      // Blocks whatever thread runs this. An interrupt skips both the refresh and the flag reset.
      Thread.sleep(3000L);
      this.hitEggs.RefreshUI();
      this.hitEggs.bClickPanView = true;
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }
}
