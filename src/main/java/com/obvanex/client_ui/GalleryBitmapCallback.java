/*
 * Load-result listener that hands each result and its tag straight to the adapter's
 * bmpLoadCallback, always passing true as the third argument.
 */
package com.obvanex.client_ui;

import com.obvanex.appmill.download.LoadResultListener;

final class GalleryBitmapCallback
  implements LoadResultListener
{
  final GalleryAdapter adapter;

  GalleryBitmapCallback(GalleryAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onResult(Object result, Object tag)
  {
    this.adapter.bmpLoadCallback(result, tag, true);
  }
}
