/*
 * Hierarchy listener on the gallery that ignores added children. For each removed child it reads
 * the drawable, and for a BitmapDrawable it also fetches the bitmap.
 */
package com.obvanex.client_ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class GalleryHierarchyListener
  implements ViewGroup.OnHierarchyChangeListener
{
  final LocGallery gallery;

  GalleryHierarchyListener(LocGallery gallery)
  {
    this.gallery = gallery;
  }

  @Override
  public final void onChildViewAdded(View parent, View child)
  {
  }

  @Override
  public final void onChildViewRemoved(View parent, View child)
  {
    // Every child removed from the gallery must be an ImageView, or this cast throws
    // ClassCastException.
    ImageView imageView = (ImageView)child;
    Drawable drawable = imageView.getDrawable();
    if ((drawable != null) && ((drawable instanceof BitmapDrawable)))
      ((BitmapDrawable)drawable).getBitmap();
  }
}
