/*
 * Loads the turntable image into a new plate view. A non-null bitmap is scaled to the turntable's
 * size and cached under rotaryPic. It is then wrapped in a new PlayPlateView with the plate_points
 * image and listData, and that view is added to TBGLayout.
 */
package com.obvanex.client_ui;

import android.graphics.Bitmap;

import com.obvanex.appmill.download.LoadResultListener;
import com.obvanex.appmill_m188.R;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.ImageCache;

final class TurntableBitmapCallback
  implements LoadResultListener
{
  final LocTurntable turntable;

  TurntableBitmapCallback(LocTurntable turntable)
  {
    this.turntable = turntable;
  }

  @Override
  public final void onResult(Object result, Object tag)
  {
    Bitmap bitmap = (Bitmap)result;
    // A null result leaves the layout and the cache untouched.
    if (bitmap != null)
    {
      Bitmap scaled = ButtonRenderer.resizeBitmap(bitmap, this.turntable.turntablewidht, this.turntable.turntableheight);
      ImageCache.getInstance(this.turntable.mCtx).put(this.turntable.rotaryPic, scaled);
      // The new view replaces the static LocTurntable.ppv, which is shared by every instance. It
      // is built from the scaled bitmap, so the cached copy and the displayed copy are the same
      // object.
      LocTurntable.ppv = new PlayPlateView(this.turntable.mCtx, null, scaled, this.turntable.getBitmap(R.drawable.plate_points), this.turntable.listData);
      LocTurntable.ppv.setId(1);
      this.turntable.TBGLayout.addView(LocTurntable.ppv);
      // rl is static and must be set before this runs.
      LocTurntable.rl.postInvalidate();
    }
  }
}
