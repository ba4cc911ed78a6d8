/*
 * Click listener for share panel buttons. It toggles the button's selected state, then reads href,
 * target and onClickCallback from the clicked view's JSON tag. It navigates only when href is
 * non-empty.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.obvanex.util.JsonUtil;
import com.obvanex.util.StatisticsReporter;

import org.json.JSONObject;

final class ShareButtonClickListener implements OnClickListener{
	
	final SharePanel panel;
	final Button button;
	
	ShareButtonClickListener(SharePanel panel, Button button){
		this.panel = panel;
		this.button = button;
	}
	
	@Override
	public final void onClick(View v) {

		boolean b = button.isSelected();
		button.setSelected(!b);
		JSONObject item = (JSONObject)v.getTag();
		if(item != null){
			String href = JsonUtil.getString(item, "href", null);
			String target = JsonUtil.getString(item, "target", null);
			String onClickCallback = JsonUtil.getString(item, "onClickCallback", null);
			if(href != null && href.length() > 0){

				panel.mCtx.navigate(href, target,null, onClickCallback);
			}
			// The action is reported to statistics even when href is null or empty.
			StatisticsReporter.handleJsAction(panel.mCtx, href);
		}
	
		
	}

}
