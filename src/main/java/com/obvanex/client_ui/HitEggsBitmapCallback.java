package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.obvanex.appmill.download.LoadResultListener;

/**
 * Sets a loaded bitmap as the background of the target view, skipping if either is null.
 */
final class HitEggsBitmapCallback
  implements LoadResultListener
{
  final LocHitEggs hitEggs;

  HitEggsBitmapCallback(LocHitEggs paramLocHitEggs)
  {
    this.hitEggs = paramLocHitEggs;
  }

  @Override
  public final void onResult(Object paramObject1, Object paramObject2)
  {
    View localView = (View)paramObject2;
    Bitmap localBitmap = (Bitmap)paramObject1;
    if ((localView != null) && (localBitmap != null))
      localView.setBackgroundDrawable(new BitmapDrawable(localBitmap));
  }
}
