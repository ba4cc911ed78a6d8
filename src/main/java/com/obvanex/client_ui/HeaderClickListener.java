/*
 * Click listener for header items. For a view with a JSON tag it clears the turntable through a
 * new LocTurntable on the panel's context, then navigates to the tag's href and target if an href
 * exists.
 */
package com.obvanex.client_ui;

import android.view.View;

import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

final class HeaderClickListener
  implements View.OnClickListener
{
  final HeaderPanel panel;

  HeaderClickListener(HeaderPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view)
  {
    JSONObject item = (JSONObject)view.getTag();
    if (item != null)
    {
      // The clear runs for any tagged click, even one whose tag has no href.
      new LocTurntable(this.panel.mCtx).clearTurntable();
      String href = JsonUtil.getString(item, "href", null);
      String target = JsonUtil.getString(item, "target", null);
      if (href != null)
        this.panel.mCtx.navigateTo(href, target);
    }
  }
}
