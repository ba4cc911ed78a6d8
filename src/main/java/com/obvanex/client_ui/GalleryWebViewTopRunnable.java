/*
 * Sets the current web view's top margin to the gallery's own top margin, so both start at the
 * same height, and logs the new margin.
 */
package com.obvanex.client_ui;

import android.util.Log;
import android.widget.RelativeLayout;

final class GalleryWebViewTopRunnable
  implements Runnable
{
  final LocGallery gallery;

  GalleryWebViewTopRunnable(LocGallery gallery)
  {
    this.gallery = gallery;
  }

  @Override
  public final void run()
  {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.gallery.mCtx.currentView().getLayoutParams();
    // Only topMargin is copied; the web view's other layout rules and margins stay as they were.
    params.topMargin = ((RelativeLayout.LayoutParams)this.gallery.mCurrent.getLayoutParams()).topMargin;
    this.gallery.mCtx.currentView().setLayoutParams(params);
    Log.i("setVisible", "in LocGallery1,over, set webview topMargin:" + params.topMargin);
  }
}
