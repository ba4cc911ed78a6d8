/*
 * Waits three seconds, then calls the turntable's RefreshUI and re-enables clicks on the plate
 * view.
 */
package com.obvanex.client_ui;

final class TurntableRefreshRunnable
  implements Runnable
{
  final LocTurntable turntable;

  TurntableRefreshRunnable(LocTurntable turntable)
  {
    this.turntable = turntable;
  }

  @Override
  public final void run()
  {
    try
    {
      // Blocks the thread that runs this. An interrupt prints the stack trace and skips both the
      // refresh and the flag reset.
      Thread.sleep(3000L);
      this.turntable.RefreshUI();
      this.turntable.bClickPanView = true;
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }
}
