package com.obvanex.client_ui;

import android.view.View;
import android.widget.AdapterView;

import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

/**
 * Navigates only when the clicked overflow item is already the selected one and its href is not
 * empty.
 */
final class GalleryOverflowClickListener
  implements AdapterView.OnItemClickListener
{
  final LocGallery gallery;

  GalleryOverflowClickListener(LocGallery paramLocGallery)
  {
    this.gallery = paramLocGallery;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (this.gallery.mOverflowGallery.getSelectedItemPosition() == paramInt)
    {
      JSONObject localJSONObject = (JSONObject)paramView.getTag();
      if (localJSONObject != null)
      {
        String str1 = JsonUtil.getString(localJSONObject, "href", null);
        String str2 = JsonUtil.getString(localJSONObject, "target", null);
        if ((str1 != null) && (str1.length() > 0))
          this.gallery.mCtx.navigateTo(str1, str2);
      }
    }
  }
}
