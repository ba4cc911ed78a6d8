/*
 * Click listener for the overflow gallery. It navigates only when the clicked item is the current
 * selection and its JSON tag has a non-empty href. Any other click, a missing tag or an empty href
 * does nothing.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.widget.AdapterView;

import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

final class GalleryOverflowClickListener
  implements AdapterView.OnItemClickListener
{
  final LocGallery gallery;

  GalleryOverflowClickListener(LocGallery gallery)
  {
    this.gallery = gallery;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    if (this.gallery.mOverflowGallery.getSelectedItemPosition() == position)
    {
      JSONObject item = (JSONObject)view.getTag();
      if (item != null)
      {
        String href = JsonUtil.getString(item, "href", null);
        String target = JsonUtil.getString(item, "target", null);
        if ((href != null) && (href.length() > 0))
          this.gallery.mCtx.navigateTo(href, target);
      }
    }
  }
}
