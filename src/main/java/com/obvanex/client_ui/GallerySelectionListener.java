/*
 * Selection listener that calls the gallery's setHeaderChild for each newly selected item, but
 * only while the context is in photo mode. Clearing the selection does nothing.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.widget.AdapterView;

final class GallerySelectionListener
  implements AdapterView.OnItemSelectedListener
{
  final LocGallery gallery;

  GallerySelectionListener(LocGallery gallery)
  {
    this.gallery = gallery;
  }

  @Override
  public final void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    if (this.gallery.mCtx.isPhotoMode())
      this.gallery.setHeaderChild();
  }

  @Override
  public final void onNothingSelected(AdapterView parent)
  {
  }
}
