/*
 * Taps the music, gallery and video page buttons and then home, checking what each page's node
 * data changes over the base attributes. It checks the current tab's background colour, whether
 * the share bar shows, and whether a layered drawable covers the background image. Returning home
 * restores the unlayered image and a white background.
 */
package com.obvanex.appmill_m188;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5: each page's node data over the base attributes. */
@RunWith(RobolectricTestRunner.class)
public class NodeDataTest {

	/**
	 * A view absent from the hierarchy counts as not shown, the same as one that is hidden.
	 */
	private static boolean shown(WebActivity activity, int id) {
		return activity.findViewById(id) != null && activity.findViewById(id).isShown();
	}

	@Test
	public void eachPageLaysItsNodeDataOverTheBase() throws Exception {
		PagesSupport app = new PagesSupport();
		AppmillAndroidActivity main = app.main;
		assertFalse(shown(main, R.id.share));
		// At start the background image has no layer over it; the video page later turns this same
		// instanceof check true.
		assertFalse(((ImageView) main.findViewById(R.id.background)).getDrawable() instanceof LayerDrawable);

		app.tap("音乐");
		assertTrue(app.title("音乐"));
		// The cast assumes the current tab's background is a plain ColorDrawable; 0xfffff8e1 is an
		// opaque ARGB colour.
		assertEquals(0xfffff8e1, ((ColorDrawable) main.currentView().getBackground()).getColor());
		assertTrue("the base header buttons stay", PagesSupport.header(main).contains("分享"));

		app.tap("图片");
		assertTrue(app.title("图片"));
		assertTrue("the gallery page shows the share bar", shown(main, R.id.share));
		assertTrue(PagesSupport.button(main.findViewById(R.id.share), "大图").isShown());

		app.tap("视频");
		assertTrue(app.title("视频"));
		assertFalse(shown(main, R.id.share));
		assertTrue("the video page's colour mask over the background image",
				((ImageView) main.findViewById(R.id.background)).getDrawable() instanceof LayerDrawable);

		app.tap("首页");
		assertTrue(app.title("Appmill 示例站"));
		assertFalse(((ImageView) main.findViewById(R.id.background)).getDrawable() instanceof LayerDrawable);
		// Back home the tab is opaque white (0xffffffff), so the music page's colour is not left
		// behind.
		assertEquals(0xffffffff, ((ColorDrawable) main.currentView().getBackground()).getColor());
	}
}
