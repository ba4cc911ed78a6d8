/*
 * Drives a slide-out side menu that holds a two-column grid of buttons. receiveOpt looks up a
 * public method named by the operation's name that takes one JSONObject, and calls it with the
 * operation's value object. The first setAttribute with an attributes object builds the menu
 * through initSlideMenu; later calls toggle it when visible is true. setContent fills the grid
 * only once, and it needs the adapter that initSlideMenu creates.
 */
package com.obvanex.client_ui;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConstants;
import com.obvanex.util.JsonUtil;
import com.obvanex.util.UrlUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SideMenuPanel implements IModule {

	WebActivity mCtx;
	JSONArray mJsonArray;
	MineHorizontalScrollView mScrollView;
	/**
	 * Set once initSlideMenu has run. It stops the menu from being rebuilt and gates
	 * showOrHideSidebar.
	 */
	boolean mAttriInited = false;
	/**
	 * Set after the first accepted content; from then on setContent ignores further calls.
	 */
	boolean mContentInited = false;
	private JSONArray mContent;
	private GridView mGridView;
	private SideMenuGridAdpater mGridAdapter;
	private View mLeftMenu;
	private View mMainContent;

	@Override
	public void clearSelf() {

	}

	private void initGridStyle(int column, JSONArray content) {
		// The grid takes four fifths of the screen width, dividing by 5 first. Example: 1080
		// pixels gives 216 * 4 = 864, and each picture size is 432 by 432.
		int newWidth = (AppConstants.screenWidth / 5) * 4;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mGridView.setLayoutParams(layoutParams);
		int bH = (newWidth / 2);
		mGridView.setNumColumns(column);
		mGridAdapter.setPictureSize(bH, bH);
		mGridAdapter.setContent(content);
	}

	public void addListener() {
		mGridView.setOnItemClickListener(new SideMenuItemClickListener(this));
	}

	/**
	 * Returns true when any cached menu button's tag holds a non-empty href that
	 * UrlUtils.isSameUrl matches with the given URL. Buttons with a null tag are skipped.
	 */
	public boolean hasColumn(String column) {
		List listBtn = mGridAdapter.getButtons();
		JSONObject json;
		for (int i = 0; i < listBtn.size(); i++) {
			json = (JSONObject) ((Button) listBtn.get(i)).getTag();
			if (json != null) {
				String href = JsonUtil.getString(json, "href", null);
				if (href != null && href.length() > 0
						&& UrlUtils.isSameUrl(column, href)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasInited() {
		return mContentInited;
	}

	@Override
	public void init(WebActivity activity) {
		mCtx = activity;
	}

	public void initSlideMenu() {
		mGridView = (GridView) mCtx.findViewById(R.id.sliding_gridview);
		mGridView.setBackgroundDrawable(null);
		mGridAdapter = new SideMenuGridAdpater(mCtx);
		mGridView.setAdapter(mGridAdapter);

		FrameLayout rootView = mCtx.getRootView();
		mScrollView = (MineHorizontalScrollView) mCtx
				.findViewById(R.id.myScrollView);
		mLeftMenu = mCtx.findViewById(R.id.leftmenu);
		mMainContent = mCtx.findViewById(R.id.main_layout);
		View v = new View(mCtx);
		v.setBackgroundColor(Color.TRANSPARENT);
		View[] mainContents = { v, mMainContent };

		// main_layout is detached from the root and handed, after a transparent placeholder view,
		// together with the left menu to MineHorizontalScrollView.initViews.
		rootView.removeView(mMainContent);
		mScrollView.initViews(mainContents, mLeftMenu);

		mAttriInited = true;
	}

	@Override
	public void receiveOpt(JSONObject jsonObject) {
		String name = jsonObject.optString("name");

		try {
			Log.v("LocGallery:", "name:" + name);
			// Only public methods that take exactly one JSONObject can be reached this way, such
			// as setAttribute and setContent. An unknown name, a missing value, or an exception
			// inside the call is swallowed by the empty catch.
			Method method = getClass().getMethod(name,
					new Class[] { JSONObject.class });
			JSONObject json = jsonObject.optJSONObject("value");
			if (method != null && json != null)
				method.invoke(this, new Object[] { json });
		} catch (Exception e) {
		}

	}

	public void setAttribute(JSONObject jsonObject) {
		if (null == jsonObject)
			return;
		JSONObject jo = jsonObject.optJSONObject("attributes");
		if (null != jo) {
			if (!mAttriInited) {
				initSlideMenu();
			} else {
				// Only visible set to true triggers the toggle; false or a missing key does
				// nothing.
				if (jo.has("visible") && jo.optBoolean("visible"))
					showOrHideSidebar();
			}
		}
	}

	public void setContent(JSONObject json) {
		// Content sent before initSlideMenu fails at the missing grid before mContentInited is
		// set, so a later call can still fill the grid.
		if (mContentInited)
			return;

		JSONArray content = JsonUtil.getJSONArray(json, "attributes",
				null);
		if (null == content || content.length() == 0)
			return;

		// The grid always uses two columns.
		int style = 2;
		initGridStyle(style, content);
		mContentInited = true;
	}

	public void showOrHideSidebar() {
		if (mAttriInited) {
			// The toggle is handed to runOnUiThread, so the view work happens on the UI thread.
			mCtx
					.runOnUiThread(new SideMenuHideRunnable(this));
		}
	}

}
