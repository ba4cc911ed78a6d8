package com.obvanex.client_ui;

import com.obvanex.appmill.download.LoadResultListener;

/**
 * Passes loaded gallery bitmaps on to the adapter. The third argument is always true from this
 * path.
 */
final class GalleryBitmapCallback
  implements LoadResultListener
{
  final GalleryAdapter adapter;

  GalleryBitmapCallback(GalleryAdapter paramGalleryAdapter)
  {
    this.adapter = paramGalleryAdapter;
  }

  @Override
  public final void onResult(Object paramObject1, Object paramObject2)
  {
    this.adapter.bmpLoadCallback(paramObject1, paramObject2, true);
  }
}
