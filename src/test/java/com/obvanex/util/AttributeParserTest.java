package com.obvanex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.client_ui.UiAttribute;
import com.obvanex.media.audio.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ContentServer;
import start.Host;

/** The layering rules: a page's attributes over the base ones, and button updates over those. */
@RunWith(RobolectricTestRunner.class)
public class AttributeParserTest {

	private static final String BASE = "{\"toolbar\":{"
			+ "\"header\":{\"identifier\":1,\"visible\":true,\"content\":[{\"viewId\":3,\"buttonType\":0,\"text\":\"Base\"},{\"viewId\":2,\"text\":\"B2\"}]},"
			+ "\"footer\":{\"identifier\":2,\"singleton\":true,\"visible\":true,\"content\":[{\"viewId\":1,\"text\":\"F1\"}]},"
			+ "\"share\":{\"identifier\":4,\"visible\":true,\"content\":[{\"viewId\":1,\"text\":\"S1\"}]}},"
			+ "\"gallery\":{\"style\":1,\"visible\":true,\"column\":3,\"content\":[{\"url\":\"http://appmill.example.com:8188/img/photo1.png\"}]}}";

	private Host host;
	private WebActivity activity;

	private void load(String nodeJson) {
		UiAttribute a = new UiAttribute();
		a.setAttribute(nodeJson);
		activity.applyAttributeNow(a);
		host.idle(300);
	}

	/** The value of prop of a toolbar's view as the page reads it (ui.getButton), "" when the view is not there. */
	private String prop(int context, int viewId, String prop) throws Exception {
		String result = activity.getAttributeCtrl().buildPropsResult(new JSONObject("{\"gps\":{\"context\":" + context
				+ ",\"viewId\":" + viewId + "},\"props\":[\"" + prop + "\"]}"));
		return new JSONObject(result).optString(prop);
	}

	private List<String> header() {
		List<String> texts = new ArrayList<>();
		Host.texts(activity.findViewById(R.id.top), texts, true);
		return texts;
	}

	private boolean galleryShown() {
		return activity.findViewById(R.id.gridView).getVisibility() == View.VISIBLE;
	}

	/** Launches the app and sets the base attributes to these. */
	private void launch(String baseJson) throws Exception {
		ContentServer.start(8188);
		host = new Host();
		activity = (WebActivity) host.launch();
		assertTrue(host.idleUntil(30000, () -> activity.isAttributeLoaded() && activity.getUiControl().isActivityInitialized()));
		host.idle(1000);
		UiAttribute base = new UiAttribute();
		base.setAttribute(baseJson);
		activity.getAttributeCtrl().setBaseAttribute(base);
	}

	@Test
	public void pageAttributesLayOverTheBaseAndButtonUpdatesStay() throws Exception {
		launch(BASE);

		// a page listing toolbars: its values over the base's, base views it does not name kept, unlisted toolbars dropped
		load("{\"toolbar\":{\"header\":{\"identifier\":1,\"content\":[{\"viewId\":3,\"text\":\"Page\"}]}},\"gallery\":{\"visible\":true}}");
		assertEquals("Page", prop(1, 3, "text"));
		assertEquals("B2", prop(1, 2, "text"));
		assertEquals("", prop(4, 1, "text"));
		assertTrue(galleryShown());

		// a page without toolbars keeps the singleton footer only; without a gallery it drops the base's
		load("{\"webview\":{\"visible\":true}}");
		assertEquals("", prop(1, 3, "text"));
		assertEquals("F1", prop(2, 1, "text"));
		assertTrue(!galleryShown());

		// a header laid over the page, then one above it: the content is no longer pinned to the header's top
		load("{\"toolbar\":{\"header\":{\"identifier\":1,\"layout\":2}}}");
		int[] rules = ((RelativeLayout.LayoutParams) activity.findViewById(R.id.mainContent).getLayoutParams()).getRules();
		assertEquals(R.id.top, rules[RelativeLayout.ALIGN_TOP]);
		load("{\"toolbar\":{\"header\":{\"identifier\":1,\"layout\":1}}}");
		rules = ((RelativeLayout.LayoutParams) activity.findViewById(R.id.mainContent).getLayoutParams()).getRules();
		assertEquals(0, rules[RelativeLayout.ALIGN_TOP]);
		assertEquals(R.id.top, rules[RelativeLayout.BELOW]);

		// a button update stays in the page's attributes (ui.getButton reads them), and a view the header lacks skips
		// only itself
		load("{\"toolbar\":{\"header\":{\"identifier\":1}}}");
		activity.getAttributeCtrl().updateViewAttributes(new JSONArray("[{\"context\":1,\"viewId\":0,\"text\":\"none\"},"
				+ "{\"context\":1,\"viewId\":3,\"text\":\"T1\"}]"));
		host.idle(300);
		assertTrue(header().contains("T1"));
		assertEquals("none", prop(1, 0, "text"));
	}

	/** The first page of a new window lists its own songs: they, not the base's, are the player's list. */
	@Test
	public void aPagePlaylistReplacesTheBaseOne() throws Exception {
		launch("{\"audio\":{\"visible\":false,\"content\":[{\"url\":\"http://s/base.m4a\",\"name\":\"Base song\"}]}}");
		AudioPlayer player = AudioPlayer.getInstance(activity.getAudioPanel());
		player.clearPlaylist();
		activity.getUiControl().setActivityInitialized(false);
		load("{\"audio\":{\"visible\":true,\"content\":[{\"url\":\"http://s/page.m4a\",\"name\":\"Page song\"}]}}");
		assertTrue(host.idleUntil(5000, () -> player.getPlaylistSize() == 1));
		assertEquals("Page song", player.getSongName());
	}
}
