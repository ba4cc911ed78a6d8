/*
 * Click listener for the gallery grid. It selects the clicked item and refreshes the grid adapter.
 * It then either calls a script function named in the tag's href with the clicked position, or,
 * when the href is empty, opens the single-picture view.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.widget.AdapterView;

import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

final class GalleryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final LocGallery gallery;

  GalleryItemClickListener(LocGallery gallery)
  {
    this.gallery = gallery;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // Selection and the adapter refresh happen before navigation, and they run even when the view
    // has no tag.
    parent.setSelection(position);
    this.gallery.mGridAdapter.notifyDataSetChanged();
    JSONObject item = (JSONObject)view.getTag();
    if (item != null)
    {
      String href = JsonUtil.getString(item, "href", null);
      String target = JsonUtil.getString(item, "target", null);
      if ((href != null) && (href.length() > 0))
      {
        // call the script function named in href with the clicked position as its argument
        int paren = href.indexOf("(");
        // For example, an href of show(0) clicked at position 4 becomes javascript:show(4), so the
        // original arguments are dropped. An href without an opening parenthesis does nothing.
        if (-1 != paren)
        {
          this.gallery.mCtx.navigateTo("javascript:" + href.substring(0, paren + 1) + position + ")", target);
        }
      }
      else
      {
        // Reached only when the href is missing or empty.
        this.gallery.startViewSinglePicActivity(position);
      }
    }
  }
}
