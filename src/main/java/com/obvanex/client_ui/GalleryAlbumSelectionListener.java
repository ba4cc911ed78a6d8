package com.obvanex.client_ui;

import android.view.View;
import android.widget.AdapterView;

import com.obvanex.appmill_m188.R;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

/**
 * Shows the selected album's name and publish time. Missing keys fall back to empty text.
 */
final class GalleryAlbumSelectionListener
  implements AdapterView.OnItemSelectedListener
{
  final LocGallery gallery;

  GalleryAlbumSelectionListener(LocGallery paramLocGallery)
  {
    this.gallery = paramLocGallery;
  }

  @Override
  public final void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    JSONObject localJSONObject = (JSONObject)paramView.getTag();
    // The tag may be null; the lookup relies on getString returning the default in that case.
    String str1 = JsonUtil.getString(localJSONObject, "albumName", "");
    String str2 = JsonUtil.getString(localJSONObject, "publishTime", "");
    this.gallery.mAlbumName.setText(str1);
    this.gallery.mAlbumTime.setText(this.gallery.mCtx.getString(R.string.publish_time) + str2);
  }

  @Override
  public final void onNothingSelected(AdapterView paramAdapterView)
  {
  }
}
