package com.obvanex.client_ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Watches for gallery children being removed. Every child is assumed to be an ImageView.
 */
final class GalleryHierarchyListener
  implements ViewGroup.OnHierarchyChangeListener
{
  final LocGallery gallery;

  GalleryHierarchyListener(LocGallery paramLocGallery)
  {
    this.gallery = paramLocGallery;
  }

  @Override
  public final void onChildViewAdded(View paramView1, View paramView2)
  {
  }

  @Override
  public final void onChildViewRemoved(View paramView1, View paramView2)
  {
    // A child that is not an ImageView throws ClassCastException here.
    ImageView localImageView = (ImageView)paramView2;
    Drawable localDrawable = localImageView.getDrawable();
    if ((localDrawable != null) && ((localDrawable instanceof BitmapDrawable)))
      ((BitmapDrawable)localDrawable).getBitmap();
  }
}
