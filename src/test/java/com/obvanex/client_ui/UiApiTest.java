/*
 * Robolectric tests of the page's ui object, each method reached through host.js and through
 * links, plus calls with empty or malformed arguments. Effects are read from the texts on screen,
 * the background drawable, the views of the splash, loading bar and sidebar, the toasts, and the
 * exit question.
 */
package com.obvanex.client_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.appmill_m188.R;
import com.obvanex.util.AppConfig;
import com.obvanex.util.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The page's object ui, by both routes, and calls with empty or malformed arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class UiApiTest extends PageApiTestBase {

	@Test
	public void uiSetsTitleButtonsToolbarAndBackground() throws Exception {
		launch();
		host.js("ui.setTitle(\"Hello\")");
		assertTrue(shows().contains("Hello"));
		// The button JSON is an array of entries that name the context, viewId and text.
		link("ui:setButton(\"[{\"context\":1,\"viewId\":3,\"text\":\"Linked\"}]\")");
		assertTrue(shows().contains("Linked"));
		// getButton returns the requested properties as JSON and also loads the onSuccess callback
		// with the same JSON.
		assertEquals("{\"text\":\"Linked\"}",
				host.js("ui.getButton({\"gps\":{\"context\":1,\"viewId\":3},\"props\":[\"text\"],\"onSuccess\":\"got\"})"));
		assertEquals("javascript:got({\"text\":\"Linked\"})", lastUrl());

		host.js("ui.setToolbar({\"identifier\":1,\"content\":[{\"viewId\":3,\"buttonType\":0,\"text\":\"Toolbar\"}]})");
		assertTrue(shows().contains("Toolbar"));
		// a button with a two-number margin, then the header's colour alone: the header keeps showing
		host.js("ui.setToolbar({\"identifier\":1,\"content\":[{\"viewId\":1,\"layout\":1,\"text\":\"Mgn\",\"margin\":[4,4]}]})");
		assertTrue(shows().contains("Mgn"));
		// Called on the control directly with only a colour for the header, and nothing else may
		// vanish.
		activity.getUiControl().setCtrlsAttr(new JSONObject("{\"attributes\":{\"bgColor\":\"0xff00aa00\"}}"), AppConstants.HEADER);
		host.idle(500);
		assertTrue(shows().contains("Toolbar"));

		// the background gets the image with the colour mask over it; a dot-form link with a colon in its JSON still arrives
		String image = AppConfig.getInstance(activity).getRootPath() + "img/bg.png";
		host.js("ui.setBgImg({\"bgimage\":\"" + image + "\",\"mask\":\"0x80ff0000\"})");
		// An image plus a mask yields a LayerDrawable; a mask alone leaves a drawable that is not
		// one.
		assertTrue(background() instanceof LayerDrawable);
		link("native://ui.setBgImg(\"{\"mask\":\"0x8000ff00\"}\")");
		assertNotNull(background());
		assertFalse(background() instanceof LayerDrawable);
	}

	@Test
	public void uiShowsTipExitDialogSplashLoadingBarSidebarAndGoesBack() throws Exception {
		launch();
		List<Toast> toasts = shadowOf(host.app).getShownToasts();
		host.js("ui.setDialog({\"type\":\"tip\",\"message\":\"Tip here\",\"duration\":1000})");
		// The list is copied before streaming so that a toast added meanwhile cannot disturb the
		// count.
		IntSupplier tips = () -> (int) new ArrayList<>(toasts).stream().filter(t -> "Tip here".equals(((TextView) t.getView()).getText().toString())).count();
		assertTrue(host.idleUntil(10000, () -> tips.getAsInt() > 0));
		// A tip with a duration is shown as one toast only.
		assertEquals(1, tips.getAsInt());

		// An alert with no message asks the exit question.
		link("ui:setDialog(\"{\"type\":\"alert\"}\")");
		assertEquals(activity.getString(R.string.warn_message), shownMessage());
		press(shownDialog(), DialogInterface.BUTTON_NEGATIVE);

		host.js("ui.setStartupScreen({\"visible\":true})");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
		link("ui:setStartupScreen(\"{\"visible\":false}\")");
		assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());

		// The bar shows only when enable and visible are both true; hiding it needs visible alone.
		host.js("ui.setLoadingBar({\"enable\":true,\"visible\":true})");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingBar).getVisibility());
		link("ui:setLoadingBar(\"{\"visible\":false}\")");
		assertEquals(View.GONE, activity.findViewById(R.id.loadingBar).getVisibility());

		host.js("ui.setToolbar({\"identifier\":5})");
		MineHorizontalScrollView menu = (MineHorizontalScrollView) activity.findViewById(R.id.myScrollView);
		// The state is taken first so that each toggle can be checked as a flip, whichever side
		// the menu started on.
		boolean out = menu.isLeftMenuOut();
		host.js("ui.showOrHideSidebar()");
		assertEquals(!out, menu.isLeftMenuOut());
		link("ui:showOrHideSidebar()");
		assertEquals(out, menu.isLeftMenuOut());

		// at the first page with no history, back asks whether to exit
		host.js("ui.back()");
		assertEquals(activity.getString(R.string.warn_message), shownMessage());
		press(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
		// backnew with empty JSON also ends in a dialog at the first page.
		link("ui:backnew(\"{}\")");
		assertNotNull(shownDialog());
	}

	@Test
	public void emptyOrMalformedArgumentsChangeNothing() throws Exception {
		launch();
		// A baseline background from a mask alone, against which the malformed calls are compared.
		host.js("ui.setBgImg({\"mask\":\"0x80ff0000\"})");
		Drawable bg = background();
		List<String> title = shows();
		int visibility = activity.currentView().getVisibility();

		host.js("ui.setBgImg(\"\")");
		host.js("ui.setToolbar(\"{\")");
		host.js("ui.setButton(\"not json\")");
		host.js("ui.setDialog(\"\")");
		host.js("webview.set(\"\")");
		host.js("events.backbutton(\"{\")");
		link("ui:setTitle(");
		link("native://nosuch:go(\"x\")");
		link("ui:nosuch()");

		// assertSame proves the background drawable was not replaced, not just that it looks
		// alike.
		assertSame(bg, background());
		assertEquals(title, shows());
		assertEquals(visibility, activity.currentView().getVisibility());
		assertNull(shownDialog());
		// BACK still asks whether to exit, so the malformed backbutton call registered no handler.
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(activity.getString(R.string.warn_message), shownMessage());
	}
}
