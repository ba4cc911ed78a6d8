package com.obvanex.appmill_m188;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;

import com.obvanex.client_ui.MineHorizontalScrollView;
import com.obvanex.client_ui.SideMenuGridAdpater;
import com.obvanex.pulltorefreshview.PullToRefreshWebView;
import com.obvanex.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import start.Host;

/** Issue 5: header, footer, side-menu and share-bar buttons, each opening its href as its target says; pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class PanelNavigationTest {

	private static final String ROOT = PagesSupport.ROOT;

	@Test
	public void panelButtonsOpenTheirHrefsAsTheirTargetsSay() throws Exception {
		PagesSupport app = new PagesSupport();
		AppmillAndroidActivity main = app.main;
		MineHorizontalScrollView slide = main.getScrollView();

		// the header's menu button is a ui: call: the side menu slides out, its grid holding every item
		main.findViewById(R.id.top).findViewById(1).performClick();
		app.host.idle(500);
		assertTrue(slide.isLeftMenuOut());
		assertEquals(View.VISIBLE, main.findViewById(R.id.leftmenu).getVisibility());
		GridView grid = main.findViewById(R.id.sliding_gridview);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			items.add(((Button) grid.getAdapter().getView(i, null, grid)).getText().toString());
		assertEquals(List.of("首页", "音乐", "图片", "视频", "视频（本页打开）", "关于"), items);

		// _self: into the current tab, and the menu slides back in
		grid.getAdapter().getView(4, null, grid).performClick();
		assertTrue(app.loads(main, ROOT + "video.html?from=menu"));
		assertFalse(slide.isLeftMenuOut());
		assertEquals(1, main.tabs.size());
		assertTrue(app.title("视频"));

		// javascript: runs in the page
		app.tap("分享");
		assertTrue(shadowOf(PagesSupport.page(main)).getLastLoadedUrl().startsWith("javascript:util.showShareDialog("));

		// _tab: a tab of its own, highlighted in the footer
		app.tap("音乐");
		assertTrue(app.loads(main, ROOT + "music.html"));
		assertEquals(2, main.tabs.size());
		View footer = main.findViewById(R.id.footer);
		assertTrue(PagesSupport.button(footer, "音乐").isSelected());
		assertFalse(PagesSupport.button(footer, "首页").isSelected());

		// the gallery page's share bar: javascript: as well
		app.tap("图片");
		assertTrue(app.title("图片"));
		app.tap("分享给好友");
		assertEquals("javascript:util.showShareDialog('分享', location.href)", shadowOf(PagesSupport.page(main)).getLastLoadedUrl());

		// _blank: a new page (OtherWebActivity) that loads it with its own node data
		main.findViewById(R.id.top).findViewById(1).performClick();
		app.host.idle(500);
		grid.getAdapter().getView(5, null, grid).performClick();
		app.host.idle(500);
		Intent started = shadowOf(main).peekNextStartedActivity();
		assertEquals(OtherWebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(ROOT + "about.html", started.getStringExtra(AppConstants.extraUrl));
		app.host.startPending();
		OtherWebActivity other = (OtherWebActivity) app.host.top();
		assertTrue(app.loads(other, ROOT + "about.html"));
		assertTrue(app.title("关于"));
	}

	/** A page of its own, recreated by a rotation, builds its own side-menu buttons; menu content whose viewIds skip numbers shows each item. */
	@Test
	public void aRecreatedPageBuildsItsOwnSideMenuWhoseItemsMayLeaveGaps() throws Exception {
		PagesSupport app = new PagesSupport();
		GridView first = app.main.findViewById(R.id.sliding_gridview);
		assertSame(app.main, first.getAdapter().getView(0, null, first).getContext());
		app.host.startActivity(new Intent(app.main, OtherWebActivity.class).putExtra(AppConstants.extraUrl, ROOT + "about.html"));
		ActivityController<?> about = app.host.activities.get(app.host.activities.size() - 1);
		about.recreate();
		GridView grid = about.get().findViewById(R.id.sliding_gridview);
		assertTrue(app.host.idleUntil(30000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6));
		assertSame(about.get(), grid.getAdapter().getView(0, null, grid).getContext());

		((SideMenuGridAdpater) grid.getAdapter()).setContent(new JSONArray("[{\"viewId\":9,\"text\":\"I\"},{\"viewId\":7,\"text\":\"G\"}]"));
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("G", ((Button) grid.getAdapter().getView(0, null, grid)).getText().toString());
		assertEquals("I", ((Button) grid.getAdapter().getView(1, null, grid)).getText().toString());
	}

	@Test
	public void pullToRefreshReloadsThePage() throws Exception {
		PagesSupport app = new PagesSupport();
		PullToRefreshWebView view = app.main.currentView();
		WebView page = view.getRefreshableView();
		// a downward drag, as the framework hands it to the view while the page's WebView takes the touch
		long t = SystemClock.uptimeMillis();
		view.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		assertTrue(view.onInterceptTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0)));
		view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 400, 0));
		assertEquals(1, shadowOf(page).getReloadInvocations());
		assertTrue(view.b());
		List<String> texts = new ArrayList<>();
		Host.texts(view, texts, false);
		assertTrue(texts.contains("正在刷新…"));

		// the page has loaded (the engine reports 100%): the refresh header closes
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertFalse(view.b());
	}

	@Test
	public void aTabOpenedAgainShowsItsPageAgain() throws Exception {
		PagesSupport app = new PagesSupport();
		AppmillAndroidActivity main = app.main;
		// a page with no node data of its own, whose attributes would show its view
		String open = "util.open({\"href\":\"" + ROOT + "plain.html\",\"target\":\"_tab\"})";
		app.host.js(open);
		PullToRefreshWebView plain = main.currentView();
		app.tap("音乐");
		assertTrue(app.title("音乐"));
		PullToRefreshWebView music = main.currentView();
		app.host.js(open);
		assertEquals(plain, main.currentView());
		assertTrue(app.host.idleUntil(5000, () -> plain.isShown() && !music.isShown()));
	}
}
