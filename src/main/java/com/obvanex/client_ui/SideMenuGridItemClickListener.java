/*
 * Handles a tap on a side-menu grid button. All buttons are reset through the adapter, this
 * button's selected state is flipped, and the item JSON in the clicked view's tag drives
 * navigation.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.widget.Button;

import com.obvanex.appmill_m188.R;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

/**
 * 侧边栏GridView Item的监听类
 * 
 */
final class SideMenuGridItemClickListener implements View.OnClickListener {

	final SideMenuGridAdpater adapter;
	final Button button;

	SideMenuGridItemClickListener(SideMenuGridAdpater sidemenugridadpater,
			Button button) {
		adapter = sidemenugridadpater;
		this.button = button;

	}

	/** onClick回调 */
	@Override
	public final void onClick(View v) {
		adapter.initBtns();
		boolean flag = button.isSelected();
		button.setSelected(!flag);
		JSONObject item = (JSONObject) v.getTag();
		if (item != null) {
			String href = JsonUtil.getString(item, "href", null);
			String target = JsonUtil.getString(item, "target",
					null);
			String onClickCallback = JsonUtil.getString(item,
					"onClickCallback", null);
			// Only a non-blank href navigates and closes the menu; a blank or missing href leaves
			// the menu open with the button's selection toggled.
			if (href != null && href.trim().length() != 0) {
				adapter.mContext.navigate(href, target, null, onClickCallback);
				adapter.mContext.getScrollView().showOrHideSlideMenu();
				adapter.mContext.findViewById(R.id.leftmenu).setVisibility(
						View.GONE);
			}
		}
	}
}
