/*
 * Base for menu panels driven by JSON. init stores the activity and finds the main content layout.
 * setRootView supplies the panel that getView, setAttribute and setViewAttribute work on, so it
 * comes before them, and getView returns null until it is set. receiveOpt dispatches an operation
 * by name to a public method of the concrete class. setAttribute styles the panel itself, while
 * setViewAttribute styles buttons inside it by view id and wires click listeners for entries that
 * have an href.
 */
package com.obvanex.client_ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.JsonUtil;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsMenuPanel implements IModule {
	
	private ViewGroup mPanel;
	protected WebActivity mCtx;
	protected RelativeLayout mMainContentLayout;
	protected final int LAYOUT_OVER_WEB = 2;
	protected final int LAYOUT_TOP_WEB = 1;
	protected int mLayout = LAYOUT_TOP_WEB;
	
	public void clearSelf() {}
	
	protected ViewGroup getRootView(){
		return mPanel;
	}
	
	protected View getView(int ViewId){
		if(mPanel==null) return null;
		return mPanel.findViewById(ViewId);
	}
	
	/**
	 * @name 内容填充
	 * @param content
	 */
	public abstract void setContent(JSONObject content) ;
	
	/**
	 * 设置根view
	 * @param panel
	 */
	public void setRootView(ViewGroup panel) {
		mPanel = panel;
	}
	
	public void init(WebActivity ctx) {
		mCtx = ctx;
		mMainContentLayout = (RelativeLayout)mCtx.findViewById(R.id.mainContent);
	}
	/**
	 * Looks up a public method on the runtime class that has the name in opt and takes one
	 * JSONObject, then calls it with opt's value object. For example,
	 * {"name":"setContent","value":{...}} calls setContent. A missing method or value does
	 * nothing, and an exception thrown from the call is swallowed.
	 */
	public void receiveOpt(JSONObject opt){
		
		String funcName = opt.optString("name");
			try{
				Log.v("AbsMenuPanel:", "name:"+funcName);
				Method func = this.getClass().getMethod(funcName, JSONObject.class);
				JSONObject val = opt.optJSONObject("value");
				if(func!=null && val!=null){
					func.invoke(this, val);
				}
			}catch(Exception e) {}
	}
	public void setAttribute(JSONObject attr){
		JSONObject root = attr.optJSONObject("attributes");
		if(root!=null){
			String value=JsonUtil.getString(root, "bgColor", null);
			int bgColor = AppConstants.parseColor(value);
			// A result of -2 from parseColor is treated as no colour, so the background is left as
			// it is.
			if(-2 != bgColor) {
				ButtonRenderer.setViewBackgroundColor(mPanel, bgColor);
			}
			value = JsonUtil.getString(root, "bgImg", null);
			if(value!=null && value.length()>0)
				ButtonRenderer.loadViewBackground(mPanel, value);
			// When the visible key is missing, the panel is shown.
			boolean b = JsonUtil.getBoolean(root, "visible", true);
			ButtonRenderer.setViewVisible(mPanel, b);
			b = JsonUtil.getBoolean(root, "enable", true);
			ButtonRenderer.init();
		}
	}
	public void setViewAttribute(JSONObject content){
		JSONArray attributes = JsonUtil.getJSONArray(content, "attributes", null);
		if(attributes!=null){
			for (int i = 0; i < attributes.length(); i++) {
				JSONObject attr = JsonUtil.getJSONObject(attributes, i);
				if(attr!=null){
					int id = JsonUtil.getInt(attr, "viewId", -1, false);
					// A missing viewId or view skips only that entry.
					if(-1 == id)
						continue;
						Button button = (Button)getView(id);
						if(button==null)
							continue;
						// Styling goes through renderBtn, which is empty here, so subclasses
						// decide how a button looks.
						renderBtn(button, attr);
						renderbtnAction(attr, button);
				}
			}
		}
	}
	protected void renderBtn(Button view, JSONObject content) {
	};
	/**
	 * Only the presence of href is checked here, and the listener is given this panel and the
	 * button.
	 */
	public void renderbtnAction(JSONObject content, Button btn){
		String actionUrl = JsonUtil.getString(content, "href", null);

		if(actionUrl != null){
			btn.setOnClickListener(new MenuItemClickListener(this, btn));
		}
	}
}
