package com.obvanex.client_ui;

import com.obvanex.appmill.download.ImageLoadTask;

/**
 * Pairs a pending image URL with the load task that will receive its result.
 */
final class GalleryImageRequest
{
  final GalleryAdapter adapter;
  ImageLoadTask callback;
  String url;

  public GalleryImageRequest(GalleryAdapter paramGalleryAdapter, String paramString, ImageLoadTask paramImageLoadTask)
  {
    this.adapter = paramGalleryAdapter;
    this.url = paramString;
    this.callback = paramImageLoadTask;
  }
}
