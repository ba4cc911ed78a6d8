package com.obvanex.client_ui;

import android.view.View;

/**
 * Hides the hit-eggs layout and shows the page again.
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
    LocHitEggs.rl.setVisibility(View.GONE);
    this.hitEggs.mCtx.appView.setVisibility(View.VISIBLE);
  }
}
