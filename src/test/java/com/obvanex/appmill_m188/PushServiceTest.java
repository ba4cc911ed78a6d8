/*
 * Exercises the push service in a fresh simulated process per test, with the local content server
 * on port 8188 answering the message list. siblingRunning installs a package of the same maker and
 * lists it as running, so a launch or broadcast must decide whose service runs. The tests then
 * read the shadows: stopped and started services, the notification manager's notifications and the
 * stored localconfig file. Waits use peek rather than get, so a queued service intent stays in
 * place for host.startPending to run it.
 */
package com.obvanex.appmill_m188;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.obvanex.util.AppConstants;
import com.obvanex.util.CacheStorage;
import com.obvanex.util.LocalConfig;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ContentServer;
import start.Host;

/**
 * The push service: LocalServiceRestarter at launch, LocalService polling the stand-in server's
 * message list (config interface_url), its notifications, and BootBroadcastReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	/**
	 * Besides being polled, this URL is the key under which the push state for this message list
	 * sits in localconfig.
	 */
	private static final String MESSAGES = "http://127.0.0.1:8188/message?";
	/**
	 * The package that siblingRunning installs and lists as running next to this app.
	 */
	private static final String SIBLING = "com.obvanex.appmill_m200";

	private Host host;

	@Before
	public void freshProcess() throws Exception {
		ContentServer.start(8188);
		// each test is a new app process: its in-memory copy of the stored push state starts unloaded
		LocalConfig.instance = null;
		host = new Host();
	}

	/** A sibling app of the same maker, installed and running, with its platform version (null: no meta-data). */
	private void siblingRunning(Integer platformVersion) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = SIBLING;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = SIBLING;
		pi.applicationInfo.targetSdkVersion = 10;
		// The sibling's data directory sits beside this app's, under the same parent directory.
		pi.applicationInfo.dataDir = new File(host.app.getDataDir().getParentFile(), SIBLING).getAbsolutePath();
		// With null the metaData stays unset, and the meta-data-less test expects such a sibling
		// to count as older.
		if (platformVersion != null) {
			pi.applicationInfo.metaData = new Bundle();
			pi.applicationInfo.metaData.putInt("platform_versionCode", platformVersion);
		}
		shadowOf(host.app.getPackageManager()).installPackage(pi);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		for (String name : new String[] { host.app.getPackageName(), SIBLING })
			processes.add(new ActivityManager.RunningAppProcessInfo(name, processes.size() + 100, new String[] { name }));
		// Replaces the whole list of running processes the ActivityManager reports.
		shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
	}

	/** The notifications on show, by their texts ("title / content"). */
	private Map<String, Notification> notifications() {
		// Insertion order is kept. Two notifications with the same text collapse into one entry,
		// so size checks count distinct texts.
		Map<String, Notification> out = new LinkedHashMap<>();
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			out.put(host.notificationText(n), n);
		return out;
	}

	private List<String> stoppedServicePackages() {
		List<String> out = new ArrayList<>();
		// Each call removes the stop it returns, so a later call sees only stops recorded since;
		// the loop ends at null.
		for (Intent i; (i = shadowOf(host.app).getNextStoppedService()) != null;)
			out.add(i.getPackage());
		return out;
	}

	private Intent tap(Notification n) throws Exception {
		// Fires the notification's PendingIntent. The later getNextStartedActivity removes what it
		// returns, so successive taps each see their own activity.
		n.contentIntent.send();
		host.idle(200);
		return shadowOf(host.app).getNextStartedActivity();
	}

	@Test
	public void launchStopsOlderSiblingServiceThenOwnServiceShowsEachKindOfMessage() throws Exception {
		siblingRunning(0);
		host.launch();
		// Peeking leaves the service intent queued, so host.startPending below can still run it.
		assertTrue(host.idleUntil(10000, () -> shadowOf(host.app).peekNextStartedService() != null));
		assertTrue(stoppedServicePackages().contains(SIBLING));
		List<String> started = host.startPending();
		// The expected text is Intent.toString of a service intent carrying only the service
		// action and this app's package.
		assertTrue(started.toString(), started.contains("service Intent { act=com.obvanex.appmill.localservice_action pkg=" + host.app.getPackageName() + " }"));
		assertTrue(host.idleUntil(20000, () -> notifications().size() == 4));
		Map<String, Notification> shown = notifications();
		assertEquals(new HashSet<>(Arrays.asList("新歌上架 / 两首新歌已经上架，快来听听。", "新相册 / 三张新图片。",
				"欢迎回来 / 打开应用看看今天的推荐。", "系统公告 / 客户端有新版本。")), shown.keySet());

		// 0: opens the app
		Intent open = tap(shown.get("欢迎回来 / 打开应用看看今天的推荐。"));
		assertEquals(AppmillAndroidActivity.class.getName(), open.getComponent().getClassName());
		// Kind 0 only opens the main activity and carries no URL.
		assertNull(open.getStringExtra(AppConstants.EXTRA_URL));
		// 3: the URL with ACTION_VIEW
		Intent view = tap(shown.get("系统公告 / 客户端有新版本。"));
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:8188/update/appmill.apk", view.getDataString());
		// 2: a web page in the app, on a new page
		Intent web = tap(shown.get("新相册 / 三张新图片。"));
		assertEquals(AppmillAndroidActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(AppConstants.TARGET_WEB, web.getStringExtra("target"));
		// Delivers the tapped intent to the already running main activity, which should start an
		// OtherWebActivity carrying the page URL.
		host.activities.get(0).newIntent(web);
		Intent page = shadowOf(host.app).getNextStartedActivity();
		assertEquals(OtherWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8188/gallery.html?album=1", page.getStringExtra(AppConstants.EXTRA_URL));
		// 1: a channel of the app, opened once its panels are ready
		Intent channel = tap(shown.get("新歌上架 / 两首新歌已经上架，快来听听。"));
		assertEquals(AppmillAndroidActivity.class.getName(), channel.getComponent().getClassName());
		String columnUrl = "http://127.0.0.1:8188/music.html";
		assertEquals(columnUrl, channel.getStringExtra(AppConstants.EXTRA_URL));
		host.activities.get(0).newIntent(channel);
		// The channel may open in a web view of a running activity, or through a newly started
		// activity carrying the URL; either one passes.
		assertTrue(host.idleUntil(10000, () -> {
			for (WebView w : host.webViews())
				if (columnUrl.equals(shadowOf(w).getLastLoadedUrl()))
					return true;
			Intent next = shadowOf(host.app).peekNextStartedActivity();
			return next != null && columnUrl.equals(next.getStringExtra(AppConstants.EXTRA_URL));
		}));
	}

	@Test
	public void newerSiblingServiceKeepsRunningAndOwnIsNotStarted() throws Exception {
		// Version 2 is expected to count as newer than this app, while 0 and a missing value count
		// as older.
		siblingRunning(2);
		host.launch();
		// A fixed wait, because what is checked is that nothing happens.
		host.idle(3000);
		assertFalse(stoppedServicePackages().contains(SIBLING));
		// Not only is the sibling left running; no service start at all is queued.
		assertNull(shadowOf(host.app).peekNextStartedService());
	}

	@Test
	public void siblingWithoutMetaDataCountsAsOlderAndOwnServiceStarts() throws Exception {
		siblingRunning(null);
		host.launch();
		assertTrue(host.idleUntil(10000, () -> shadowOf(host.app).peekNextStartedService() != null));
		assertTrue(stoppedServicePackages().contains(SIBLING));
	}

	@Test
	public void bootStartsOwnServiceAndNetworkUpRescansWhileDownDoesNot() throws Exception {
		// earlier, the user switched this app's push messages off
		host.app.getSharedPreferences("localpreferece_" + host.app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putBoolean("push_message", false).commit();
		// The boot broadcast starts the service even with push messages switched off, and that
		// setting is expected to keep notifications at zero.
		host.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent boot = shadowOf(host.app).peekNextStartedService();
		assertNotNull(boot);
		assertEquals(host.app.getPackageName(), boot.getPackage());
		host.startPending();
		host.idle(3000);
		assertEquals(0, notifications().size());

		host.app.getSharedPreferences("localpreferece_" + host.app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putBoolean("push_message", true).commit();
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be brought back up further down.
		NetworkInfo up = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// While the network is down, the service is started with net_work_changed false and should
		// not rescan.
		assertEquals(false, shadowOf(host.app).peekNextStartedService().getExtras().get("net_work_changed"));
		host.startPending();
		host.idle(3000);
		assertEquals(0, notifications().size());

		shadowOf(cm).setActiveNetworkInfo(up);
		host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.startPending();
		assertTrue(host.idleUntil(20000, () -> notifications().size() == 4));
		// The boot start and the network start both reach the same single service instance.
		assertEquals(1, host.services.size());
	}

	@Test
	public void pollWithoutNewMessagesShowsNothing() throws Exception {
		// an earlier poll of this message list got everything up to its "ts" and left that on the storage
		long ts;
		// Asks the server directly with ts=0 to learn the newest ts it would hand a first poll.
		try (InputStream in = new URL(MESSAGES + "appid=188&ts=0").openStream()) {
			ts = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getLong("ts");
		}
		File stored = new File(CacheStorage.getPublicDir(host.app), "localconfig");
		// Writes the state as {MESSAGES: {"ts": "<ts>"}}, with the ts kept as a string, the same
		// form the final assertion reads.
		Files.write(stored.toPath(), new JSONObject().put(MESSAGES, new JSONObject().put("ts", String.valueOf(ts))).toString()
				.getBytes(StandardCharsets.UTF_8));

		host.launch();
		assertTrue(host.idleUntil(10000, () -> shadowOf(host.app).peekNextStartedService() != null));
		host.startPending();
		// the answer was heard: its poll interval (config, in seconds) is stored in ms
		assertTrue(host.idleUntil(20000, () -> {
			try {
				return new JSONObject(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8))
						.getJSONObject(MESSAGES).has("push_message_internal");
			} catch (Exception e) {
				return false;
			}
		}));
		host.idle(1000);
		assertEquals(0, notifications().size());
		JSONObject state = new JSONObject(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8)).getJSONObject(MESSAGES);
		assertEquals(String.valueOf(ts), state.getString("ts"));
		// 3600000 is 3600 seconds from config times 1000.
		assertEquals("3600000", state.getString("push_message_internal"));
	}

	@Test
	public void answerThatComesAfterARescanLeftItsUrlOutStillShowsItsMessages() throws Exception {
		// Creates the service alone, without launching the app, so the test drives its request
		// order by hand.
		LocalService service = Robolectric.setupService(LocalService.class);
		List<String> packages = new ArrayList<>(List.of(host.app.getPackageName()));
		// The first prepare queues this package's message URL, and requestMessages sends it.
		service.preparePendingRequests(packages);
		service.requestMessages();
		// a rescan before the answer: the URL was just asked, its interval has not passed
		service.preparePendingRequests(packages);
		// The second prepare queues nothing, but the answer already on its way must still produce
		// all four notifications.
		assertTrue(service.pendingMessages.isEmpty());
		assertTrue(host.idleUntil(20000, () -> notifications().size() == 4));
	}
}
