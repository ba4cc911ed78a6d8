/*
 * Builds a bottom popup menu laid out as a grid of buttons from JSON. init finds the root layout
 * and creates the table and the popup. setAttribute reads height, visibility, column and row
 * counts and configures the popup. setContent then fills rows times columns of buttons from the
 * attributes array, each an equal share of the base width. receiveOpt dispatches a named operation
 * by reflection. showPopup dismisses a showing popup; otherwise it shows it only when visible is
 * set.
 */
package com.obvanex.client_ui;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.JsonUtil;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupWindowMenu extends AbsMenuPanel {

	
	WebActivity mCtx;
	PopupWindow popup =null;
	private View rootView;
    private TableLayout tablelayout;
    private int popupHeight;
    /**
     * Fixed at the base width and split evenly among the columns in setContent.
     */
    private int popupWidth = ButtonRenderer.baseWidth;
    private int column;
    private int row;
    private int mCurrentWidth;
    private boolean mVisible = false;
    @Override
    public void init(WebActivity ctx) {
    	super.init(ctx);
    	mCtx = ctx;
    	rootView = mCtx.findViewById(R.id.main_layout);
    	tablelayout = new TableLayout(mCtx);
    	popup = new PopupWindow(mCtx);
    }

    @Override
    public void receiveOpt(final JSONObject data) {
		final String name = data.optString("name");	
		try {
			Log.v("AbsMenuPanel:","name:"+name);
			// getMethod finds only public methods, including inherited ones, that take exactly one
			// JSONObject. An unknown name throws NoSuchMethodException, which the catch logs. A
			// missing value object skips the call.
			Method method = this.getClass().getMethod(name,JSONObject.class);
			final JSONObject value = data.optJSONObject("value");
			if (method != null) {
				if (value != null) {
					method.invoke(this, value);
				}
			}
		} catch (Exception e) {
			Log.v("AbsMenuPanel", "" + e.getMessage());
		}
	}
    @Override
	protected void renderBtn(Button btn, JSONObject child) {
    	ButtonRenderer.renderButton(btn, child);
    	return;
	}
    
    @Override
    public void setAttribute(JSONObject attr) {
		if (attr != null && attr != null) {					
			JSONObject attrs = attr.optJSONObject("attributes");
			// Height defaults to 56, columns to 5 and rows to 1.
			popupHeight = JsonUtil.getInt(attrs, "height", 56, true);
			// Visibility changes only when the key is present; otherwise it keeps the earlier
			// value, which starts as false.
			if(attrs.has("visible")) {
				mVisible = JsonUtil.getBoolean(attrs, "visible", false);
			}
			JsonUtil.getString(attrs, "bgimg", null);
			column = JsonUtil.getInt(attrs, "column", 5, false);
			row = JsonUtil.getInt(attrs, "row", 1, false);
			
		   // These calls use the popup and table created in init, so init must run first.
		   popup.setHeight(popupHeight);
		   popup.setWidth(popupWidth);
           popup.setContentView(tablelayout);
           popup.setAnimationStyle(R.style.mypopwindow_anim_style);
           popup.setBackgroundDrawable(mCtx.getResources()
				.getDrawable(R.drawable.poupwindowmenu_shape));
           popup.setFocusable(true);
           tablelayout.setLayoutParams(new ViewGroup.LayoutParams(
				   ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
           tablelayout.setFocusableInTouchMode(true);
           tablelayout.setOnKeyListener(new PopupMenuKeyListener(this));
		}
    }
    @Override
    public void setContent(JSONObject content) {
    	JSONArray children = JsonUtil.getJSONArray(content, "attributes",null);
		if (children != null) {
			// Integer share per button; a base width of 480 over 5 columns gives 96. column is 0
			// until setAttribute sets it, so setAttribute must run before this.
			mCurrentWidth = popupWidth / column;
			// Removing the old rows lets a repeated setContent replace the grid rather than add to
			// it.
			tablelayout.removeAllViews();
			for (int i = 0; i < row; i++) {
				TableRow trow = new TableRow(mCtx);
				for (int j = 0; j < this.column; j++) {
					// Row after row: each row takes the next column entries.
					final JSONObject child = JsonUtil.getJSONObject(children, i * column + j);
					Button btn = new Button(mCtx);
					try {
						// Each entry's width is set to the cell width before renderBtn reads it.
						child.put("width", mCurrentWidth);
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					renderBtn(btn, child);
					btn.setOnClickListener(new PopupMenuClickListener(this));		
					TableRow.LayoutParams p = new TableRow.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					p.gravity = Gravity.CENTER;
					p.weight = 1f;
					trow.addView(btn, p);
				}
				
				TableLayout.LayoutParams p = new TableLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				p.gravity = Gravity.CENTER_VERTICAL;
				tablelayout.addView(trow, p);
			}		
		}
    }
    
    public void showPopup(){
    	// Toggles the popup: a second call while it is showing closes it.
    	if (popup.isShowing()) {
    		popup.dismiss();
    	} else {
    		if(mVisible) {
	    		popup.update();
	    		popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    		}
    	}
    }
    
    public void setVisible(JSONObject data) {
    }
}
