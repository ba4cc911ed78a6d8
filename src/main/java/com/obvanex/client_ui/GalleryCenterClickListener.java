package com.obvanex.client_ui;

import android.view.View;
import android.widget.AdapterView;

import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

/**
 * Acts only on a click on the item that is already centred. Other clicks just scroll the gallery.
 */
final class GalleryCenterClickListener
  implements AdapterView.OnItemClickListener
{
  final LocGallery gallery;

  GalleryCenterClickListener(LocGallery paramLocGallery)
  {
    this.gallery = paramLocGallery;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (this.gallery.mComGallery.getSelectedItemPosition() == paramInt)
    {
      JSONObject localJSONObject = (JSONObject)paramView.getTag();
      if (localJSONObject != null)
      {
        String str1 = JsonUtil.getString(localJSONObject, "href", null);
        String str2 = JsonUtil.getString(localJSONObject, "target", null);
        if ((str1 != null) && (str1.length() > 0))
        {
          // An href takes priority, and the return skips the context-menu toggle.
          this.gallery.mCtx.navigateTo(str1, str2);
          return;
        }
        // Without an href, photo mode toggles the context menu instead.
        if (this.gallery.mCtx.isPhotoMode())
          this.gallery.changeContextMenuDisplay();
      }
    }
  }
}
