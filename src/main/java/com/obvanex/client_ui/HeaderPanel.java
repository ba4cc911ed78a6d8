/*
 * Builds the top bar inside the layout with id top. setContent turns each entry of the
 * "attributes" array into a button placed by its layout code. setAttribute reads the bar's own
 * layout and posts a runnable that adjusts the root. init must run first, because both methods use
 * the root view it stores. In photo mode the gallery supplies the text of two buttons, and the
 * layout is forced to LAYOUT_RIGHT.
 */
package com.obvanex.client_ui;

import android.widget.Button;
import android.widget.RelativeLayout;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 顶部的标题显示栏
 */
public class HeaderPanel extends AbsMenuPanel {
	private RelativeLayout mRoot;
	/**
	 * Codes 1 to 3 place a button against the parent; codes 4 and 5 place it beside the last LEFT
	 * or RIGHT button.
	 */
	public static final int LAYOUT_LEFT = 1;
	public static final int LAYOUT_RIGHT = 2;
	public static final int LAYOUT_CENTER = 3;
	public static final int LAYOUT_ALIGN_LEFT = 4; 
	public static final int LAYOUT_ALIGN_RIGHT = 5;
	Button btn;
	
	private void addButton(int btnId, RelativeLayout.LayoutParams params, JSONObject json){
        // header的margin在此处实现
        int[] margin = JsonUtil.getIntArray(json.optJSONArray("margin"));
        // Margin values are in the order top, right, bottom, left; with fewer than four values the
        // default margins stay.
        if(margin != null && margin.length >= 4){
               params.topMargin = margin[0];
               params.rightMargin = margin[1];
               params.bottomMargin = margin[2];
               params.leftMargin = margin[3];
        }
        
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        Button btn = new Button(mCtx);
        btn.setId(btnId);
        btn.setLayoutParams(params);
        renderBtn(btn, json);
        // 只有设置了Href属性的组件才会被赋予OnclickListener
        if(JsonUtil.getString(json, "href", null) != null){
        	btn.setOnClickListener(new HeaderClickListener(HeaderPanel.this));
        }
        mRoot.addView(btn);
	}
	
	@Override
	public void init(WebActivity ctx) {
		super.init(ctx);
		// Stored here and read by setAttribute, setContent and addButton, so init must run before
		// them.
		mRoot = (RelativeLayout) ctx.findViewById(R.id.top);
		setRootView(mRoot);
	}
	
	@Override
	protected void renderBtn(Button btn, JSONObject json){
		ButtonRenderer.renderButton(btn, json);
		// photo title
		if (mCtx.isPhotoMode()) {
			// Compares the view id, not the layout code; ids default to entry order, so the second
			// entry shows the praise count and the third the title unless viewId says otherwise.
			if (btn.getId() == LAYOUT_RIGHT) {
				btn.setText(mCtx.getGallery().getViewPicPraiseNum());
			} else if (btn.getId() == LAYOUT_CENTER) {
				btn.setText(mCtx.getGallery().getViewPicTitle());
			}
		}
	}
	
	@Override
	public void setAttribute(final JSONObject json) {
		super.setAttribute(json);
		JSONObject attr = json.optJSONObject("attributes");
		if(attr != null){
			// A missing or null layout keeps the current mLayout.
			if(attr.isNull("layout") == false){
				mLayout = JsonUtil.getInt(attr, "layout", mLayout, false);
			}
			if (mCtx.isPhotoMode()) {
				mLayout = LAYOUT_RIGHT;
			}
			if(mLayout == LAYOUT_RIGHT) {
				// post queues the runnable on the root's message queue, so it runs after the
				// current call returns.
				mRoot.post(new HeaderAlignTopRunnable(this));	
			} else if(mLayout == LAYOUT_LEFT) {
				mRoot.post(new HeaderBelowRunnable(this));
			}
		}
	}

	@Override
	public void setContent(final JSONObject json) {
		JSONArray contentArray = JsonUtil.getJSONArray(json, "attributes", null);
		if (contentArray != null && contentArray.length() != 0) {
			// Old buttons are cleared only when new content is non-empty; a missing or empty array
			// leaves the bar unchanged.
			mRoot.removeAllViews();
			
			int btnId = 1;
			int layoutIndex = 1;
			int alignTopId = -1;
			int alignBelowId = -1;
			JSONObject alignBelow = null;
			JSONObject alignAbove = null;
			for (int i = 0; i < contentArray.length(); i++) {
				JSONObject attr = JsonUtil.getJSONObject(contentArray,i);
				if(attr != null){
					// 未指定时，viewId和layout默认取按钮的序号
					int viewId = JsonUtil.getInt(attr, "viewId", btnId++, false);
					int layout = JsonUtil.getInt(attr, "layout", layoutIndex++, false);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						switch (layout) {
							case LAYOUT_RIGHT:
								params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								alignTopId = viewId;
								addButton(viewId, params, attr);
								break;
							case LAYOUT_LEFT:
								params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								alignBelowId = viewId;
								addButton(viewId, params, attr);
								break;
							case LAYOUT_CENTER:
								params.addRule(RelativeLayout.CENTER_IN_PARENT);
								addButton(viewId, params, attr);
								break;
							case LAYOUT_ALIGN_LEFT:
								// Only the last entry of each align code is kept; it is added
								// after the loop, once the anchor id is known.
								alignBelow = attr;
								break;
							case LAYOUT_ALIGN_RIGHT:
								alignAbove = attr;
								break;
							default:
								addButton(viewId, params, attr);
								break;
						}
				}
			}
			// Anchored to the id of the last LEFT button; with no LEFT button the id stays -1.
			if(alignBelow != null) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, alignBelowId);
				// The default id continues the counter, so it comes after every id handed out in
				// the loop.
				addButton(JsonUtil.getInt(alignBelow, "viewId", btnId++, false), params, alignBelow);
			}
			if(alignAbove != null) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.LEFT_OF, alignTopId);
				addButton(JsonUtil.getInt(alignAbove, "viewId", btnId++, false), params, alignAbove);
			}
		}
	}
}
