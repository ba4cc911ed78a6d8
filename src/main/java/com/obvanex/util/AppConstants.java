/*
 * Holds app-wide constants and process-wide mutable state in static fields, along with small
 * helpers for user agent, network, storage, manifest meta-data, URL, hashing, number and colour
 * handling. Many constants are aliases of others, so code using different names compares equal
 * values. Callers must set the screen size and currentActivity before init, because init copies
 * them to appContext and ButtonRenderer. resolveUrl does network I/O and blocks the calling
 * thread.
 */
package com.obvanex.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 应用全局常量与运行时状态
 */
public final class AppConstants {

	// ---------------- 缓存状态 (AppCacheManager.checkStatus) ----------------
	/** 已缓存，无需请求 */
	public static final int STATUS_CACHED = 1;
	/** 需要从网络加载 */
	public static final int STATUS_NETWORK = 2;
	/** 已记录，需要带 If-Modified-Since 重新验证 */
	public static final int STATUS_VALIDATE = 3;
	/**
	 * These aliases take the value of STATUS_CACHED, so STATUS_READY, STATUS_USE_CACHE and
	 * CACHE_COMPLETE can't be told apart from it.
	 */
	public static final int STATUS_UP_TO_DATE = STATUS_CACHED;
	public static final int STATUS_READY = STATUS_CACHED;
	public static final int STATUS_USE_CACHE = STATUS_CACHED;
	public static final int CACHE_COMPLETE = STATUS_CACHED;
	/**
	 * Each alias below equals STATUS_NETWORK or STATUS_VALIDATE, including the ATTR_SRC names.
	 */
	public static final int STATUS_NEED_DOWNLOAD = STATUS_NETWORK;
	public static final int STATUS_NOT_CACHED = STATUS_NETWORK;
	public static final int ATTR_SRC_CACHE = STATUS_NETWORK;
	public static final int STATUS_NEED_UPDATE = STATUS_VALIDATE;
	public static final int ATTR_SRC_FORCE = STATUS_VALIDATE;

	// ---------------- 页面属性的上下文编号 ----------------
	public static final int CONTEXT_TOOLBAR_FIRST = 1;
	/**
	 * HEADER through SIDE_MENU form the contiguous range CONTEXT_TOOLBAR_FIRST to
	 * CONTEXT_TOOLBAR_LAST, which is 1 to 5.
	 */
	public static final int HEADER = CONTEXT_TOOLBAR_FIRST;
	public static final int FOOTER = 2;
	public static final int POPUP_WINDOW_MENU = 3;
	public static final int SHARE = 4;
	public static final int SIDE_MENU = 5;
	public static final int CONTEXT_TOOLBAR_LAST = SIDE_MENU;
	public static final int CONTEXT_AUDIO = 6;
	public static final int AUDIO = CONTEXT_AUDIO;
	public static final int CONTEXT_GALLERY = 7;
	public static final int CONTEXT_VIDEO = 8;
	public static final int CONTEXT_WEBVIEW = 9;
	public static final int CONTEXT_ADS = 10;
	public static final int CONTEXT_BG_IMAGE = 11;
	public static final int CONTEXT_MASK = 12;
	public static final int CONTEXT_CONFIG = 13;
	public static final int CONTEXT_DEFAULT_BUTTON = 14;
	/** 按下时使用 btn_press 图层、不填充背景色的工具栏；未分配给任何工具栏 */
	public static final int CONTEXT_BTN_PRESS = 15;
	/** 不填充背景色的工具栏；未分配给任何工具栏 */
	public static final int CONTEXT_NO_FILL = 16;

	// ---------------- 音频广播 ----------------
	public static final String ACTION_AUDIO_STATUS = "com.obvanex.appmill.audio_status";
	/**
	 * The control and broadcast actions share the status action string, so a receiver for one
	 * receives all three.
	 */
	public static final String ACTION_AUDIO_CONTROL = ACTION_AUDIO_STATUS;
	public static final String BROADCAST_ACTION = ACTION_AUDIO_STATUS;
	public static final String ACTION_AUDIO_PLAY = "com.obvanex.appmill.audio_play";
	/** 视频播放页退出时发送：恢复因视频而暂停的音乐 */
	public static final String exitAction = ACTION_AUDIO_PLAY;
	public static final String EXTRA_TYPE = "type";
	/**
	 * The audio command extra uses the same "type" key as EXTRA_TYPE.
	 */
	public static final String EXTRA_AUDIO_CMD = EXTRA_TYPE;
	public static final String EXTRA_SONG_NAME = "song";
	public static final String EXTRA_ARTIST = "artist";
	public static final String EXTRA_ALBUM = "album";
	public static final String EXTRA_DURATION = "duration";
	public static final String EXTRA_STATE = "state";
	public static final int TYPE_DEFAULT = -1;
	public static final int TYPE_SONG_INFO = 0;
	public static final int TYPE_STATE = 2;

	// 播放状态：STATE_x 广播到 AudioPanel.setStatus，与 STATUS_x 比较
	public static final int STATUS_PREPARING = 0;
	public static final int STATUS_PLAYING = 1;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_STOPPED = -1;
	public static final int STATUS_BUFFERING = -2;
	public static final int STATE_PLAYING = STATUS_PLAYING;
	public static final int STATE_PAUSED = STATUS_PAUSED;
	public static final int STATE_STOPPED = STATUS_STOPPED;
	public static final int STATE_IDLE = STATUS_STOPPED;
	public static final int STATE_FORCE_PAUSED = STATUS_PAUSED;

	/** 音频面板是否展开 */
	public static boolean panelExpanded = false;
	/** 为视频暂停的音乐恢复一次后置为 true */
	public static boolean audioAutoPlayed = true;
	/** 最近一次用户播放命令："play" / "pause" */
	public static String playState;
	/**
	 * StartTimeoutTask increments this each time loading a song throws.
	 */
	public static int playAttempts = 0;
	public static int playRequestSource = 0;

	// ---------------- 页面跳转 ----------------
	public static final String EXTRA_URL = "url";
	public static final String extraUrl = EXTRA_URL;
	public static final String EXTRA_TITLE = "title";
	public static final String extraTitle = EXTRA_TITLE;
	public static final String EXTRA_SINGLE_PIC = "single_pic";
	public static final String extraPhotoMode = EXTRA_SINGLE_PIC;
	public static final String EXTRA_INDEX = "index";
	public static final String extraPendingIndex = EXTRA_INDEX;
	public static final String IMAGE_URL_KEY = "image_url";
	public static final String extraImageUrl = IMAGE_URL_KEY;
	public static final String RESULT_DATA_KEY = "result";
	/** 单张图片页追加到当前页地址后的查询参数 */
	public static final String URL_SUFFIX = "&single=1";
	public static final String TARGET_TAB = "_tab";
	public static final String TARGET_CURRENT = "_self";
	public static final String OPEN_MODE_NEW = "_blank";
	public static final String OPEN_MODE_SELF = TARGET_CURRENT;
	public static final String OPEN_MODE_LOCAL = TARGET_TAB;
	public static final String TARGET_WEB = OPEN_MODE_NEW;
	public static final String targetNewPage = TARGET_WEB;
	/** 关闭全部页面的广播，运行时追加包名 */
	public static String closeAction = "com.obvanex.appmill.close_all.";
	public static final String BOOK_LINK_TITLE = "链接";

	// ---------------- JSON 键与界面用词 ----------------
	public static final String DIALOG_TYPE_TIP = "tip";
	public static final String DIALOG_TYPE_ALERT = "alert";
	public static final String CALLBACK_KEY = "callback";
	public static final String KEY_CALLBACK = CALLBACK_KEY;
	public static final String EXTERNAL_LINK_KEY = "external";
	public static final String ANIM_POPWINDOW = "popwindow";
	public static final String ANIM_SLIDE = "slide";
	/** 弹出窗口的默认动画名 */
	public static final String defaultColor = ANIM_SLIDE;

	// ---------------- 配置、设备与屏幕 ----------------
	public static final String CONFIG_FILE_NAME = "config.txt";
	public static final String APP_DIR_PATH = "attribute/";
	public static final String DATA_DIR_PATH = "manifest/";

	public static String subscriberId;
	public static String simSerialNumber;
	public static String deviceId;
	/** 短边 */
	public static int screenWidth;
	/** 长边 */
	public static int screenHeight;
	public static Activity currentActivity;
	public static Context appContext;
	/** 本地推送服务开关 */
	public static boolean serviceEnabled = true;

	private static String userAgent;

	private AppConstants() {
	}

	/**
	 * 屏幕尺寸：(短边, 长边)
	 */
	public static void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * 在屏幕尺寸与 ButtonRenderer 基准设置之后调用
	 */
	public static void init() {
		// If currentActivity has not been set yet, appContext becomes null.
		appContext = currentActivity;
		ButtonRenderer.screenWidth = screenWidth;
		ButtonRenderer.screenHeight = screenHeight;
	}

	public static void setUserAgent(Context context, String defaultUa) {
		String appId = AppConfig.getInstance(context).getAppId();
		// The base is defaultUa when given, otherwise the current value from getUserAgent. "
		// AppId/<id>" is appended only when the config has an app id.
		userAgent = (defaultUa == null ? getUserAgent() : defaultUa)
				+ (appId == null ? "" : " AppId/" + appId);
	}

	public static String getUserAgent() {
		if (userAgent != null)
			return userAgent;
		// Before setUserAgent runs, this falls back to the JVM "http.agent" property and then to
		// an empty string.
		String agent = System.getProperty("http.agent");
		return agent == null ? "" : agent;
	}

	public static String getImsi() {
		return subscriberId == null ? "" : subscriberId;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is false when the service is missing, there is no active network, the network is
		// not Wi-Fi, or it is not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI
				&& info.isConnected();
	}

	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	private static Bundle getMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 读取应用 meta-data 中的属性，没有时读配置文件中的属性
	 */
	public static String getProperty(Context context, String key) {
		Bundle metaData = getMetaData(context);
		if (metaData != null && metaData.get(key) != null)
			return String.valueOf(metaData.get(key));
		return (String) AppConfig.getInstance(context).properties.get(key);
	}

	public static int getIntConfig(Context context, String key) {
		Bundle metaData = getMetaData(context);
		// Unlike getProperty, this reads only meta-data and returns 0 when the key or the
		// meta-data is missing.
		return metaData == null ? 0 : metaData.getInt(key, 0);
	}

	/**
	 * 更新地址本身是安装包时返回它，否则返回 ""（由浏览器打开更新地址）
	 */
	public static String getDownloadUrl(String updateUrl) {
		if (updateUrl == null)
			return "";
		String path = updateUrl;
		int q = path.indexOf('?');
		if (q >= 0)
			path = path.substring(0, q);
		return path.toLowerCase().endsWith(".apk") ? updateUrl : "";
	}

	/**
	 * 跟随 HTTP 重定向得到最终地址；失败时返回 ""。须在工作线程调用。
	 */
	public static String resolveUrl(String url) {
		if (url == null)
			return "";
		String current = url.trim();
		if (!current.startsWith("http://") && !current.startsWith("https://"))
			return current;
		try {
			// At most five HEAD requests are made; after the fifth redirect the last Location is
			// returned without being requested.
			for (int i = 0; i < 5; i++) {
				HttpURLConnection conn = (HttpURLConnection) new URL(current).openConnection();
				conn.setInstanceFollowRedirects(false);
				conn.setRequestMethod("HEAD");
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				conn.setRequestProperty("User-Agent", getUserAgent());
				int code = conn.getResponseCode();
				String location = conn.getHeaderField("Location");
				conn.disconnect();
				// Any non-3xx code, or a 3xx without a Location header, ends the chain at the
				// current URL.
				if (code < 300 || code >= 400 || location == null)
					return current;
				current = new URL(new URL(current), location).toString();
			}
			return current;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 字符串的 MD5 十六进制摘要，用作存储键与文件名；null 按 "" 处理
	 */
	public static String hashName(String s) {
		if (s == null)
			s = "";
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte gives two lowercase hex digits, high nibble first, so the 16-byte
				// digest becomes 32 characters; the & 0xf masks off the sign extension of negative
				// bytes.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// If hashing fails, the input itself is used as the name.
			return s;
		}
	}

	public static boolean isNumeric(String s) {
		// The cap of 18 characters keeps any accepted string within long range, since every
		// 18-digit number is below Long.MAX_VALUE. Signs, spaces and non-ASCII digits are
		// rejected.
		if (s == null || s.length() == 0 || s.length() > 18)
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9')
				return false;
		}
		return true;
	}

	/**
	 * 解析 "0xAARRGGBB"、"0xRRGGBB"、"#RRGGBB"、"#AARRGGBB" 或十进制颜色；无法解析时返回 -2（无颜色）
	 */
	public static int parseColor(String s) {
		if (s == null)
			return -2;
		s = s.trim();
		try {
			String hex = null;
			if (s.startsWith("0x") || s.startsWith("0X"))
				hex = s.substring(2);
			else if (s.startsWith("#"))
				hex = s.substring(1);
			if (hex == null)
				return Integer.parseInt(s);
			if (hex.length() != 6 && hex.length() != 8)
				return -2;
			// A long is used so that 8-digit values above 0x7FFFFFFF still parse; the int cast
			// then keeps the bits. For example, "#80FF0000" becomes the negative int 0x80FF0000.
			long value = Long.parseLong(hex, 16);
			if (hex.length() == 6)
				value |= 0xff000000L;
			return (int) value;
		} catch (NumberFormatException e) {
			return -2;
		}
	}
}
