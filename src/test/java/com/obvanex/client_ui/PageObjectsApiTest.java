/*
 * Robolectric tests of the page's webview, events, dialog and localpreferece objects, with the app
 * launched through PageApiTestBase. Each method is reached through host.js and, where it takes one
 * string, through a link handed to the WebViewClient. Results are read from view state, from the
 * dialog on show, or from the last URL loaded into the page, where a callback appears as a
 * javascript: URL.
 */
package com.obvanex.client_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.obvanex.appmill_m188.R;
import com.obvanex.pulltorefreshview.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The page's objects webview, events, dialog and localpreferece, by both routes where a method takes one string
 * (the link form passes one).
 */
@RunWith(RobolectricTestRunner.class)
public class PageObjectsApiTest extends PageApiTestBase {

	@Test
	public void webviewSetsVisibilityBackgroundPullToRefreshAndScrollbars() throws Exception {
		launch();
		PullToRefreshWebView view = activity.currentView();
		host.js("webview.set({\"visible\":false})");
		assertEquals(View.GONE, view.getVisibility());
		// The colour arrives as a hex string and becomes a ColorDrawable of that ARGB value;
		// turning pull-to-refresh off makes the next drag fail to pull.
		host.js("webview.set({\"visible\":true,\"bgColor\":\"0xffff0000\",\"pullToRefreshEnabled\":false})");
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(0xffff0000, ((ColorDrawable) view.getBackground()).getColor());
		assertFalse(pulls());
		// The link form carries the JSON inside the quotes without escaping its own quotes.
		link("native://webview:set(\"{\"visible\":true,\"pullToRefreshEnabled\":true}\")");
		assertTrue(pulls());

		host.js("webview.enableScroll(false)");
		WebView page = view.getRefreshableView();
		assertFalse(page.isVerticalScrollBarEnabled());
		assertFalse(page.isHorizontalScrollBarEnabled());
		// Hiding the scrollbars leaves pull-to-refresh working.
		assertTrue(pulls());
		link("webview:disablePullToRefresh()");
		assertFalse(pulls());
		host.js("webview.enableScroll(true)");
		assertTrue(page.isVerticalScrollBarEnabled());
	}

	@Test
	public void eventsBackbuttonRunsThePageHandlerOnTheNextBackOnly() throws Exception {
		launch();
		// With a handler set, the next BACK loads the handler with true instead of asking whether
		// to exit.
		host.js("events.backbutton({\"onSuccess\":\"onBack\"})");
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals("javascript:onBack(true)", lastUrl());
		assertNull(shownDialog());

		// setEventListener with eventName backbutton registers the handler the same way as
		// events.backbutton.
		link("native://events:setEventListener(\"{\"eventName\":\"backbutton\",\"onSuccess\":\"onLinkBack\"}\")");
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals("javascript:onLinkBack(true)", lastUrl());
		assertNull(shownDialog());

		// the handler ran once: the next BACK goes back as usual (here: the exit question)
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(activity.getString(R.string.warn_message), shownMessage());
	}

	@Test
	public void dialogOverloadsShowButtonsThatRunThePageCallbacks() throws Exception {
		launch();
		// Two arguments: the message and the callback run by the positive button.
		host.js("dialog.alert(\"Content\",\"cb\")");
		assertEquals("Content", shownMessage());
		press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:cb()", lastUrl());

		// Title, content and button text, with no callback: pressing leaves the last URL at the
		// earlier cb().
		host.js("dialog.alert(\"T3\",\"C3\",\"Btn\")");
		AlertDialog d = shownDialog();
		ShadowAlertDialog s = shadowOf(d);
		assertEquals("T3", s.getTitle().toString());
		assertEquals("C3", s.getMessage().toString());
		assertEquals("Btn", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("javascript:cb()", lastUrl());
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:cb()", lastUrl());

		// The fourth argument is the callback the button runs.
		host.js("dialog.alert(\"T4\",\"C4\",\"Go\",\"gocb\")");
		press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:gocb()", lastUrl());

		// the three-argument alert runs its callback when it closes
		LocalDialog.getInstance(activity).alert("T5", "C5", "closed");
		host.idle(500);
		assertEquals("javascript:gocb()", lastUrl());
		shownDialog().dismiss();
		host.idle(500);
		assertEquals("javascript:closed()", lastUrl());

		// Three arguments: the message, then the callbacks for the positive and negative buttons.
		host.js("dialog.confirm(\"C\",\"okcb\",\"nocb\")");
		assertEquals("C", shownMessage());
		press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:okcb()", lastUrl());

		// Title and content come first here; the negative button runs the second callback.
		host.js("dialog.confirm(\"T\",\"C\",\"ok4\",\"no4\")");
		press(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("javascript:no4()", lastUrl());

		// Six arguments set each button's text next to its callback.
		host.js("dialog.confirm(\"T6\",\"C6\",\"Yes\",\"yes6\",\"No\",\"no6\")");
		d = shownDialog();
		assertEquals("Yes", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("No", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:yes6()", lastUrl());
	}

	@Test
	public void localprefereceKeepsEachTypeUntilRemoved() throws Exception {
		launch();
		host.js("localpreferece.putBoolean(\"b\",true)");
		host.js("localpreferece.putFloat(\"f\",1.5)");
		host.js("localpreferece.putInt(\"i\",7)");
		host.js("localpreferece.putLong(\"l\",1234567890123)");
		host.js("localpreferece.putString(\"s\",\"v\")");
		// host.js hands back the stored values boxed as Boolean, Float, Integer, Long and String,
		// which the assertions compare exactly.
		assertEquals(true, host.js("localpreferece.getBoolean(\"b\",false)"));
		assertEquals(1.5f, host.js("localpreferece.getFloat(\"f\",0)"));
		assertEquals(7, host.js("localpreferece.getInt(\"i\",0)"));
		// A value past the int range shows that the long is kept whole.
		assertEquals(1234567890123L, host.js("localpreferece.getLong(\"l\",0)"));
		assertEquals("v", host.js("localpreferece.getString(\"s\",\"d\")"));

		host.js("localpreferece.remove(\"s\")");
		// Once removed, the getter falls back to the default passed in.
		assertEquals("d", host.js("localpreferece.getString(\"s\",\"d\")"));
		link("native://localpreferece:remove(\"i\")");
		assertEquals(0, host.js("localpreferece.getInt(\"i\",0)"));
	}
}
