/*
 * Shows the album name and publish time of the gallery item that has just been selected. It reads
 * both from the selected view's JSON tag and does nothing when the selection is cleared.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.widget.AdapterView;

import com.obvanex.appmill_m188.R;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

final class GalleryAlbumSelectionListener
  implements AdapterView.OnItemSelectedListener
{
  final LocGallery gallery;

  GalleryAlbumSelectionListener(LocGallery gallery)
  {
    this.gallery = gallery;
  }

  @Override
  public final void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    JSONObject item = (JSONObject)view.getTag();
    // A missing key falls back to an empty string. With no publishTime, the time label then shows
    // only the publish_time prefix.
    String albumName = JsonUtil.getString(item, "albumName", "");
    String publishTime = JsonUtil.getString(item, "publishTime", "");
    this.gallery.mAlbumName.setText(albumName);
    // For example, a publishTime of 2pm gives the publish_time string followed directly by 2pm,
    // with no separator added here.
    this.gallery.mAlbumTime.setText(this.gallery.mCtx.getString(R.string.publish_time) + publishTime);
  }

  @Override
  public final void onNothingSelected(AdapterView parent)
  {
  }
}
