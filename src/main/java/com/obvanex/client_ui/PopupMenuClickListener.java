/*
 * Click listener for popup menu items. The clicked view's tag holds the item JSON, whose href and
 * target go to navigateTo before the popup is dismissed.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

final class PopupMenuClickListener implements OnClickListener{
	final PopupWindowMenu menu;
	PopupMenuClickListener(PopupWindowMenu menu){
		this.menu = menu;
	}
	@Override
	public final void onClick(View v) {
		JSONObject item = (JSONObject)v.getTag();
		if (item != null) {
			String href = JsonUtil.getString(item, "href", null);
			String target = JsonUtil.getString(item, "target", null);
			if (href != null) {
				menu.mCtx.navigateTo(href, target);
			}
			
			// A missing href still dismisses the popup; a view without a tag does nothing.
			menu.popup.dismiss();
		}
	}

}
