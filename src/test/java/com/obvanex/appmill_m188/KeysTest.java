/*
 * Checks how the main and second-page activities, set up by PagesSupport, answer the BACK and MENU
 * keys and intents that carry a URL. BACK first steps back in the WebView history or across tabs,
 * and only then asks to exit or closes the second page. MENU opens a two-row popup whose about
 * item opens a second page and whose exit item, once confirmed, finishes both activities. A new
 * launcher intent with a URL adds a tab, or starts OtherWebActivity when its target asks for a new
 * page.
 */
package com.obvanex.appmill_m188;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TableLayout;

import com.obvanex.pulltorefreshview.PullToRefreshWebView;
import com.obvanex.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.Host;
import start.LoadingWebView;

/** Issues 5 and 21: the BACK and MENU keys, the exit dialog, and an intent that carries a URL. */
@RunWith(RobolectricTestRunner.class)
public class KeysTest {

	private static final String ROOT = PagesSupport.ROOT;

	/**
	 * Returns the latest dialog only while it is showing, otherwise null.
	 */
	private static AlertDialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? (AlertDialog) d : null;
	}

	@Test
	@Config(shadows = LoadingWebView.class)
	public void backGoesBackInTheHistoryThenAsksToExit() throws Exception {
		PagesSupport app = new PagesSupport();
		AppmillAndroidActivity main = app.main;
		WebView page = PagesSupport.page(main);
		String home = shadowOf(page).getLastLoadedUrl();
		// the page followed a link of its own: the engine's history holds both pages
		app.host.js("util.open({\"href\":\"" + ROOT + "video.html\",\"target\":\"_self\"})");
		assertTrue(app.title("视频"));

		app.host.key(KeyEvent.KEYCODE_BACK);
		// The first BACK goes back in history exactly once and raises no dialog.
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertTrue(app.loads(main, home));
		assertTrue("the page gone back to gets its node data", app.title("Appmill 示例站"));
		assertEquals(null, shownDialog());

		app.host.key(KeyEvent.KEYCODE_BACK);
		AlertDialog exit = shownDialog();
		List<String> texts = new ArrayList<>();
		Host.texts(exit.getWindow().getDecorView(), texts, true);
		// The exit dialog's title, message, positive and negative texts, in view order.
		assertEquals(List.of("提示", "确定要退出吗？", "确定", "取消"), texts);
		// The negative button dismisses the dialog and leaves the app running.
		app.host.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
	}

	@Test
	public void backInASecondPageGoesAcrossItsTabsThenClosesIt() throws Exception {
		PagesSupport app = new PagesSupport();
		// A _blank target opens a second activity instead of a tab.
		app.host.js("util.open({\"href\":\"" + ROOT + "about.html\",\"target\":\"_blank\"})");
		app.host.startPending();
		OtherWebActivity other = (OtherWebActivity) app.host.top();
		assertTrue(app.title("关于"));
		// Tapping a footer tab in the second page adds a second tab.
		app.tap("音乐");
		assertTrue(app.title("音乐"));
		assertEquals(2, other.tabs.size());

		// The first BACK returns to the earlier tab; only the second closes the page, while main
		// stays open.
		app.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.title("关于"));
		assertTrue(app.loads(other, ROOT + "about.html"));
		assertFalse(other.isFinishing());

		app.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(other.isFinishing());
		assertFalse(app.main.isFinishing());
	}

	@Test
	public void menuShowsThePopupMenuWhoseExitClosesEveryActivity() throws Exception {
		PagesSupport app = new PagesSupport();
		// a toolbar set by the page hands every toolbar context, the popup among them, its content again
		app.host.js("ui.setToolbar({\"identifier\":1,\"content\":[{\"viewId\":3,\"buttonType\":0,\"text\":\"工具栏标题\"}]})");
		app.host.key(KeyEvent.KEYCODE_MENU);
		PopupWindow popup = shadowOf(app.host.app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		TableLayout table = (TableLayout) popup.getContentView();
		List<List<String>> rows = new ArrayList<>();
		for (int i = 0; i < table.getChildCount(); i++) {
			List<String> row = new ArrayList<>();
			Host.texts(table.getChildAt(i), row, false);
			rows.add(row);
		}
		// Two rows of three items, in this order.
		assertEquals(List.of(List.of("刷新", "首页", "检查更新"), List.of("菜单", "关于", "退出")), rows);

		app.host.tap("关于");
		assertFalse(popup.isShowing());
		app.host.startPending();
		OtherWebActivity other = (OtherWebActivity) app.host.top();
		assertTrue(app.title("关于"));

		app.host.key(KeyEvent.KEYCODE_MENU);
		app.host.tap("退出");
		assertTrue(shownDialog() != null);
		// Confirming exit finishes both the second page and main.
		app.host.dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(other.isFinishing());
		assertTrue(app.main.isFinishing());
	}

	@Test
	public void anIntentWithAUrlOpensItInATabOrOnANewPage() throws Exception {
		PagesSupport app = new PagesSupport();
		AppmillAndroidActivity main = app.main;
		// the side menu has been out once (its buttons know their columns)
		main.findViewById(R.id.top).findViewById(1).performClick();
		app.host.idle(500);
		main.findViewById(R.id.top).findViewById(1).performClick();
		app.host.idle(500);

		Intent launcher = app.host.app.getPackageManager().getLaunchIntentForPackage(app.host.app.getPackageName());
		// A new launcher intent delivered to the first activity, with a URL and no target, opens
		// that URL in a new tab of main.
		app.host.activities.get(0).newIntent(new Intent(launcher).putExtra(AppConstants.extraUrl, ROOT + "music.html"));
		assertTrue(app.host.idleUntil(5000, () -> main.tabs.size() == 2));
		assertTrue(app.loads(main, ROOT + "music.html"));
		assertTrue(app.title("音乐"));

		// With the new-page target, the URL goes to a started OtherWebActivity instead.
		app.host.activities.get(0).newIntent(new Intent(launcher).putExtra(AppConstants.extraUrl, ROOT + "about.html")
				.putExtra("target", AppConstants.targetNewPage));
		app.host.idle(500);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(OtherWebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(ROOT + "about.html", started.getStringExtra(AppConstants.extraUrl));
	}

	@Test
	public void backToAnEarlierTabWithoutNodeDataShowsIt() throws Exception {
		PagesSupport app = new PagesSupport();
		app.host.js("util.open({\"href\":\"" + ROOT + "about.html\",\"target\":\"_blank\"})");
		app.host.startPending();
		OtherWebActivity other = (OtherWebActivity) app.host.top();
		assertTrue(app.title("关于"));
		// a tab whose page has no node data of its own, then another one
		app.host.js("util.open({\"href\":\"" + ROOT + "plain.html\",\"target\":\"_tab\"})");
		PullToRefreshWebView plain = other.currentView();
		app.tap("音乐");
		assertTrue(app.title("音乐"));
		assertEquals(3, other.tabs.size());

		app.host.key(KeyEvent.KEYCODE_BACK);
		// BACK from the third tab returns to the plain tab's view, which must then be shown even
		// though its page has no node data.
		assertEquals(plain, other.currentView());
		assertTrue(app.host.idleUntil(5000, plain::isShown));
	}
}
