package com.obvanex.client_ui;

import android.util.Log;
import android.widget.RelativeLayout;

/**
 * Moves the current web view to the same top margin as the gallery, so it sits over it.
 */
final class GalleryWebViewTopRunnable
  implements Runnable
{
  final LocGallery gallery;

  GalleryWebViewTopRunnable(LocGallery paramLocGallery)
  {
    this.gallery = paramLocGallery;
  }

  @Override
  public final void run()
  {
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)this.gallery.mCtx.currentView().getLayoutParams();
    localLayoutParams.topMargin = ((RelativeLayout.LayoutParams)this.gallery.mCurrent.getLayoutParams()).topMargin;
    this.gallery.mCtx.currentView().setLayoutParams(localLayoutParams);
    Log.i("setVisible", "in LocGallery1,over, set webview topMargin:" + localLayoutParams.topMargin);
  }
}
