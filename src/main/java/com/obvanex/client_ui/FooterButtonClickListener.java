/*
 * Handles a click on a footer button. It calls the panel's initBtns, flips this button's selected
 * state, and then navigates through the panel's context if the clicked view's JSON tag has an
 * href, passing the tag's target and onClickCallback with it.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.widget.Button;

import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

final class FooterButtonClickListener
  implements View.OnClickListener
{
  final FooterPanel panel;
  final Button button;

  FooterButtonClickListener(FooterPanel panel, Button button)
  {
    this.panel = panel;
    this.button = button;
  }

  @Override
  public final void onClick(View view)
  {
    // initBtns runs before the flip, so the toggle on this button is applied on top of whatever
    // initBtns sets.
    this.panel.initBtns();
    this.button.setSelected(!this.button.isSelected());
    JSONObject item = (JSONObject)view.getTag();
    if (item != null)
    {
      String href = JsonUtil.getString(item, "href", null);
      String target = JsonUtil.getString(item, "target", null);
      String onClickCallback = JsonUtil.getString(item, "onClickCallback", null);
      // A tag without an href only changes the selection, and a view with no tag skips navigation
      // entirely.
      if (href != null)
        this.panel.mCtx.navigate(href, target, null, onClickCallback);
    }
  }
}
