/*
 * Sets a downloaded bitmap as the background of the view passed in as the tag.
 */
package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.obvanex.appmill.download.LoadResultListener;

final class HitEggsBitmapCallback
  implements LoadResultListener
{
  final LocHitEggs hitEggs;

  HitEggsBitmapCallback(LocHitEggs hitEggs)
  {
    this.hitEggs = hitEggs;
  }

  @Override
  public final void onResult(Object result, Object tag)
  {
    // Both casts throw ClassCastException if the tag is not a View or the result is not a Bitmap.
    // A null in either leaves the background unchanged.
    View view = (View)tag;
    Bitmap bitmap = (Bitmap)result;
    if ((view != null) && (bitmap != null))
      view.setBackgroundDrawable(new BitmapDrawable(bitmap));
  }
}
