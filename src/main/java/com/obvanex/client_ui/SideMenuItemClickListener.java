package com.obvanex.client_ui;

import android.view.View;
import android.widget.AdapterView;

import com.obvanex.appmill_m188.R;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

/** 侧边栏Item的点击监听类 */
final class SideMenuItemClickListener implements AdapterView.OnItemClickListener {

	final SideMenuPanel panel;

	/**
	 * Item click listener for the side menu list; the menu always closes, even when the item has
	 * no tag.
	 */
	SideMenuItemClickListener(SideMenuPanel sidemenupanel) {
		panel = sidemenupanel;
	}

	/** onItemClick回调 */
	@Override
	public final void onItemClick(AdapterView adapterview, View view, int pos,long id ) {
		panel.mScrollView.showOrHideSlideMenu();
		panel.mCtx.findViewById(R.id.leftmenu).setVisibility(View.GONE);
		Object obj = (JSONObject) view.getTag();
		if (obj != null) {
			String href = JsonUtil.getString((JSONObject) obj, "href", (String) null);
			String target = JsonUtil.getString((JSONObject) obj, "target", (String) null);
			String onClickCallback = JsonUtil.getString(((JSONObject) obj),
					"onClickCallback", (String) null);
			// An empty href is still navigated; only null is skipped.
			if (href != null)
				panel.mCtx.navigate(href, target, null,onClickCallback);
		}
	}
}
