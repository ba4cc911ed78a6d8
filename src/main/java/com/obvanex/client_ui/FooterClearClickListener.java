package com.obvanex.client_ui;

import android.view.View;
import android.widget.Button;

import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

/**
 * Footer click handler that also resets the turntable and hit-eggs screens before it navigates.
 */
final class FooterClearClickListener
  implements View.OnClickListener
{
  final FooterPanel panel;
  final Button button;

  FooterClearClickListener(FooterPanel paramFooterPanel, Button paramButton)
  {
    this.panel = paramFooterPanel;
    this.button = paramButton;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.panel.initBtns();
    LocTurntable localLocTurntable = new LocTurntable(this.panel.mCtx);
    // Clear both game screens before navigating so that neither game is left running under the new
    // page.
    localLocTurntable.clearTurntable();
    LocHitEggs localLocHitEggs = new LocHitEggs(this.panel.mCtx);
    localLocHitEggs.cleanAction();
    // The selection toggle happens after initBtns, so this button's state is the only one flipped.
    this.button.setSelected(!this.button.isSelected());
    JSONObject localJSONObject = (JSONObject)paramView.getTag();
    if (localJSONObject != null)
    {
      String str1 = JsonUtil.getString(localJSONObject, "href", null);
      String str2 = JsonUtil.getString(localJSONObject, "target", null);
      String str3 = JsonUtil.getString(localJSONObject, "onClickCallback", null);
      // Navigation only happens when the tag holds an href; target and callback may be null.
      if (str1 != null)
        this.panel.mCtx.navigate(str1, str2, null, str3);
    }
  }
}
