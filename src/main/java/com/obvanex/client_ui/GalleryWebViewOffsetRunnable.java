/*
 * Moves the current web view down below the gallery. The web view's top margin becomes the
 * gallery's top margin plus the gallery's height, or plus zero while the gallery is hidden.
 */
package com.obvanex.client_ui;

import android.util.Log;
import android.widget.RelativeLayout;

final class GalleryWebViewOffsetRunnable
  implements Runnable
{
  final LocGallery gallery;

  GalleryWebViewOffsetRunnable(LocGallery gallery)
  {
    this.gallery = gallery;
  }

  @Override
  public final void run()
  {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.gallery.mCtx.currentView().getLayoutParams();
    // getHeight returns 0 until the gallery has been laid out. For example, a top margin of 50 and
    // a height of 200 give 250 when visible and 50 when hidden.
    int galleryHeight = this.gallery.mVisible ? this.gallery.mCurrent.getHeight() : 0;
    params.topMargin = (((RelativeLayout.LayoutParams)this.gallery.mCurrent.getLayoutParams()).topMargin + galleryHeight);
    this.gallery.mCtx.currentView().setLayoutParams(params);
    Log.i("setVisible", "in LocGallery2, top, set webview topMargin:" + params.topMargin);
  }
}
