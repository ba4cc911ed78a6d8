/*
 * Launches the app as the launcher would, through Host, against the local server on port 8188, and
 * checks three start cases. With a network, the splash with its animation hides, the home page
 * loads with appid=188 and an empty IMSI, the header shows the site title and the footer shows
 * four tabs with the first selected. With no active network, a dialog offers settings or refresh,
 * and its positive button opens the Wi-Fi settings. On mobile data a tip toast appears, while a
 * launch on Wi-Fi adds none.
 */
package com.obvanex.appmill_m188;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;
import start.Host;

/** Issue 4: the app start, the no-network dialog and the non-Wi-Fi tip, from the launcher as a device starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private static void network(Host host, NetworkInfo info) {
		// Sets the active network seen by ConnectivityManager; passing null leaves no active
		// network.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void launchShowsSplashThenHomePageWithHeaderAndFooter() throws Exception {
		ContentServer.start(8188);
		Host host = new Host();
		AppmillAndroidActivity activity = (AppmillAndroidActivity) host.launch();
		// the splash hides on the clock of its own thread (3 s at least), which a slow launch may already have used up
		assertTrue("the boot_loading animation on the splash", activity.loadingImage.getBackground() instanceof AnimationDrawable);
		// The animation view sits in the same parent as the splash, so it lies over the splash
		// rather than elsewhere in the layout.
		assertEquals(activity.splashView.getParent(), activity.loadingImage.getParent());
		assertTrue(host.idleUntil(15000, () -> activity.findViewById(R.id.splash).getVisibility() == View.GONE));
		assertEquals(View.GONE, activity.loadingImage.getVisibility());
		WebView page = host.webViews().get(0);
		assertTrue(host.idleUntil(5000, () -> shadowOf(page).getLastLoadedUrl() != null));
		assertEquals("http://appmill.example.com:8188/index.html?appid=188&IMSI=", shadowOf(page).getLastLoadedUrl());
		List<String> header = new ArrayList<>(), footer = new ArrayList<>();
		// The header list is cleared on every poll because Host.texts appends to it.
		assertTrue(host.idleUntil(20000, () -> {
			header.clear();
			Host.texts(activity.findViewById(R.id.top), header, true);
			return header.contains("Appmill 示例站");
		}));
		Host.texts(activity.findViewById(R.id.footer), footer, true);
		assertEquals(List.of("首页", "音乐", "图片", "视频"), footer);
		// The footer button with view id 1 is the one expected to be selected at start.
		assertTrue("the home tab is highlighted", ((Button) activity.findViewById(R.id.footer).findViewById(1)).isSelected());
	}

	@Test
	public void withoutNetworkAsksForSettingsOrRefresh() throws Exception {
		ContentServer.start(8188);
		Host host = new Host();
		network(host, null);
		host.launch();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(host.app.getString(R.string.setting), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(host.app.getString(R.string.refresh), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		host.dialogButton(DialogInterface.BUTTON_POSITIVE);
		// The positive button leads to the Wi-Fi settings action.
		assertEquals("android.settings.WIFI_SETTINGS", shadowOf(host.app).getNextStartedActivity().getAction());
	}

	@Test
	public void onMobileDataShowsTheWifiTip() throws Exception {
		ContentServer.start(8188);
		Host host = new Host();
		// A connected TYPE_MOBILE network, which is the case that should raise the tip.
		network(host, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED));
		host.launch();
		assertTrue(host.idleUntil(10000, () -> ShadowToast.shownToastCount() > 0));
		List<String> tip = new ArrayList<>();
		Host.texts(shadowOf(host.app).getShownToasts().get(0).getView(), tip, false);
		assertEquals(List.of(host.app.getString(R.string.wifi_tip)), tip);

		// A second launch on Wi-Fi; the count is still 1 after idling, so that launch added no tip
		// toast.
		Host wifi = new Host();
		network(wifi, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		wifi.launch();
		wifi.idle(1000);
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
