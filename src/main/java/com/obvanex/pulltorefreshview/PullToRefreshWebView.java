/*
 * Pull-to-refresh container that stacks a header row above a WebView in a vertical layout and
 * hides the header by giving the layout a negative top padding. Touch interception decides when a
 * downward drag begins, onTouchEvent moves the header with the finger, and releasing past the
 * header height reloads the page. The pullReady, pullEnabled and refreshing flags, together with
 * the WebView scroll position, decide whether a new pull may start.
 */
package com.obvanex.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的 WebView 容器：顶部是隐藏的刷新头，下面是 WebView。
 * 页面滚动到顶部时向下拖动，拉出刷新头；拉过刷新头高度后松手即重新加载页面，
 * 直到 onRefreshComplete 被调用才收起刷新头。
 */
public class PullToRefreshWebView extends LinearLayout {

	// 拖动距离与刷新头移动距离之比
	private static final float FRICTION = 2.0f;

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_REFRESHING = "正在刷新…";

	private WebView webView;
	private LinearLayout header;
	private ProgressBar headerProgress;
	private TextView headerText;
	/**
	 * This is 50 dp rounded to pixels; at density 2.0 it is 100 px, and at density 1.5 it is 75.5
	 * rounded down to 75.
	 */
	private int headerHeight;
	/**
	 * A finger must move further down than this before a pull counts as a drag, so small movements
	 * still reach the WebView as taps or scrolls.
	 */
	private int touchSlop;

	// c() 装好刷新动作后手势才生效
	private boolean pullReady = false;
	private boolean pullEnabled = true;
	private boolean refreshing = false;

	private boolean dragging = false;
	private float downY;
	/**
	 * This holds the exposed header height from the last move event, and ACTION_UP compares it
	 * with headerHeight to choose between refreshing and resetting.
	 */
	private int pullOffset = 0;

	public PullToRefreshWebView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The + 0.5f rounds to the nearest pixel, because the int cast truncates.
		headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);

		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		header.addView(headerProgress, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		headerText = new TextView(context);
		headerText.setText(TEXT_PULL);
		headerText.setPadding(headerHeight / 5, 0, 0, 0);
		header.addView(headerText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));

		webView = new WebView(context);
		// A height of 0 with weight 1 makes the WebView fill whatever space the header leaves.
		addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

		// This starts with the header fully hidden, at a top padding of -headerHeight.
		setHeaderOffset(0);
	}

	/**
	 * 内部的 WebView。
	 */
	public final WebView getRefreshableView() {
		return webView;
	}

	/**
	 * 是否正在下拉刷新。
	 */
	public final boolean b() {
		return refreshing;
	}

	/**
	 * WebView 设置好各个 client 后调用一次：装上刷新动作（重新加载内部 WebView），下拉手势从此生效。
	 */
	public final void c() {
		pullReady = true;
	}

	public final void setPullToRefreshEnabled(boolean enabled) {
		pullEnabled = enabled;
		// If a refresh is in progress, the header stays visible until onRefreshComplete.
		if (!enabled && !refreshing) {
			resetHeader();
		}
	}

	/**
	 * 页面加载完毕，收起刷新头。
	 */
	public final void onRefreshComplete() {
		refreshing = false;
		resetHeader();
	}

	private boolean canPull() {
		// A pull may only start at the top of the page; a WebView that is scrolled down keeps its
		// own scrolling.
		return pullReady && pullEnabled && !refreshing && webView.getScrollY() <= 0;
	}

	// offset 为刷新头露出的高度，0 表示完全隐藏
	private void setHeaderOffset(int offset) {
		pullOffset = offset;
		// For example, with headerHeight 100 an offset of 0 gives a padding of -100, which hides
		// the header, and an offset of 100 gives 0, which shows it fully. The offset is not
		// capped, so a longer drag leaves blank space above the header.
		setPadding(getPaddingLeft(), offset - headerHeight, getPaddingRight(), getPaddingBottom());
	}

	private void resetHeader() {
		dragging = false;
		headerProgress.setVisibility(View.GONE);
		headerText.setText(TEXT_PULL);
		setHeaderOffset(0);
	}

	private void startRefresh() {
		refreshing = true;
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(TEXT_REFRESHING);
		// The header is held fully open while the page reloads.
		setHeaderOffset(headerHeight);
		webView.reload();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			// Each new touch clears dragging, so every gesture is judged afresh.
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && canPull() && event.getY() - downY > touchSlop) {
				// Once dragging is set, returning true takes the rest of the gesture away from the
				// WebView and sends it to onTouchEvent.
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// downY is the ACTION_DOWN position, so the offset includes the slop distance. For
			// example, a finger 230 px below its start gives 115, which shows the release text
			// when headerHeight is 100.
			int offset = (int) ((event.getY() - downY) / FRICTION);
			if (offset < 0) {
				offset = 0;
			}
			headerText.setText(offset >= headerHeight ? TEXT_RELEASE : TEXT_PULL);
			setHeaderOffset(offset);
			return true;
		case MotionEvent.ACTION_UP:
			if (pullOffset >= headerHeight) {
				dragging = false;
				// dragging is cleared here because startRefresh does not clear it; refreshing then
				// blocks canPull until onRefreshComplete.
				startRefresh();
			} else {
				resetHeader();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			resetHeader();
			return true;
		}
		return true;
	}
}
