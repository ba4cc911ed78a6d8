/*
 * Exercises the page's update calls util.hasNewVersion and util.upgrade against an app launched
 * under Robolectric with a local content server on port 8188 serving the update package. Each test
 * starts the server and a new Host, drives the page through host.js, and waits on the looper with
 * idle or idleUntil. It then reads the outcome from shadows: the latest dialog, posted
 * notifications, started activities and shown toasts. The package file on disk is the reference
 * for the size the dialog states and for the downloaded file's length. One test points update_url
 * at a web page through AppConfig's private properties map and puts the old value back in a
 * finally block.
 */
package com.obvanex.client_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Toast;

import com.obvanex.appmill.download.DownloadTask;
import com.obvanex.util.AppConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ContentServer;
import start.Host;

/** util.hasNewVersion and util.upgrade against the stand-in server's update package (config update_url). */
@RunWith(RobolectricTestRunner.class)
public class UpdateSoftwareTest {

	/**
	 * The package the server hands out. Its length in bytes is the expected download size. That
	 * length divided by 1024, with integer division, is the size the dialog states, so 2047 bytes
	 * shows as 1kb.
	 */
	private static final File PACKAGE = new File("stubs/server/data/update/appmill.apk");

	/**
	 * The server is started before the host so the launched page can reach it, and the launch gets
	 * 1 s on the looper before any test calls host.js.
	 */
	private static Host launch() throws Exception {
		ContentServer.start(8188);
		Host host = new Host();
		host.launch();
		host.idle(1000);
		return host;
	}

	private static AlertDialog awaitDialog(Host host) {
		// Waits up to 20 s for a dialog that is both present and showing, so an earlier dismissed
		// dialog does not satisfy the check; the cast assumes the latest dialog is an AlertDialog.
		host.idleUntil(20000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionShowsUpdateDialogAndLaterTellsThePage() throws Exception {
		Host host = launch();
		// the installed version is 1.0
		assertEquals(true, host.js("util.hasNewVersion(\"{\\\"version\\\":\\\"1.1\\\"}\")"));
		// The JSON is escaped twice, once for the Java literal and once for the JS string, so the
		// page receives {"version":"1.0.1"}. Against the installed 1.0, 1.0.1 is newer while 1.0.0
		// and 1.0 compare equal, so a missing trailing part counts as zero.
		assertEquals(true, host.js("util.hasNewVersion(\"{\\\"version\\\":\\\"1.0.1\\\"}\")"));
		assertEquals(false, host.js("util.hasNewVersion(\"{\\\"version\\\":\\\"1.0\\\"}\")"));
		assertEquals(false, host.js("util.hasNewVersion(\"{\\\"version\\\":\\\"1.0.0\\\"}\")"));
		assertEquals(false, host.js("util.hasNewVersion(\"{\\\"version\\\":\\\"0.9.5\\\"}\")"));

		// An upgrade offer for the installed version must show no dialog; the 2 s idle gives any
		// dialog time to appear before the null check.
		host.js("util.upgrade(\"{\\\"version\\\":\\\"1.0\\\",\\\"features\\\":\\\"none\\\"}\")");
		host.idle(2000);
		assertNull(ShadowDialog.getLatestDialog());

		host.js("util.upgrade(\"{\\\"version\\\":\\\"2.0\\\",\\\"features\\\":\\\"new songs\\\"}\")");
		AlertDialog dialog = awaitDialog(host);
		assertNotNull(dialog);
		List<String> texts = new ArrayList<>();
		// The assertions take index 0 as the dialog title and index 1 as the whole message body.
		Host.texts(dialog.getWindow().getDecorView(), texts, true);
		assertEquals("发现新版本", texts.get(0));
		String info = texts.get(1);
		assertTrue(info, info.startsWith("最新版本：2.0\n更新时间："));
		// The update time must be a yyyy-MM-dd date followed by a line break; (?s) lets .* span
		// the message's several lines.
		assertTrue(info, info.matches("(?s).*更新时间：\\d{4}-\\d{2}-\\d{2}\n.*"));
		// Example: a 2,500,000-byte package gives 2500000 / 1024 = 2441, so the message must
		// contain 文件大小：2441kb followed by a line break.
		assertTrue(info, info.contains("文件大小：" + PACKAGE.length() / 1024 + "kb\n"));
		assertTrue(info, info.endsWith("新版特性 :new songs"));

		// Declining dismisses the dialog and makes the app call the page's ignoreUpdate() through
		// a javascript: URL loaded into the first web view.
		host.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertEquals("javascript:ignoreUpdate();", shadowOf(host.webViews().get(0)).getLastLoadedUrl());
	}

	@Test
	public void updateNowDownloadsThePackageWithProgressThenOpensTheInstaller() throws Exception {
		Host host = launch();
		host.js("util.upgrade(\"{\\\"version\\\":\\\"2.0\\\",\\\"features\\\":\\\"\\\"}\")");
		assertNotNull(awaitDialog(host));
		// Accepting starts the download, and its end is announced by a notification whose text
		// names the package file.
		host.dialogButton(DialogInterface.BUTTON_POSITIVE);

		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Scans every posted notification on each poll, for up to 20 s, since the download
		// finishes asynchronously.
		assertTrue(host.idleUntil(20000, () -> {
			for (Notification n : shadowOf(nm).getAllNotifications())
				if ("appmill.apk下载完成".equals(String.valueOf(n.extras.get(Notification.EXTRA_TEXT))))
					return true;
			return false;
		}));
		Intent installer = null;
		// Drains every started activity and keeps the last ACTION_VIEW one, so activities started
		// before the installer do not hide it.
		for (Intent i; (i = shadowOf(host.app).getNextStartedActivity()) != null;)
			if (Intent.ACTION_VIEW.equals(i.getAction()))
				installer = i;
		assertNotNull(installer);
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer's data is a file URI. The file must sit in a directory named download and
		// have the served package's exact length.
		File apk = new File(Uri.parse(installer.getDataString()).getPath());
		assertEquals("download", apk.getParentFile().getName());
		assertEquals(PACKAGE.length(), apk.length());
	}

	@Test
	public void aPackageTheServerDoesNotHaveEndsInTheFailureToastNotTheInstaller() throws Exception {
		ContentServer.start(8188);
		Host host = new Host();
		// Runs DownloadTask directly, without launching the app, on a URL the server has no file
		// for.
		new DownloadTask(host.app).execute("http://127.0.0.1:8188/update/missing.apk");
		List<String> said = new ArrayList<>();
		// The list is rebuilt on each poll, hence the clear, so it mirrors the toasts shown so far
		// instead of piling up repeats.
		assertTrue(host.idleUntil(20000, () -> {
			said.clear();
			for (Toast toast : shadowOf(host.app).getShownToasts())
				Host.texts(toast.getView(), said, false);
			return said.contains("下载失败");
		}));
		// A failed download must start no activity at all, the installer included.
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}

	/** An update_url that is a page, not a package: update now opens it in the device's browser, the stock one being absent. */
	@Test
	@SuppressWarnings("unchecked")
	public void updateNowOpensAPageUpdateUrlInTheDevicesBrowser() throws Exception {
		Host host = launch();
		String page = "http://127.0.0.1:8188/index.html";
		// AppConfig keeps its settings in a private map named properties; reflection lets this
		// test point update_url at a web page.
		Field f = AppConfig.class.getDeclaredField("properties");
		f.setAccessible(true);
		Map<Object, Object> config = (Map<Object, Object>) f.get(AppConfig.getInstance(host.app));
		// put returns the previous value, which the finally block restores even when an assertion
		// fails.
		Object updateUrl = config.put("update_url", page);
		try {
			// Registers a browser activity that takes http VIEW intents. checkActivities(true)
			// makes starting an unresolvable intent fail, so the page's intent must resolve to
			// this activity.
			ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
			IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataScheme("http");
			shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(browser);
			shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(browser, filter);
			shadowOf(host.app).checkActivities(true);

			host.js("util.upgrade(\"{\\\"version\\\":\\\"2.0\\\",\\\"features\\\":\\\"\\\"}\")");
			assertNotNull(awaitDialog(host));
			host.dialogButton(DialogInterface.BUTTON_POSITIVE);
			Intent opened = null;
			for (Intent i; (i = shadowOf(host.app).getNextStartedActivity()) != null;)
				if (Intent.ACTION_VIEW.equals(i.getAction()))
					opened = i;
			// The last ACTION_VIEW intent must carry the page URL itself, not a downloaded file.
			assertEquals(page, opened.getDataString());
		} finally {
			config.put("update_url", updateUrl);
		}
	}
}
