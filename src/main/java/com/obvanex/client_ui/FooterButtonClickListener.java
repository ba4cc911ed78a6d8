package com.obvanex.client_ui;

import android.view.View;
import android.widget.Button;

import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

/**
 * Footer tab click handler. It clears every footer button, toggles the clicked one, and navigates
 * to the tab's href if one is set.
 */
final class FooterButtonClickListener
  implements View.OnClickListener
{
  final FooterPanel panel;
  final Button button;

  FooterButtonClickListener(FooterPanel paramFooterPanel, Button paramButton)
  {
    this.panel = paramFooterPanel;
    this.button = paramButton;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Reset all buttons first so that only this one can end up selected after the toggle.
    this.panel.initBtns();
    this.button.setSelected(!this.button.isSelected());
    JSONObject localJSONObject = (JSONObject)paramView.getTag();
    if (localJSONObject != null)
    {
      String str1 = JsonUtil.getString(localJSONObject, "href", null);
      String str2 = JsonUtil.getString(localJSONObject, "target", null);
      String str3 = JsonUtil.getString(localJSONObject, "onClickCallback", null);
      // With no href, the click only changes the selection state and does not navigate.
      if (str1 != null)
        this.panel.mCtx.navigate(str1, str2, null, str3);
    }
  }
}
