/*
 * Builds a footer menu of buttons from JSON inside the activity's main layout and lets the user
 * page through it sideways. init calls initFoot, which builds the view tree: a dock at the bottom
 * holds mParent, and mParent holds a horizontal scroll with the mRoot table plus a radio-group
 * page indicator. setAttribute then reads row, column, type, layout and align, and setContent lays
 * out the buttons row by row and sets mPages and the indicator. The fling and scroll callbacks
 * move mScroll by whole pages of ButtonRenderer.baseWidth and keep mCurrentPage and the indicator
 * in step. setButtonFocusState and hasColumn match a URL against the "href" in each button's JSON
 * tag.
 */
package com.obvanex.client_ui;

import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.JsonUtil;
import com.obvanex.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FooterPanel extends AbsMenuPanel implements
		GestureDetector.OnGestureListener {
	private static final int ALIGN_BOTTOM = 3;
	private static final int ALIGN_CENTER = 2;
	private static final int ALIGN_TOP = 1;
	private static final int MENU_FULLSCREEN = 3;
	private static final int MENU_MULTIFRAME = 2;
	private static final int MENU_NAVIBAR = 1;
	private static final int MENU_NONE = 0;
	/**
	 * Base id for the indicator dots; the dot for page i gets id mIndicatorId + i.
	 */
	private final int mIndicatorId = 100;

	private int mRow; // 行数
	private int mColumn; // 列数

	HorizontalScrollView mScroll;
	private TableLayout mRoot;
	private RadioGroup mIndicator;

	private int mType = MENU_FULLSCREEN;
	private int mLayout = 0;  // 默认位置,常态下显示在页面bottom,root.bottom,
								// 如果用户需要让footer看起来跟随文档的长度滚动,则设置这里的值=2;

	private int mColumnWidth;

	boolean mIsFillinged;

	WebActivity mCtx;
	GestureDetector mGestureDetector;
	int mCurrentPage;
	/**
	 * Page count, the number of baseWidth-wide screens the buttons fill; scrollToPage ignores
	 * pages outside 0 to mPages - 1.
	 */
	private int mPages;

	private int mAlign = ALIGN_BOTTOM;

	/**
	 * Every button created by addRow or addRow1, in creation order; focus and URL lookups walk
	 * this list.
	 */
	private List buttons = new ArrayList();
	private boolean mHasInited = false;
	private LinearLayout mRootView;
	private LinearLayout mParent;
	private LinearLayout mFooterDockLayout;

	/**
	 * Adds one TableRow of count buttons to mRoot, taken from buttonData starting at index start.
	 * If an element is missing or not an object, the method returns before the row is attached to
	 * mRoot.
	 */
	private void addRow(JSONArray buttonData, int start, int count) {
		if (buttonData == null) {
			return;
		}

		TableRow row = new TableRow(mCtx);

		int i = 0;
		while (i < count) {
			JSONObject btnAttr = buttonData.optJSONObject(start++);
			// json data error,if this run,it can be json data error such as
			// elements missed

			if (btnAttr == null) {
				return;
			}

			Button btn = new Button(mCtx);
			int id = JsonUtil.getInt(btnAttr, "viewId", -1, false);
			if (-1 != id) {
				btn.setId(id);
			}

			btn.setPadding(0, 0, 0, 0);
			try {
				// Writes the column width into the caller's JSON so that the renderer sizes the
				// button to one column.
				btnAttr.put("width", mColumnWidth);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			renderBtn(btn, btnAttr);
			renderbtnAction(btnAttr, btn);
			android.widget.TableRow.LayoutParams p = new TableRow.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.gravity = Gravity.CENTER;
			p.topMargin = 0;
			p.bottomMargin = 0;
			p.weight = 1.0f;
			row.addView(btn, i, p);
			buttons.add(btn);
			++i;
		}

		// The row is mPages screens wide, so with 2 pages each row spans 2 * baseWidth and mScroll
		// can move across it one page at a time.
		android.widget.TableLayout.LayoutParams p = new TableLayout.LayoutParams(
				mPages * ButtonRenderer.baseWidth, LayoutParams.WRAP_CONTENT);
		p.width = mPages * ButtonRenderer.baseWidth;
		p.gravity = Gravity.CENTER_VERTICAL;
		mRoot.addView(row, p);
	}

	/**
	 * 添加一行数据到row
	 * 
	 * @param attrs
	 * @param start
	 * @param columns
	 */
	private TableRow addRow1(JSONArray attrs, int start, int columns) {
		TableRow row = null;
		if (attrs == null)
			return row;
		row = new TableRow(mCtx);

		for (int i = 0; i < columns; ++i) {
			JSONObject btnAttr = attrs.optJSONObject(start++);
			if (btnAttr != null) {
				Button btn = new Button(mCtx);
				int id = JsonUtil.getInt(btnAttr, "viewId", -1, false);
				if (-1 != id)
					btn.setId(id);
				btn.setPadding(0, 0, 0, 0);
				try {
					btnAttr.put("width", mColumnWidth);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				renderBtn(btn, btnAttr);
				String href = JsonUtil.getString(btnAttr, "href",
						null);
				if (href != null)
					btn.setOnClickListener(new FooterButtonClickListener(this,
							btn));

				android.widget.TableRow.LayoutParams p = new TableRow.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				p.gravity = Gravity.CENTER;
				p.topMargin = 0;
				p.bottomMargin = 0;
				p.weight = 1.0f;
				row.addView(btn, i, p);
				buttons.add(btn);
			} else {
				return null;
			}
		}

		return row;
	}

	private void addScrollListener() {
		mScroll.setOnTouchListener(new FooterSnapTouchListener(this));
	}

	/**
	 * 全屏帧渲染,类似于桌面
	 * 
	 * @param attr
	 */
	private void fullScreenMenu(JSONArray attr) {
		JSONObject btn1 = attr.optJSONObject(0);
		JSONObject btn2 = attr.optJSONObject(0);
		JSONObject btn3 = attr.optJSONObject(0);
		JSONObject btn4 = attr.optJSONObject(0);
		JSONObject btn5 = attr.optJSONObject(0);
		JSONObject btn6 = attr.optJSONObject(0);
		JSONObject btn7 = attr.optJSONObject(0);
		JSONObject btn8 = attr.optJSONObject(0);

		try {
			btn1.put("viewId", 5);
			btn2.put("viewId", 6);
			btn3.put("viewId", 7);
			btn4.put("viewId", 8);
			btn5.put("viewId", 9);
			btn6.put("viewId", 10);
			btn7.put("viewId", 11);
			btn8.put("viewId", 12);

			attr.put(btn1);
			attr.put(btn2);
			attr.put(btn3);
			attr.put(btn4);
			attr.put(btn5);
			attr.put(btn6);
			attr.put(btn7);
			attr.put(btn8);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mRow = 2;

		RelativeLayout layout = (RelativeLayout) mCtx
				.findViewById(R.id.main_layout);

		TableLayout row = new TableLayout(mCtx);
		// render row
		android.widget.TableLayout.LayoutParams paramsRow = new TableLayout.LayoutParams(
				mColumnWidth, LayoutParams.WRAP_CONTENT);// 取每列宽度设置为此行的宽度
		paramsRow.gravity = Gravity.CENTER;
		paramsRow.topMargin = 0;
		paramsRow.bottomMargin = 0;

		// render scroll mainLayout2
		RelativeLayout mainLayout2 = new RelativeLayout(mCtx);
		RelativeLayout.LayoutParams mainLayoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		HorizontalScrollView scroll = new HorizontalScrollView(mCtx);
		LayoutParams lp2 = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		RelativeLayout mainLayout = new RelativeLayout(mCtx);
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayoutParams.alignWithParent = true;

		// render scrollview
		scroll.setHorizontalScrollBarEnabled(false);

		// add to layout
		layout.addView(mainLayout2, mainLayoutParams2);
		// View tree: main_layout, then a full-size RelativeLayout, then a centred RelativeLayout,
		// then the scroll view, then the table.
		mainLayout2.addView(mainLayout, mainLayoutParams);
		mainLayout.addView(scroll, lp2);
		scroll.addView(row, paramsRow);

		mCurrentPage = 0;
		mPages = 0;

		mColumnWidth = ButtonRenderer.baseWidth / mColumn;

		int n = attr.length() / (mRow * mColumn);
		// Ceiling division: the page count is the number of full row-by-column grids needed, and
		// the length includes the entries appended above.
		mPages = (attr.length() + mRow * mColumn - 1) / (mRow * mColumn);

		initIndicator(mPages);

		// Leftover items that do not fill a whole grid; the loop hands them out a column block at
		// a time to the earliest rows.
		int rest = attr.length() % (mRow * mColumn);

		int start = 0;
		int j = 0;
		int columns;
		// Example with mRow 2, mColumn 5 and 13 entries: n is 1 and rest is 3, so row 0 gets 5 + 3
		// = 8 buttons and row 1 gets 5, which uses all 13.
		while (j < mRow) {
			columns = n * mColumn;
			if ((rest -= mColumn) >= 0) {
				columns += mColumn;
			} else if (rest < 0) {
				columns += rest + mColumn;
			}

			if (rest < 0) {
				rest = 0;
			}

			TableRow trow = addRow1(attr, start, columns);
			android.widget.TableLayout.LayoutParams p = new TableLayout.LayoutParams(
					mPages * ButtonRenderer.baseWidth,
					LayoutParams.WRAP_CONTENT);
			p.width = mPages * ButtonRenderer.baseWidth;
			p.gravity = Gravity.CENTER_VERTICAL;
			row.addView(trow, p);

			start += columns;
			++j;
		}
	}

	/**
	 * Clears the selected state of every button.
	 */
	final void initBtns() {
		for (int i = 0; i < buttons.size(); ++i) {
			Button btn = (Button) buttons.get(i);
			btn.setSelected(false);
		}
	}

	/**
	 * Builds the footer view tree once; it reuses an existing view with id bottom in main_layout,
	 * otherwise it creates one and adds it to main_layout.
	 */
	private void initFoot() {
		RelativeLayout layout = (RelativeLayout) mCtx
				.findViewById(R.id.main_layout);
		mFooterDockLayout = (LinearLayout) layout.findViewById(R.id.bottom);
		if(mFooterDockLayout==null)
		{
		mFooterDockLayout = new LinearLayout(mCtx);
		mFooterDockLayout.setId(R.id.bottom);
		mFooterDockLayout.setOrientation(LinearLayout.VERTICAL);
		mFooterDockLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		mAlign = ALIGN_BOTTOM;

		// mAlign was assigned just above, so the new dock is pinned to the bottom of main_layout.
		switch (mAlign) {
		case ALIGN_BOTTOM:
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case ALIGN_TOP:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;
		case ALIGN_CENTER:
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			break;
		}
		
		params.alignWithParent = true;
		layout.addView(mFooterDockLayout, params);
		}
		mParent = new LinearLayout(mCtx);
		mParent.setId(R.id.footer);
		mParent.setOrientation(LinearLayout.VERTICAL);

		mParent.setGravity(Gravity.CENTER_VERTICAL);

		mParent.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mScroll = new HorizontalScrollView(mCtx);
		mScroll.setId(R.id.footer_container);
		mScroll.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mRoot = new TableLayout(mCtx);
		mRoot.setId(R.id.footer_main);
		mScroll.addView(mRoot, layoutParams);

		mIndicator = new RadioGroup(mCtx);
		mIndicator.setId(R.id.indicator);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		mIndicator.setLayoutParams(new RadioGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// mParent stacks the scroll (which holds mRoot) above the indicator, and becomes the root
		// view of this panel.
		mFooterDockLayout.addView(mParent);
		mParent.addView(mScroll);
		mParent.addView(mIndicator);
		setRootView(mParent);

		mRoot.setStretchAllColumns(true);

		// Defaults of one row of five columns until setAttribute supplies others.
		mColumn = 5;
		mRow = 1;

		mGestureDetector = new GestureDetector(this);

		mCurrentPage = 0;
		mPages = 0;
		addScrollListener();

		mIsFillinged = false;
	}

	/**
	 * Rebuilds the page dots; with fewer than 2 pages the group is left empty and nothing is
	 * checked.
	 */
	private void initIndicator(int pages) {
		mIndicator.removeAllViews();
		mIndicator.clearCheck();
		if (pages < 2)
			return;
		for (int i = 0; i < pages; ++i) {
			RadioButton btn = new RadioButton(mCtx);
			btn.setId(mIndicatorId + i);
			btn.setButtonDrawable(R.drawable.indicator);
			RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(
					ButtonRenderer.scalePixels(10),
					ButtonRenderer.scalePixels(10));
			mIndicator.addView(btn, p);
		}

		// 100 equals mIndicatorId, so the first page's dot starts checked.
		mIndicator.check(100);
	}

	/**
	 * 多帧渲染
	 * 
	 * @param attr
	 */
	private void multiframeMenu(JSONArray attr) {
		JSONObject btn1 = attr.optJSONObject(0);
		JSONObject btn2 = attr.optJSONObject(0);
		JSONObject btn3 = attr.optJSONObject(0);
		JSONObject btn4 = attr.optJSONObject(0);
		JSONObject btn5 = attr.optJSONObject(0);
		JSONObject btn6 = attr.optJSONObject(0);
		JSONObject btn7 = attr.optJSONObject(0);
		JSONObject btn8 = attr.optJSONObject(0);

		try {
			btn1.put("viewId", 5);
			btn2.put("viewId", 6);
			btn3.put("viewId", 7);
			btn4.put("viewId", 8);
			btn5.put("viewId", 9);
			btn6.put("viewId", 10);
			btn7.put("viewId", 11);
			btn8.put("viewId", 12);

			attr.put(btn1);
			attr.put(btn2);
			attr.put(btn3);
			attr.put(btn4);
			attr.put(btn5);
			attr.put(btn6);
			attr.put(btn7);
			attr.put(btn8);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mRow = 2;

		RelativeLayout layout = (RelativeLayout) mCtx
				.findViewById(R.id.main_layout);

		TableLayout row = new TableLayout(mCtx);
		// render row
		android.widget.TableLayout.LayoutParams paramsRow = new TableLayout.LayoutParams(
				mColumnWidth, LayoutParams.WRAP_CONTENT);// 取每列宽度设置为此行的宽度
		paramsRow.gravity = Gravity.CENTER;
		paramsRow.topMargin = 0;
		paramsRow.bottomMargin = 0;

		// render scroll mainLayout2
		RelativeLayout mainLayout2 = new RelativeLayout(mCtx);
		RelativeLayout.LayoutParams mainLayoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		switch (mAlign) {
		case ALIGN_BOTTOM:
			mainLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case ALIGN_TOP:
			mainLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;
		case ALIGN_CENTER:
			mainLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
			break;
		}

		mainLayoutParams2.alignWithParent = true;

		HorizontalScrollView scroll = new HorizontalScrollView(mCtx);
		LayoutParams lp2 = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// render scrollview
		scroll.setHorizontalScrollBarEnabled(false);

		// add to layout
		layout.addView(mainLayout2, mainLayoutParams2);
		mainLayout2.addView(scroll, lp2);
		scroll.addView(row, paramsRow);

		mCurrentPage = 0;
		mPages = 0;

		mColumnWidth = ButtonRenderer.baseWidth / mColumn;

		int n = attr.length() / (mRow * mColumn);
		mPages = (attr.length() + mRow * mColumn - 1) / (mRow * mColumn);

		initIndicator(mPages);

		int rest = attr.length() % (mRow * mColumn);

		int start = 0;
		int j = 0;
		int columns;
		while (j < mRow) {
			columns = n * mColumn;
			if ((rest -= mColumn) >= 0) {
				columns += mColumn;
			} else if (rest < 0) {
				columns += rest + mColumn;
			}

			if (rest < 0) {
				rest = 0;
			}

			TableRow trow = addRow1(attr, start, columns);
			android.widget.TableLayout.LayoutParams p = new TableLayout.LayoutParams(
					mPages * ButtonRenderer.baseWidth,
					LayoutParams.WRAP_CONTENT);
			p.width = mPages * ButtonRenderer.baseWidth;
			p.gravity = Gravity.CENTER_VERTICAL;
			row.addView(trow, p);

			start += columns;
			++j;
		}
	}

	/**
	 * Lays out the buttons in mRoot as a navigation bar, then highlights the button for the
	 * current tab. Callers must pass a non-empty array; setContent ensures this, because an empty
	 * array would make columns zero and the divisions fail.
	 */
	private void navibarMenu(JSONArray attr) {
		mCurrentPage = 0;
		mPages = 0;
		mRoot.removeAllViews();
		buttons.clear();

		// Uses fewer columns than configured when there are fewer items, so a short bar still
		// fills the full width.
		int columns = mColumn > attr.length() ? attr.length() : mColumn;
		int rows = attr.length() / columns;

		if (rows < mRow) {
			rows = mRow;
		}

		mColumnWidth = ButtonRenderer.baseWidth / columns;

		int n = attr.length() / (rows * columns);
		// Example with 7 items, mColumn 5 and mRow 1: columns is 5, rows is 1, n is 1, mPages is
		// (7 + 4) / 5 = 2 and rest is 2.
		mPages = (attr.length() + rows * columns - 1) / (rows * columns);
		initIndicator(mPages);

		int rest = attr.length() % (rows * columns);

		int j = 0;
		int start = 0;
		// Continuing the example: count starts at 5, rest becomes -3 so count gains 2, giving one
		// row of 7 buttons spread over a 2-page-wide row.
		while (j < rows) {

			int count = n * columns;
			if ((rest -= columns) >= 0) {
				count += columns;
			} else if (rest < 0) {
				count += rest + columns;
			}

			if (rest < 0) {
				rest = 0;
			}

			this.addRow(attr, start, count);

			start += count;
			++j;
		}

		// Must run after the rows are built, because it only touches buttons already in the list.
		setButtonFocusState(this.mCtx.currentTab().getName());
	}

	/**
	 * Jumps to a page by setting the scroll x to baseWidth * page, and checks the matching
	 * indicator dot.
	 */
	final void scrollToPage(int page) {
		if (page < 0 || page >= mPages) {
			return;
		}

		mScroll.scrollTo(ButtonRenderer.baseWidth * page, 0);
		mCurrentPage = page;
		mIndicator.check(mCurrentPage + mIndicatorId);
	}

	@Override
	public void clearSelf() {
		super.clearSelf();
	}

	/**
	 * True if any button's "href" refers to the same URL as url according to UrlUtils.isSameUrl;
	 * buttons with no tag or an empty href are skipped.
	 */
	public boolean hasColumn(String url) {
		for (int i = 0; i < buttons.size(); ++i) {
			Button btn = (Button) buttons.get(i);
			JSONObject content = (JSONObject) btn.getTag();
			if (content != null) {
				String href = JsonUtil.getString(content, "href",
						null);
				if (href != null && href.length() > 0
						&& UrlUtils.isSameUrl(url, href)) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean hasInited() {
		return mHasInited;
	}

	@Override
	public void init(WebActivity ctx) {
		super.init(ctx);
		mCtx = ctx;
		// mCtx must be set before initFoot, which creates every view with it.
		initFoot();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * Snaps to a neighbouring page when the horizontal speed is above 300 px/s, otherwise back to
	 * the current page. A negative velocityX (a swipe to the left) goes to the next page;
	 * out-of-range pages are ignored by scrollToPage.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.v("footer", "xxx-: fling:" + velocityX);
		if(e1 == null){
			Log.v("footer", "xxx-: touch event1 is null:" + velocityX);
		}
		
		boolean dir = Math.abs(velocityX) > 300;

		if (dir) {
			if (velocityX < 0) {
				scrollToPage(mCurrentPage + 1);
			} else {
				scrollToPage(mCurrentPage - 1);
			}
		} else {
			scrollToPage(mCurrentPage);
		}

		// Records that a fling happened; the flag is only set here.
		mIsFillinged = true;
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.v("footer", "xxx-: scroll,distanceX=" + distanceX + "--xoffset:"
				+ mScroll.getScrollX());

		// Drags the scroll view along with the finger between page snaps.
		mScroll.scrollBy((int) distanceX, 0);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	protected void renderBtn(Button btn, JSONObject attr) {
		ButtonRenderer.renderButton(btn, attr);
	}

	@Override
	public void renderbtnAction(JSONObject btnAttr, Button btn) {
		String href = JsonUtil.getString(btnAttr, "href", null);

		if (href != null) {
			btn.setOnClickListener(new FooterClearClickListener(this, btn));
		}
	}

	@Override
	public void setAttribute(JSONObject json) {
		super.setAttribute(json);
		JSONObject attributes = json.optJSONObject("attributes");
		if (attributes != null) {
			// Goes through setMargin, which posts to mParent, so init must have run first.
			setMargin(json);
			mRow = JsonUtil.getInt(attributes, "row", 1, false);
			mColumn = JsonUtil.getInt(attributes, "column", 5, false);
			if (!attributes.isNull("type")) {
				mType = JsonUtil.getInt(attributes, "type", MENU_NONE, false);
			}
			if (!attributes.isNull("layout")) {
				mLayout = JsonUtil.getInt(attributes, "layout", LAYOUT_OVER_WEB, false);
			}
			if (!attributes.isNull("align")) {
				mAlign = JsonUtil.getInt(attributes, "align", ALIGN_BOTTOM,
						false);
			}
		}
	}

	/**
	 * Selects each button whose href matches url and deselects the rest, so several buttons can be
	 * selected at once; a null or empty url clears them all.
	 */
	public void setButtonFocusState(String url) {
		if (url == null || url.length() == 0) {
			initBtns();
			return;
		}

		for (int i = 0; i < buttons.size(); ++i) {
			Button btn = (Button) buttons.get(i);
			JSONObject content = (JSONObject) btn.getTag();
			boolean isSelected = false;
			if (content != null) {
				String href = JsonUtil.getString(content, "href",
						null);
				if (href != null && href.length() > 0
						&& UrlUtils.isSameUrl(url, href)) {
					isSelected = true;
				}
			}

			btn.setSelected(isSelected);
		}

		return;
	}

	@Override
	public void setContent(JSONObject json) {

		JSONArray attr = JsonUtil.getJSONArray(json, "attributes",
				null);

		if (attr == null || attr.length() == 0){
			return;
		}
		mType = MENU_NAVIBAR;
		switch (mType) {
		case MENU_FULLSCREEN:
			fullScreenMenu(attr);
			break;
		case MENU_MULTIFRAME:
			multiframeMenu(attr);
			break;
		case MENU_NAVIBAR:
			navibarMenu(attr);
			break;
		default:
			break;
		}

		mHasInited = true;
	}

	/**
	 * Picks the footer placement and posts the matching runnable to mParent, so it runs after the
	 * view has been laid out.
	 */
	public void setMargin(JSONObject json) {
		JSONObject attributes = json.optJSONObject("attributes");
		if (attributes != null) {
			if (!attributes.isNull("layout")) {
				mLayout = JsonUtil.getInt(attributes, "layout", mLayout, false);
			}
			// Photo mode alone decides the result here, overriding any "layout" value read just
			// above.
			if(mCtx.isPhotoMode()){
				mLayout = LAYOUT_OVER_WEB;
			}else{
				mLayout = LAYOUT_TOP_WEB;
			}
			if(mLayout == LAYOUT_OVER_WEB){
				mParent.post(new FooterAlignBottomRunnable(this));
			}else if(mLayout == LAYOUT_TOP_WEB){
				mParent.post(new FooterAboveRunnable(this));
			}
		}
	}
}
