/*
 * Builds a horizontally paged strip of share buttons docked at the bottom of the activity's main
 * layout, and moves it with gestures. init must run first: initShare creates the footer dock if it
 * is absent, a table inside a HorizontalScrollView, and a radio-button page indicator.
 * setAttribute reads the row and column limits. setContent then sizes the pages from those limits
 * and fills table rows through addRow. Each page is ButtonRenderer.baseWidth pixels wide, so
 * scrollToPage, called from onFling, scrolls by that width and checks the matching indicator
 * button.
 */
package com.obvanex.client_ui;

import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePanel extends AbsMenuPanel implements OnGestureListener {
	WebActivity mCtx;
	private TableLayout mRoot;
	private LinearLayout mParent;
	private LinearLayout mFooterDockLayout;
	
	/**
	 * Zero-based index of the page on screen; scrollToPage keeps it in step with the checked
	 * indicator button.
	 */
	int mCurrentPage;
	/**
	 * Page count from the last setContent. It is zero before any content arrives, and while it is
	 * zero scrollToPage ignores every page.
	 */
	private int mPages;
	HorizontalScrollView mScroll;
	boolean mIsFillinged;
	private RadioGroup mIndicator;
	/**
	 * Indicator button ids start here: page p gets id p + 100, so check() can find a page's button
	 * by its id.
	 */
	private final int mIndicatorId = 100;
	/**
	 * ButtonRenderer.baseWidth divided by the column count; it is written into each item's JSON as
	 * width before rendering.
	 */
	private int mColumnWidth;

	private int mRow;
	private int mColumn;
	GestureDetector mGestureDetector;

	public SharePanel() {
	}

	/**
	 * Appends one TableRow of up to column buttons, taken from array starting at index start. The
	 * row is attached to mRoot only when every requested index holds a JSON object, because a
	 * missing one returns before the row is added.
	 */
	private void addRow(JSONArray array, int start, int column) {
		if (array == null)
			return;
		TableRow row = new TableRow(mCtx);
		int count = 0;
		for (int i = start; count < column; i++, count++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null)
				return;

			Button button = new Button(mCtx);
			int id = JsonUtil.getInt(item, "viewId", -1, false);
			if (-1 != id) {
				button.setId(id);
			}
			button.setPadding(button.getPaddingLeft(), 0,
					button.getPaddingRight(), 0);
			try {
				// Adds width to the caller's item object, so renderBtn receives the column width
				// together with the rest of the button's JSON.
				item.put("width", mColumnWidth);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			renderBtn(button, item);

			String href = JsonUtil.getString(item, "href", null);
			// Only items with an href get a click listener; the others render as buttons with no
			// click handler.
			if (href != null)
				button.setOnClickListener(new ShareButtonClickListener(this, button));
			TableRow.LayoutParams params = new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			// Equal weight spreads the buttons evenly across the row.
			params.weight = 1;
			params.topMargin = 0;
			params.bottomMargin = 0;
			row.setGravity(Gravity.CENTER);
			row.addView(button, count, params);
		}

		// The row is as wide as all pages together, so the scroll view shows one baseWidth-wide
		// page at a time.
		TableLayout.LayoutParams rowLp = new TableLayout.LayoutParams(mPages
				* ButtonRenderer.baseWidth,
				TableLayout.LayoutParams.WRAP_CONTENT);
		rowLp.width = mPages * ButtonRenderer.baseWidth;
		rowLp.gravity = Gravity.CENTER_VERTICAL;
		mRoot.addView(row, rowLp);
	}

	private void addScrollListener() {
		mScroll.setOnTouchListener(new SharePanelTouchListener(this));
	}

	/**
	 * Rebuilds the page dots. With fewer than two pages the group stays empty; otherwise the first
	 * page's button is checked.
	 */
	private void initIndicator(int pages) {
		mIndicator.removeAllViews();
		mIndicator.clearCheck();

		if (pages < 2)
			return;
		for (int i = 0; i < pages; i++) {
			RadioButton p = new RadioButton(mCtx);
			p.setId(i + mIndicatorId);
			p.setButtonDrawable(R.drawable.indicator);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					ButtonRenderer.scalePixels(10),
					ButtonRenderer.scalePixels(10));
			mIndicator.addView(p, lp);
		}

		mIndicator.check(mIndicatorId);
	}

	/**
	 * Reuses the view with id bottom inside main_layout as the footer dock, or creates one aligned
	 * to the parent's bottom. It then nests the share container, scroll view, table and indicator
	 * inside it and registers the container as this panel's root view.
	 */
	private void initShare() {
		RelativeLayout root = (RelativeLayout) mCtx
				.findViewById(R.id.main_layout);
		mFooterDockLayout = (LinearLayout) root.findViewById(R.id.bottom);
		if (null == mFooterDockLayout) {
			mFooterDockLayout = new LinearLayout(mCtx);
			mFooterDockLayout.setId(R.id.bottom);
			mFooterDockLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams footerLinearParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mFooterDockLayout.setLayoutParams(footerLinearParam);
			RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			footerParams
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			footerParams.alignWithParent = true;

			root.addView(mFooterDockLayout, footerParams);
		}

		mParent = new LinearLayout(mCtx);
		mParent.setId(R.id.share);
		mParent.setOrientation(LinearLayout.VERTICAL);
		mParent.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParent.setLayoutParams(lp);

		mScroll = new HorizontalScrollView(mCtx);
		mScroll.setId(R.id.share_container);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mScroll.setLayoutParams(lp);
		FrameLayout.LayoutParams rootlp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mRoot = new TableLayout(mCtx);
		mRoot.setId(R.id.share_main);
		rootlp.gravity = Gravity.CENTER_VERTICAL;
		mScroll.addView(mRoot, rootlp);

		mIndicator = new RadioGroup(mCtx);
		mIndicator.setId(R.id.indicator);
		mIndicator.setOrientation(RadioGroup.HORIZONTAL);
		lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		mIndicator.setLayoutParams(lp);

		mFooterDockLayout.addView(mParent);
		mParent.addView(mScroll);
		mParent.addView(mIndicator);
		
		setRootView(mParent);

		// set style
		mColumn = 5;
		// These defaults of one row by five columns hold until setAttribute supplies others.
		mRow = 1;
		
		// This panel is the detector's listener, so onFling and onScroll below receive the
		// gestures it recognises.
		mGestureDetector = new GestureDetector(this);
		mCurrentPage = 0;
		mPages = 0;
		addScrollListener();
		mIsFillinged = false;
	}

	/**
	 * Out-of-range pages are ignored, so a fling past the first or last page stays where it is.
	 * Example: page 2 scrolls to x = 2 * baseWidth and checks indicator id 102.
	 */
	final void scrollToPage(int page) {
		if (page < 0 || page >= mPages)
			return;
		mScroll.scrollTo(page * ButtonRenderer.baseWidth, 0);
		mCurrentPage = page;
		mIndicator.check(mCurrentPage + mIndicatorId);
	}

	@Override
	public void init(WebActivity activity) {
		super.init(activity);
		// mCtx must be set before initShare, which builds every view from it; all other methods
		// rely on those views.
		mCtx = activity;
		initShare();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		Log.v("footer", "xxx-: fling:" + velocityX);
		if (event1 == null) {
			Log.v("footer", "xxx-: touch event1 is null:" + velocityX);
		}

		// A horizontal speed above 300 pixels per second changes the page. A negative velocity,
		// from a leftward swipe, goes to the next page and a positive one to the previous page.
		// Slower flings snap back to the current page.
		if (Math.abs(velocityX) > 300) {
			if (velocityX < 0) {// next
				scrollToPage(mCurrentPage + 1);
			} else {
				scrollToPage(mCurrentPage - 1);
			}
		} else {
			scrollToPage(mCurrentPage);
		}
		mIsFillinged = true;
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
		
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float distanceX,
			float distanceY) {
		Log.v("footer", "xxx-: scroll,distanceX=" + distanceX+"--xoffset:"+mScroll.getScrollX());
		// Drags the content by the finger's horizontal distance; snapping to a page is left to
		// onFling.
		mScroll.scrollBy((int)distanceX, 0);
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
	protected void renderBtn(Button btn, JSONObject json) {
		ButtonRenderer.renderButton(btn, json);
	}

	@Override
	public void setAttribute(JSONObject jsonObject) {
		super.setAttribute(jsonObject);
		JSONObject jo = jsonObject.optJSONObject("attributes");
		if (null != jo) {

			// A layout value from the JSON is read here, but the photo-mode check below replaces
			// it. mLayout ends as 2 in photo mode and 1 otherwise.
			if (!jo.isNull("layout")) {
				mLayout = JsonUtil.getInt(jo, "layout", mLayout, false);
			}
			if (mCtx.isPhotoMode()) {
				mLayout = 2;
			} else {
				mLayout = 1;
			}

			if (mLayout == 2) {
				// The runnable is queued through mParent.post, so it runs later on the UI thread
				// rather than inside this call.
				mParent.post(new SharePanelBottomRuleRunnable(this));
			} else if (mLayout == 1) {
				mParent.post(new SharePanelTopRuleRunnable(this));
			}

			// Row and column limits change only when an attributes object is present; a missing
			// key resets them to 1 and 5.
			mRow = JsonUtil.getInt(jo, "row", 1, false);
			mColumn = JsonUtil.getInt(jo, "column", 5, false);
		}
	}

	@Override
	public void setContent(JSONObject jsonObject) {
		// Here attributes must be an array of button items. An absent or empty array returns early
		// and leaves the current buttons untouched.
		JSONArray content = JsonUtil.getJSONArray(jsonObject, "attributes",
				null);
		if (null == content || content.length() == 0)
			return;

		mCurrentPage = 0;
		mPages = 0;
		mRoot.removeAllViews();

		// column is capped at the item count and row at mRow; both are divisors below. Example
		// with 12 items, 5 columns and 1 row: column is 5, row is min(12 / 5, 1) = 1, and the
		// column width is baseWidth / 5.
		int column = mColumn > content.length() ? content.length() : mColumn;
		int row = content.length() / column;
		row = row >= mRow ? mRow : row;
		mColumnWidth = ButtonRenderer.baseWidth / column;

		// Continuing the example: 5 items fit per page, fullPages is 12 / 5 = 2, mPages rounds up
		// to (12 + 4) / 5 = 3, and last is 12 % 5 = 2.
		int fullPages = content.length() / (row * column);
		mPages = (content.length() + row * column - 1) / (row * column);

		int last = content.length() % (row * column);

		initIndicator(mPages);

		// Each row takes fullPages * column items plus one more column's worth, or whatever
		// remains in last, and i advances by the count taken. In the example the single row gets 2
		// * 5 + 2 = 12 items, indices 0 to 11, across a row 3 * baseWidth wide.
		for (int i = 0, j = 0; j < row; j++) {
			int l = fullPages * column;
			int r = last - column;
			if (r >= 0) {
				l += column;
			} else if (r < 0) {
				l += last;
			}
			last = r < 0 ? 0 : r;
			addRow(content, i, l);
			i += l;
		}
	}

}
