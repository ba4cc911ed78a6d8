package com.obvanex.client_ui;

import android.view.View;
import android.widget.AdapterView;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

/**
 * Gallery item click handler. It either calls a script function or opens the single-picture view.
 */
final class GalleryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final LocGallery gallery;

  GalleryItemClickListener(LocGallery paramLocGallery)
  {
    this.gallery = paramLocGallery;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Redraw the grid so the new selection is shown before any navigation happens.
    paramAdapterView.setSelection(paramInt);
    this.gallery.mGridAdapter.notifyDataSetChanged();
    JSONObject localJSONObject = (JSONObject)paramView.getTag();
    if (localJSONObject != null)
    {
      String str1 = JsonUtil.getString(localJSONObject, "href", null);
      String str2 = JsonUtil.getString(localJSONObject, "target", null);
      if ((str1 != null) && (str1.length() > 0))
      {
        // call the script function named in href with the clicked position as its argument
        int i = str1.indexOf("(");
        // An href without "(" does nothing. For example, "show(x)" at position 3 becomes
        // "javascript:show(3)".
        if (-1 != i)
        {
          WebActivity localWebActivity = this.gallery.mCtx;
          localWebActivity.navigateTo("javascript:" + str1.substring(0, i + 1) + paramInt + ")", str2);
        }
      }
      else
      {
        // Only an empty or missing href opens the picture viewer.
        this.gallery.startViewSinglePicActivity(paramInt);
      }
    }
  }
}
