/*
 * Holds one gallery image request: the owning adapter, the image URL and the ImageLoadTask given
 * with it.
 */
package com.obvanex.client_ui;

import com.obvanex.appmill.download.ImageLoadTask;

final class GalleryImageRequest
{
  final GalleryAdapter adapter;
  /**
   * Unlike adapter, url and callback are not final and can be reassigned.
   */
  ImageLoadTask callback;
  String url;

  public GalleryImageRequest(GalleryAdapter adapter, String url, ImageLoadTask callback)
  {
    this.adapter = adapter;
    this.url = url;
    this.callback = callback;
  }
}
