/*
 * Runs a background service that collects installed packages sharing a configured name prefix,
 * groups them by the message URL each one declares, and polls those URLs on a timer. The results
 * become notifications that open the matching package's activity or a URL. Package-added
 * broadcasts and start commands post message 0 to the handler, and startScan starts the heartbeat
 * timer. preparePendingRequests then rebuilds pendingMessages, requestMessages sends one
 * TextLoader request per URL, and handleResponse turns the JSON reply into notifications. The
 * per-URL keys "ts", "push_message_internal" and "push_message_timestamp" in LocalConfig, and the
 * static notifyId counter, persist between these steps.
 */
package com.obvanex.appmill_m188;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obvanex.appmill.download.TextLoader;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ApplicationUtils;
import com.obvanex.util.JsonUtil;
import com.obvanex.util.LocalConfig;

public class LocalService extends Service {
	
	
	
	private TimerTask timerTask;
	/**
	 * Intervals are in milliseconds: defaultInterval is 3,600,000 (one hour) and minInterval is
	 * 120,000 (two minutes).
	 */
	private final int defaultInterval = 1000 * 3600;
	private final int minInterval = 1000 * 120;
	private Timer timer = null;
	
	Context context = this;
	/**
	 * Static counter used as both the notification id and the PendingIntent request code, so each
	 * notification keeps its own PendingIntent under FLAG_UPDATE_CURRENT.
	 */
	static private int notifyId = 0;
	/**
	 * Set true by startScan and cleared at the end of preparePendingRequests.
	 */
	boolean refreshing = false;
	ServiceScanTask requestTask;
	NotificationManager notificationManager;
	AppAddedReceiver appAddedReceiver = new AppAddedReceiver();
	// 按消息接口url分组的待请求应用
	HashMap pendingMessages = new HashMap();
	boolean requesting = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("LocalService", "onCreate: "
				+ getPackageName());
		// The package-added broadcast carries a "package:" data URI, so the filter needs that data
		// scheme to match it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(appAddedReceiver, filter);
		notificationManager = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 重写onDestroy方法，跟踪service结束的运行状态
	 *************************/
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(appAddedReceiver);
		Log.i("LocalService", "onDestroy: "
				+ getPackageName());

		// Stopping the timer and cancelling requestTask keeps scans and requests from running
		// after the service is gone.
		stopTimer();
		if (requestTask != null) {
			requestTask.cancel(true);
			requestTask = null;
		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Id "0" maps to "public"; otherwise the first record whose value matches the id
	 * case-insensitively supplies its key. It returns null when nothing matches or when the list
	 * is null.
	 */
	private static String findAppName(List list, String appid) {
		String appName = null;
		if (appid.equalsIgnoreCase("0")) {
			appName = "public";
		} else if (list != null) {
			for (int ii = 0; ii < list.size(); ii++) {
				if (((ServiceRecord)list.get(ii)).value
					.equalsIgnoreCase(appid)) {
					appName = ((ServiceRecord)list.get(ii)).key;
					return appName;
				}					
			}
			return null;
		}
		return appName;
	}
	
	/**
	 * Reads the JSON array stored under "new_add_pkgs". Elements that fail getString are skipped,
	 * and a null parse result yields an empty list.
	 */
	final List getNewPackages() {
		String packages = LocalConfig.getInstance(context)
			.getString("new_add_pkgs", "new_add_pkgs", "");
		Log.i("LocalService", "***new pkg list:"+packages);
		JSONArray array = JsonUtil.parseArray(packages);
		List list = new ArrayList();
		for (int ii = 0; array != null && ii < array.length(); ii++) {
			try {
				list.add(array.getString(ii));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * The appid argument is used as a package name: its icon and app_name are read from it, and it
	 * names the component to launch. A null value shows nothing.
	 */
	private void showNotification(int id,
		String appid, JSONObject obj) {
		
		if (appid == null)
			return;
		
		Drawable image = ApplicationUtils
			.getDrawableFromPackage(this, appid, "icon");
		String appName = ApplicationUtils
			.getStringFromPackage(this, appid, "app_name");
		if (appName == null) appName = getString(R.string.app_name);
		int redirectype = 0;
		String url = "";

		// Falls back to type 2 when "redirectype" is absent. Type 1 takes its target from
		// "columnurl", and every other type takes it from "redirecturl".
		redirectype = JsonUtil.getInt(obj, "redirectype", 2, false);
		if (redirectype == 1)
			url = JsonUtil.getString(obj, "columnurl", "");
		else
			url = JsonUtil.getString(obj, "redirecturl", "");
		
		// A blank URL forces type 0. For example, type 3 with an empty "redirecturl" only opens
		// the package's activity.
		if (url.trim().length() == 0)
			redirectype = 0;
		
		String title = JsonUtil.getString(obj, "title", appName + ":消息");
		String content = JsonUtil.getString(obj, "content", "");
		Notification notification = null;
		
		notification = new Notification(R.drawable.notification, appName,
			System.currentTimeMillis());

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.notification_bar);
		// The icon is assumed to be a BitmapDrawable; without one the built-in notification
		// drawable is shown.
		if (image != null) 
			contentView.setImageViewBitmap(R.id.image, ((BitmapDrawable)image).getBitmap());
		else
			contentView.setImageViewResource(R.id.image, R.drawable.notification);
		contentView.setTextViewText(R.id.title, title);
		contentView.setTextViewText(R.id.text, content);
		notification.contentView = contentView;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Types 0–2 launch the activity named by the package plus this class's simple activity
		// name. Type 1 adds the URL as an extra, type 2 also marks the web target, and type 3
		// views the URL directly. Any other value leaves contentIntent unset.
		switch (redirectype) {
		case 0: {
			Intent resultIntent = new Intent();
			resultIntent.setComponent(new ComponentName(appid, appid + "."
					+ AppmillAndroidActivity.class.getSimpleName()));
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

			PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
					id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.contentIntent = resultPendingIntent;
		}
			break;
		case 1:
			// 频道
			Intent channelIntent = new Intent();
			channelIntent.setComponent(new ComponentName(appid, appid + "."
					+ AppmillAndroidActivity.class.getSimpleName()));
			channelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			channelIntent.putExtra(AppConstants.EXTRA_URL, url);

			PendingIntent channelPendingIntent = PendingIntent.getActivity(context,
					id, channelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = channelPendingIntent;
			break;
		case 2:
			Intent webIntent = new Intent();
			webIntent.setComponent(new ComponentName(appid, appid + "."
					+ AppmillAndroidActivity.class.getSimpleName()));
			webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			webIntent.putExtra("target", AppConstants.TARGET_WEB);
			webIntent.putExtra(AppConstants.EXTRA_URL, url);
			PendingIntent webPendingIntent = PendingIntent.getActivity(context,
					id, webIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = webPendingIntent;
			break;
		case 3:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;
			break;
		default:
			break;
		}
		// 2: 显示通知
		Message message = handler.obtainMessage(
			2, id, 0, notification);
		handler.sendMessage(message);
	}
	
	/**
	 * Cancels any running timer first, so at most one heartbeat task is scheduled; delay and
	 * period are in milliseconds.
	 */
	private synchronized void startTimer(long delay, long period) {
		stopTimer();
		timerTask = new ServiceHeartbeatTimerTask(this);
		timer = new Timer();
		// 按period周期执行ServiceHeartbeatTimerTask。
		timer.schedule(timerTask, delay, period);
		Log.i("LocalService", "start timer, delay:"
			+ (delay/1000) + "s. period:" + (period/1000) + "s.");
	}
	
	void startScan() {
		refreshing = true;
		// A zero delay makes the first heartbeat run at once.
		startTimer(0, getPushInterval());
	}
	
	/**
	 * Replaces the list's contents with every installed package whose name starts with the
	 * package_prefix resource; GET_UNINSTALLED_PACKAGES also includes packages uninstalled but
	 * with data kept.
	 */
	void loadInstalledPackages(List list) {
		list.clear();
		for (PackageInfo info : getPackageManager()
			.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)) {
			if (info.packageName.startsWith(getString(R.string.package_prefix))) {
				list.add(info.packageName);
			}
		}
	}
	
	/**
	 * The shown code posts what 0 means for a scan, and what 2 means with the notification as obj
	 * and its id as arg1.
	 */
	Handler handler = new ServiceHandler(this);
	
	/**
	 * Parses one URL's reply. A positive "ts" is stored for the next request. "config" is in
	 * seconds and stored ×1000, and when that store succeeds the timer restarts with the new
	 * overall interval as delay and period. For example, config 60 stores 60000, which is below
	 * 120000, so polling becomes one minute.
	 */
	synchronized void handleResponse(String url, String response, List list) {
		final JSONObject resp = JsonUtil.parseObject(response, null);
		if (resp != null && resp.length() > 0) {
			if (resp.has("ts")) {
				long ts = JsonUtil.getLong(resp, "ts");
				if (ts > 0)
					LocalConfig.getInstance(this)
						.setString(url, "ts", Long.toString(ts));
				Log.i("LocalService", "保存时间戳：" + ts + " url:" + url);
			}
		
			if (resp.has("config")) {
				long config = JsonUtil.getInt(resp, "config", defaultInterval, false);
				if (config > 0) {
					if (LocalConfig.getInstance(this)
						.setString(url, "push_message_internal", Long.toString(config*1000))) {
						long interal = getPushInterval();
						startTimer(interal, interal);
					}
				}
			}
		
			JSONObject appObject = JsonUtil.getJSONObject(resp, "app");
			if (appObject != null) {
				for (Iterator iter = appObject.keys(); iter.hasNext();) {
					String appid = (String)iter.next();
					String appName = findAppName(list, appid);
					// Id "0" carries public messages routed by their own appid field; other ids
					// map to a package through findAppName. notifyId advances even when that
					// lookup is null and showNotification returns early.
					if (appid.equals("0")) {
						showPublicMessages(list,
							JsonUtil.getJSONArrayFlat(appObject, appid));
					} else {
						JSONArray arr = JsonUtil.getJSONArray(appObject, appid, (JSONArray) null);
						if (arr == null) continue;
						for (int ii = 0; ii < arr.length(); ii ++) {
							JSONObject msgObj = JsonUtil.getJSONObject(arr, ii);
							Log.i("LocalService", "---parse message:" + appName + " id" +
									JsonUtil.getString(msgObj, "id", (String) null));
							showNotification(notifyId++, appName, msgObj);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each public message's "appid" is a comma-separated id list, defaulting to the first record's
	 * value, which needs a non-empty list.
	 */
	private void showPublicMessages(List list, JSONArray jsonArr) {
		for (int ii = 0; ii < jsonArr.length(); ii++) {
			JSONObject obj = JsonUtil.getJSONObject(jsonArr, ii);
			String appids = JsonUtil.getString(obj, "appid",
				((ServiceRecord)list.get(0)).value);
			String[] ids = appids.split(",");
			if (ids.length > 0) {
				Log.i("LocalService", "显示public消息id："
					+ JsonUtil.getString(obj, "id", (String) null));
				showAppMessages(list, obj, ids);
			}			
		}	
	}
	
	/**
	 * Only the first listed id that matches a pending record gets the notification, then the
	 * method returns. With ids ["7","9"] and records valued 9 and 7, the record valued 7 is shown
	 * once.
	 */
	private void showAppMessages(List list,
		JSONObject obj, String[] ids) {
		for (int ii = 0; ii < ids.length; ii++) {
			for (int jj = 0; jj < list.size(); jj++) {
				if (((ServiceRecord)list.get(jj)).value
					.equalsIgnoreCase(ids[ii])) {
					// 批量显示消息，通知id递增
					showNotification(notifyId++,
						((ServiceRecord)list.get(jj)).key, obj);		
					return;
				}
			}
		}		
	}
	
	/**
	 * Returns the smallest positive stored interval across all URLs, never above minInterval. With
	 * stored 3600000 and 60000 it returns 60000; with no URLs it returns 120000. A non-numeric
	 * stored value makes Long.valueOf throw.
	 */
	final long getPushInterval() {
		LocalConfig config = LocalConfig.getInstance(context);
		JSONObject allUrlConfig = config.config;
		long interval = minInterval;
		for (Iterator iter = allUrlConfig.keys(); iter.hasNext();) {
			String url = (String)iter.next();
			JSONObject obj = JsonUtil.getJSONObject(allUrlConfig, url);
			long ii = Long.valueOf(JsonUtil
					.getString(obj, "push_message_internal", Long.toString(minInterval)));
			if (ii > 0 && ii < interval)
				interval = ii;
		}
		return interval;
	}
	
	/**
	 * Rebuilds pendingMessages under its lock. It skips packages whose "push_message" preference
	 * is false (default true) and URLs polled too recently. Here the fallback interval is one
	 * hour, so a URL last requested 1,000,000 ms ago stays skipped.
	 */
	void preparePendingRequests(List packages) {
		synchronized (pendingMessages) {
			pendingMessages.clear();
			for (int ii = 0; ii < packages.size(); ii++) {
				String pkg = (String) packages.get(ii);
				if (!ApplicationUtils.getBooleanFromPackage(this, pkg,
					new String("localpreferece_" + pkg), "push_message", Boolean.valueOf(true))) {
					Log.i("LocalService", "forbidden push messages :" + pkg);
				} else {
					String appId = ApplicationUtils.getConfigFromPackage(this, pkg, "app_id");
					String msgUrl = ApplicationUtils.getConfigFromPackage(this, pkg, "interface_url");
					long interval = Long.valueOf(LocalConfig.getInstance(context)
						.getString(msgUrl, "push_message_internal", Long.toString(defaultInterval)));
					long lastTime = Long.valueOf(LocalConfig.getInstance(context)
						.getString(msgUrl, "push_message_timestamp", "0"));
					if (System.currentTimeMillis() - lastTime < interval) {
						Log.i("LocalService", "时间未到，不做请求:" + pkg + " url:" + msgUrl);
					} else if (appId != null && msgUrl != null
						&& appId.length() > 0 && msgUrl.length() > 0) {
						// Packages sharing a URL are batched into one list, so they share one
						// request.
						if (!pendingMessages.containsKey(msgUrl)) {
							pendingMessages.put(msgUrl, new ArrayList());
						}
						((List) pendingMessages.get(msgUrl)).add(new ServiceRecord(this, pkg, appId));
					} else {
						Log.i("LocalService", "msgUrl==null? :" + (msgUrl == null));
					}
				}
			}
			refreshing = false;
		}
	}
	
	private void stopTimer() {
		Log.i("LocalService", "stop service task");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	/**
	 * For each URL, it joins the non-null app ids with commas and drops the trailing comma. The
	 * timestamp is recorded before the request is sent. The query is appended directly to the
	 * stored URL, so that URL must already end with its separator. Ids 12 and 34 with ts "0"
	 * append "appid=12,34&ts=0".
	 */
	void requestMessages() {
		for (Map.Entry entry : (Set<Map.Entry>) pendingMessages.entrySet()) {
			String url = (String) entry.getKey();
			List records = (List) entry.getValue();
			if (records.size() > 0) {
				StringBuilder builder = new StringBuilder();
				for (int ii = 0; ii < records.size(); ii++) {
					String appId = ((ServiceRecord) records.get(ii)).value;
					if (appId != null) {
						builder.append(appId);
						builder.append(",");
					}
				}
				String appIds = builder.toString();
				if (appIds.endsWith(","))
					appIds = appIds.substring(0, appIds.length() - 1);
				if (appIds.length() > 0) {
					TextLoader task = new TextLoader(context, url,
						new ServiceResultCallback(this, records));
					LocalConfig.getInstance(context)
						.setString(url, "push_message_timestamp", Long.toString(System.currentTimeMillis()));
					String ts = LocalConfig.getInstance(this).getString(url, "ts", "0");
					Log.i("LocalService", "本地获取时间戳：" + ts + " url:" + url);
					String requestUrl = url + "appid=" + appIds + "&ts=" + ts;
					Log.i("LocalService", "do request：" + requestUrl);
					task.execute(new String[]{requestUrl});
				}
			}
		}
	}
	
	/**
	 * Records each newly installed prefixed package in the stored "new_add_pkgs" list without
	 * removing duplicates, then posts a scan.
	 */
	public class AppAddedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String str = intent.getDataString();
				// 去掉 "package:" 前缀
				String packageName = str.substring(8);
				if (packageName.startsWith(context
					.getString(R.string.package_prefix))) {
					List list = getNewPackages();
					list.add(packageName);
					JSONArray jsonArr = new JSONArray(list);
					LocalConfig.getInstance(LocalService.this.context)
						.setString("new_add_pkgs", "new_add_pkgs", jsonArr.toString());
					// 0: 扫描
					handler.sendEmptyMessage(0);
					Log.i("LocalService", "***new added app:" + packageName);
				}
			}		
		}	
	}

	/**
	 * A network-change intent counts only when its packageName equals this service's package: true
	 * posts a scan and false stops the timer. Any other non-null intent posts a scan; a null
	 * intent only reaches super.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "onStart: " + getPackageName());
		if (intent != null && intent.hasExtra("net_work_changed") && intent.hasExtra("packageName")) {
			String packageName = intent.getStringExtra("packageName");
			Boolean flag = intent.getBooleanExtra("net_work_changed", false);
			if (packageName == null || (!getPackageName().equals(packageName))) {
				return super.onStartCommand(intent, flags, startId);
			}
			if (flag) {
				handler.sendEmptyMessage(0);
			} else {
				stopTimer();
			}
		} else if (intent != null) {
			handler.sendEmptyMessage(0);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
}
