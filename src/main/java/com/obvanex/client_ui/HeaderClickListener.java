package com.obvanex.client_ui;

import android.view.View;

import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

/**
 * Header click handler. It resets the turntable and then navigates to the tag's href.
 */
final class HeaderClickListener
  implements View.OnClickListener
{
  final HeaderPanel panel;

  HeaderClickListener(HeaderPanel paramHeaderPanel)
  {
    this.panel = paramHeaderPanel;
  }

  @Override
  public final void onClick(View paramView)
  {
    JSONObject localJSONObject = (JSONObject)paramView.getTag();
    if (localJSONObject != null)
    {
      // The turntable is cleared only when the view has a tag, even if that tag has no href.
      LocTurntable localLocTurntable = new LocTurntable(this.panel.mCtx);
      localLocTurntable.clearTurntable();
      String str1 = JsonUtil.getString(localJSONObject, "href", null);
      String str2 = JsonUtil.getString(localJSONObject, "target", null);
      if (str1 != null)
        this.panel.mCtx.navigateTo(str1, str2);
    }
  }
}
