/*
 * Handles a side-menu list tap. The menu is toggled and the leftmenu view hidden first, then the
 * JSON in the view's tag supplies href, target and callback for navigation.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.widget.AdapterView;

import com.obvanex.appmill_m188.R;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

/** 侧边栏Item的点击监听类 */
final class SideMenuItemClickListener implements AdapterView.OnItemClickListener {

	final SideMenuPanel panel;

	SideMenuItemClickListener(SideMenuPanel sidemenupanel) {
		panel = sidemenupanel;
	}

	/** onItemClick回调 */
	@Override
	public final void onItemClick(AdapterView adapterview, View view, int pos,long id ) {
		panel.mScrollView.showOrHideSlideMenu();
		panel.mCtx.findViewById(R.id.leftmenu).setVisibility(View.GONE);
		JSONObject item = (JSONObject) view.getTag();
		if (item != null) {
			String href = JsonUtil.getString(item, "href", null);
			String target = JsonUtil.getString(item, "target", null);
			String onClickCallback = JsonUtil.getString(item,
					"onClickCallback", null);
			// Unlike the grid listener, an empty or blank href still navigates here; only null is
			// skipped, and the menu has already been toggled either way.
			if (href != null)
				panel.mCtx.navigate(href, target, null,onClickCallback);
		}
	}
}
