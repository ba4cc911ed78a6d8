/*
 * Click handler for a menu button: each click flips the button's selected state, then reads the
 * clicked view's JSON tag and, if it has an href, asks the owning panel's context to navigate with
 * that href, target and onClickCallback name.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.widget.Button;

import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

/**
 * Menu item listener.
 */
final class MenuItemClickListener implements View.OnClickListener {
	final Button button;
	final AbsMenuPanel panel;

	MenuItemClickListener(AbsMenuPanel panel, Button btn) {
		this.panel = panel;
		button = btn;
	}

	@Override
	public final void onClick(View arg0) {

		final boolean selected = (button.isSelected());
		button.setSelected(!selected);

		JSONObject opt = (JSONObject) arg0.getTag();
		if (opt != null) {
			String jumpTo = JsonUtil.getString(opt, "href", null);
			String target = JsonUtil.getString(opt, "target", null);
			String onClickCallback = JsonUtil.getString(opt, "onClickCallback",
					null);
			if (jumpTo != null) {
				this.panel.mCtx.navigate(jumpTo, target, null, onClickCallback);
			}
		}
	}
}
