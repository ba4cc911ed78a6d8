/*
 * Works like the plain footer button click, with one addition. Before the toggle it clears the
 * turntable and the hit-eggs state, and then it navigates with the tag's href, target and
 * onClickCallback when an href is present.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.widget.Button;

import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

final class FooterClearClickListener
  implements View.OnClickListener
{
  final FooterPanel panel;
  final Button button;

  FooterClearClickListener(FooterPanel panel, Button button)
  {
    this.panel = panel;
    this.button = button;
  }

  @Override
  public final void onClick(View view)
  {
    this.panel.initBtns();
    // A new LocTurntable and a new LocHitEggs are built on the panel's context just to call their
    // clear methods. Both calls run on every click, before the selection flip and before the tag
    // is read.
    new LocTurntable(this.panel.mCtx).clearTurntable();
    new LocHitEggs(this.panel.mCtx).cleanAction();
    this.button.setSelected(!this.button.isSelected());
    JSONObject item = (JSONObject)view.getTag();
    if (item != null)
    {
      String href = JsonUtil.getString(item, "href", null);
      String target = JsonUtil.getString(item, "target", null);
      String onClickCallback = JsonUtil.getString(item, "onClickCallback", null);
      if (href != null)
        this.panel.mCtx.navigate(href, target, null, onClickCallback);
    }
  }
}
