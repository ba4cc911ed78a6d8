/*
 * Tests the page-facing util object by calling it as the page would, through host.js or the
 * inherited js helper, and checks the app's response through Robolectric shadows. launch starts
 * the content server, gives the telephony shadow a subscriber id, and waits until the splash view
 * is gone and the first web view has loaded a URL. Each test then installs fake packages or
 * resolve entries as it needs, makes calls, and reads the started intents, the latest dialog or
 * the top activity. assertPictureShown is the shared check that a PictureViewer opened on top,
 * showed a bitmap of the expected size, and closed on back.
 */
package com.obvanex.client_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obvanex.appmill_m188.OtherWebActivity;
import com.obvanex.appmill_m188.PictureViewer;
import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.Constants;
import com.obvanex.util.ImageCache;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.ContentServer;
import start.Host;

/** The page's object util, called as the page calls it (host.js, from a bridge thread). */
@RunWith(RobolectricTestRunner.class)
public class UtilJsApiTest extends PageApiTestBase {

	/**
	 * Fills the host and activity fields the base class declares, so every test calls this first.
	 */
	@Override
	protected void launch() throws Exception {
		ContentServer.start(8188);
		host = new Host();
		// Set before launch; util.getImsi is expected to return this same value.
		shadowOf(host.app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		activity = (WebActivity) host.launch();
		// Both conditions must hold, for up to 15 s: the splash cover is gone and the first web
		// view has been given a URL.
		assertTrue(host.idleUntil(15000, () -> activity.findViewById(R.id.splash).getVisibility() == View.GONE
				&& shadowOf(host.webViews().get(0)).getLastLoadedUrl() != null));
		host.startPending();
	}

	/**
	 * Takes the next started activity off the application shadow's queue, or null when none is
	 * left; each call moves past one intent.
	 */
	private Intent nextStarted() {
		return shadowOf(host.app).getNextStartedActivity();
	}

	@Test
	public void answersFromTheAppAndTheDevice() throws Exception {
		launch();
		// A package installed with an ApplicationInfo counts as installed for util.isinstalled; a
		// name never installed answers false.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new android.content.pm.ApplicationInfo();
		other.applicationInfo.packageName = "com.example.other";
		shadowOf(host.app.getPackageManager()).installPackage(other);

		assertEquals("1.0", host.js("util.getVersion()"));
		assertEquals("1.0", host.js("util.getPlatformVersion()"));
		assertEquals("460001234567890", host.js("util.getImsi()"));
		// Against the installed 1.0, 2.0 is newer and 0.9 is not.
		assertEquals(true, js("util.hasNewVersion", "{\"version\":\"2.0\"}"));
		assertEquals(false, js("util.hasNewVersion", "{\"version\":\"0.9\"}"));
		assertEquals(true, host.js("util.isinstalled(\"com.example.other\")"));
		assertEquals(false, host.js("util.isinstalled(\"com.example.missing\")"));
	}

	@Test
	public void handsOffToOtherApps() throws Exception {
		launch();
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(host.app.getPackageManager()).installPackage(other);
		// util.start looks for a MAIN/LAUNCHER activity within the named package, and this resolve
		// entry is the one it finds. The missing package has none, so nothing starts.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.other";
		launcher.activityInfo.name = "com.example.other.Main";
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.other"), launcher);

		host.js("util.start(\"com.example.other\")");
		assertEquals("com.example.other.Main", nextStarted().getComponent().getClassName());
		host.js("util.start(\"com.example.missing\")");
		assertNull(nextStarted());

		// The share call wraps an ACTION_SEND text/plain intent in a chooser titled with the first
		// argument, carrying the second as EXTRA_TEXT.
		host.js("util.showShareDialog(\"Share with\", \"look at this\")");
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("look at this", send.getStringExtra(Intent.EXTRA_TEXT));

		// util.download hands the URL to an ACTION_VIEW intent rather than fetching it in the app.
		host.js("util.download(\"http://127.0.0.1:8188/update/appmill.apk\")");
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://127.0.0.1:8188/update/appmill.apk"), view.getData());
	}

	@Test
	public void openTakesEveryTarget() throws Exception {
		launch();
		// ui.back() on the first page: the exit dialog
		js("util.open", "{\"href\":\"ui:back()\"}");
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit != null && exit.isShowing());
		// Dismissed so the exit dialog is out of the way before the next calls.
		exit.dismiss();

		// _tab loads the URL into the first web view and keeps the home index page, with its appid
		// query, in a second, hidden web view.
		js("util.open", "{\"href\":\"http://127.0.0.1:8188/music.html\",\"target\":\"_tab\"}");
		assertTrue(host.idleUntil(10000, () -> "http://127.0.0.1:8188/music.html".equals(shadowOf(host.webViews().get(0)).getLastLoadedUrl())));
		List<WebView> views = host.webViews();
		assertTrue(shadowOf(views.get(1)).getLastLoadedUrl().contains("/index.html?appid="));
		assertFalse(views.get(1).isShown());

		// _self replaces the URL in the current web view; the count staying at two shows no new
		// tab was made.
		js("util.open", "{\"href\":\"http://127.0.0.1:8188/video.html\",\"target\":\"_self\"}");
		assertTrue(host.idleUntil(2000, () -> "http://127.0.0.1:8188/video.html".equals(shadowOf(host.webViews().get(0)).getLastLoadedUrl())));
		assertEquals(2, host.webViews().size());

		// A javascript: href is loaded straight into the first web view.
		js("util.open", "{\"href\":\"javascript:pageFn(1)\"}");
		assertEquals("javascript:pageFn(1)", shadowOf(host.webViews().get(0)).getLastLoadedUrl());


		// An http href with no target starts OtherWebActivity with the URL as EXTRA_URL and no JS
		// callback flag.
		js("util.open", "{\"href\":\"http://127.0.0.1:8188/gallery.html\"}");
		Intent page = nextStarted();
		assertEquals(OtherWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8188/gallery.html", page.getStringExtra(Constants.EXTRA_URL));
		assertFalse(page.hasExtra(Constants.EXTRA_JS_CALLBACK));

		// external set to 1 starts the same activity for a result, with request code
		// REQUEST_JS_ACTIVITY and the callback flag set to true.
		js("util.open", "{\"href\":\"http://127.0.0.1:8188/gallery.html\",\"external\":\"1\"}");
		ShadowActivity.IntentForResult external = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(OtherWebActivity.class.getName(), external.intent.getComponent().getClassName());
		assertEquals(Constants.REQUEST_JS_ACTIVITY, external.requestCode);
		assertTrue(external.intent.getBooleanExtra(Constants.EXTRA_JS_CALLBACK, false));
	}

	@Test
	public void pictureViewerShowsServerDataUrlAndContentImages() throws Exception {
		launch();
		js("util.pictureViewer", "{\"url\":\"http://127.0.0.1:8188/img/photo1.png\"}");
		assertPictureShown(320, 240);

		// The data URL carries the Base64 of menu.png's bytes, a 32×32 image.
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/img/menu.png"));
		js("util.pictureViewer", "{\"url\":\"data:image/png;base64," + Base64.getEncoder().encodeToString(png) + "\"}");
		assertPictureShown(32, 32);

		// a picture in the device's media store (Robolectric's MediaStore answers with its own bitmap)
		js("util.pictureViewer", "{\"url\":\"content://media/external/images/media/7\"}");
		// -1 skips the size check, as the media-store bitmap's size is not fixed by the test.
		assertPictureShown(-1, -1);

		// a picture from a secure server, seen before: it comes from the image cache
		String secure = "https://appmill.example.com/img/photo2.png";
		// A 64×48 bitmap is placed in ImageCache under the URL first; getting that size back shows
		// the viewer took it from the cache.
		ImageCache.getInstance(host.app).putBitmap(secure, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		js("util.pictureViewer", "{\"url\":\"" + secure + "\"}");
		assertPictureShown(64, 48);
	}

	/** PictureViewer on top shows a picture (of this size, unless -1), then the user leaves it. */
	private void assertPictureShown(int width, int height) throws Exception {
		// The viewer is started by the util call, so pending activities are started before the top
		// is checked.
		host.startPending();
		assertTrue(host.top() instanceof PictureViewer);
		ImageView image = host.top().findViewById(R.id.image);
		// The bitmap may arrive later, so this waits up to 15 s for a BitmapDrawable that holds a
		// bitmap.
		assertTrue(host.idleUntil(15000, () -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap() != null));
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		if (width >= 0) {
			assertEquals(width, bitmap.getWidth());
			assertEquals(height, bitmap.getHeight());
		}
		// Back must close the viewer so the next call in the same test opens a new one on top.
		host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(host.top() instanceof PictureViewer);
	}
}
