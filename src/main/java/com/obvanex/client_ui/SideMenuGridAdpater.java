/*
 * Turns an ordered JSON array of menu items into Button views for a GridView. setContent sorts the
 * items by viewId and notifies the grid. getView builds each button once, renders it through
 * ButtonRenderer, attaches a click listener when the item has an href, and keeps it in mButtons.
 * Later getView calls for the same viewId return that cached button instead of building a new one
 * or using convertView.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SideMenuGridAdpater extends BaseAdapter {

	/**
	 * One cache per adapter, so the buttons go with their activity; SideMenuPanel.hasColumn reads
	 * it.
	 */
	public List mButtons = new ArrayList();
	WebActivity mContext;// 一般为Activity的实例
	protected JSONArray mContentArray;
	protected int mBmpW;
	protected int mBmpH;

	SideMenuGridAdpater(WebActivity c) {// 构造函数
		mContext = c;
	}

	public List getButtons() {
		return mButtons;
	}

	/**
	 * Searches the cache linearly by view id and returns null when no cached button has that id.
	 */
	private Button hasButton(int viewId) {
		for (int i = 0; i < mButtons.size(); i++) {
			Button btn = (Button) mButtons.get(i);
			if (btn.getId() == viewId) {
				return btn;
			}
		}
		return null;
	}

	/**
	 * Clears the selected state of every cached button.
	 */
	final void initBtns() {
		for (int i = 0; i < mButtons.size(); i++) {
			((Button) mButtons.get(i)).setSelected(false);
		}
	}

	/**
	 * Placing each item at index viewId - 1 sorts the items by viewId. With duplicate viewIds the
	 * later item overwrites the earlier one. A viewId of 0 gives index -1, which put rejects with
	 * a JSONException that is only printed. Example: viewIds 3 and 1 land at indices 2 and 0, then
	 * compact to [item 1, item 3].
	 */
	private JSONArray orderContentById(JSONArray content) {
		if (content == null)
			return null;
		JSONArray newContent = new JSONArray();
		for (int i = 0; i < content.length(); i++) {
			JSONObject json = JsonUtil.getJSONObject(content, i);
			int viewId = JsonUtil.getInt(json, "viewId", -1, false);
			if (viewId >= 0) {
				try {
					// viewIds are 1-based: each item goes to index viewId - 1; items without a
					// viewId are dropped.
					newContent.put(viewId - 1, json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Gaps left by missing viewIds are closed, so every position holds an item.
		JSONArray items = new JSONArray();
		for (int i = 0; i < newContent.length(); i++) {
			if (newContent.optJSONObject(i) != null)
				items.put(newContent.optJSONObject(i));
		}
		return items;
	}

	public int getCount() {
		return mContentArray == null ? 0 : mContentArray.length();
	}

	/**
	 * Returns the position itself rather than the JSON item.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A position with no JSON object yields null. A cached button is reused as it is, so a later
	 * setContent with different text or href for the same viewId does not re-render it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject json = mContentArray.optJSONObject(position);
		Button button = null;
		if (json == null) {
			return button;
		}
		int viewId = JsonUtil.getInt(json, "viewId", -1, false);
		button = hasButton(viewId);
		if (button == null) {
			button = new Button(mContext);
			if (-1 != viewId) {
				button.setId(viewId);
			}
			// 文字处理
			renderBtn(button, json);
			// 按钮点击事件处理renderbtnAction
			renderbtnAction(json, button);
			mButtons.add(button);
		}

		return button;
	}

	protected void renderBtn(Button btn, JSONObject json) {
		ButtonRenderer.renderButton(btn, json);
	}

	public void renderbtnAction(JSONObject json, Button button) {
		String href = JsonUtil.getString(json, "href", null);
		if (href != null)
			button.setOnClickListener(new SideMenuGridItemClickListener(this,button));
	}

	public void setContent(JSONArray content) {
		mContentArray = orderContentById(content);
		notifyDataSetChanged();
	}

	/**
	 * Only stored here; this class never reads the size.
	 */
	public void setPictureSize(int width, int height) {
		mBmpW = width;
		mBmpH = height;
	}

}
