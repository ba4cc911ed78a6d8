/*
 * Click listener for the main gallery that acts only on the item that is already selected. A
 * non-empty href in the item's tag navigates; otherwise, in photo mode, changeContextMenuDisplay
 * is called.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.widget.AdapterView;

import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

final class GalleryCenterClickListener
  implements AdapterView.OnItemClickListener
{
  final LocGallery gallery;

  GalleryCenterClickListener(LocGallery gallery)
  {
    this.gallery = gallery;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // Clicks on any item other than the current selection are ignored here.
    if (this.gallery.mComGallery.getSelectedItemPosition() == position)
    {
      JSONObject item = (JSONObject)view.getTag();
      if (item != null)
      {
        String href = JsonUtil.getString(item, "href", null);
        String target = JsonUtil.getString(item, "target", null);
        // An empty href counts the same as a missing one. After navigating, the early return skips
        // the photo-mode menu change.
        if ((href != null) && (href.length() > 0))
        {
          this.gallery.mCtx.navigateTo(href, target);
          return;
        }
        if (this.gallery.mCtx.isPhotoMode())
          this.gallery.changeContextMenuDisplay();
      }
    }
  }
}
