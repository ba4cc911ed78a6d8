/*
 * Keeps the SDK's process-wide state in static fields: the application context, login data
 * (account, secret, session, user), the server config and a few cached flags. setContext() must be
 * called first; the settings helpers, the network queries and getNetworkType() all return a null,
 * empty or unknown result while no context is stored. getServer() and getFbUrl() read the
 * SystemProperties set by setProperties(), and getServer() falls back to the built-in base URL
 * until a non-empty apiUrl arrives. Most fields are plain static getters and setters with no
 * locking, so values are shared by every thread without synchronization.
 */
package com.fenberen.imuapp.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.fenberen.imuapp.model.SystemProperties;
import com.fenberen.imuapp.model.User;
import com.fenberen.imuapp.sdk.SystemUtil;
import com.fenberen.imuapp.utils.LogUtil;

/**
 * SDK全局状态：上下文、登录会话、服务器配置和缓存值.
 * A plain holder of static state (not an android.app.Application), filled by SystemUtil, UserApi and
 * HttpRequest.
 */
public class MusicApplication {

	/** UID whose traffic counts as music play (the system media server) */
	public static final int UID_MEDIA_PLAYER = 1013;

	/** 本地设置文件名 */
	private static final String SETTINGS_NAME = "imuapp_settings";

	/** Base URL used until the server config supplies apiUrl */
	private static String server = "http://api.radio-service.example/radio/";

	/**
	 * Public mutable fields written and read directly by other classes; no method of this class
	 * touches them.
	 */
	public static String deviceMd5;

	public static String serialNumber;

	/**
	 * hasGetTabletDevice and isTabletDevice are plain public flags that nothing in this class sets
	 * or reads.
	 */
	public static boolean hasGetTabletDevice = false;

	public static boolean isTabletDevice = false;

	private static Context context;

	private static SystemProperties properties;

	private static String imsi;

	private static String accountType;

	private static String account;

	private static String source;

	private static String productType;

	private static String version;

	private static String secret;

	/**
	 * Kept only in memory, so the session is lost when the process ends.
	 */
	private static String sessionId;

	private static User user;

	/**
	 * portType, subPortType and channel have getters but no setter in this class.
	 */
	private static String portType;

	private static String subPortType;

	private static String channel;

	private static String appVersionNum;

	/** -1 = not read yet */
	private static int isDebugLogMode = -1;

	/** -1 = not read yet */
	private static int isDialogDisplayCancel = -1;

	/**
	 * Stored as given by setMediaFlux(); this class does no counting of its own.
	 */
	private static long mediaFlux;

	/**
	 * Non-null once registerSmsContentObserver() has registered, which keeps later calls from
	 * registering a second observer.
	 */
	private static ContentObserver smsObserver;

	public MusicApplication() {
	}

	/**
	 * A null argument is ignored so an earlier context stays; the application context is
	 * preferred, and the given context is used only when getApplicationContext() returns null.
	 */
	public static void setContext(Context ctx) {
		if (ctx != null) {
			Context app = ctx.getApplicationContext();
			context = app != null ? app : ctx;
		}
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Does nothing before setContext(); commit() writes the private "imuapp_settings" file at
	 * once, on the calling thread.
	 */
	public static void addSetting(String key, String value) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	/**
	 * Returns null both when no context is set and when the key was never saved.
	 */
	public static String queryStringSetting(String key) {
		if (context == null) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}

	/**
	 * Returns null when there is no context, no ConnectivityManager, no active network, or the
	 * lookup throws.
	 */
	private static NetworkInfo getActiveNetwork() {
		if (context == null) {
			return null;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			LogUtil.e("MusicApplication", "getActiveNetworkInfo failed", e);
			return null;
		}
	}

	/**
	 * 当前APN名称（小写），WIFI或未知时返回null
	 */
	public static String getAPN() {
		NetworkInfo info = getActiveNetwork();
		// Only a mobile connection has an APN; Wi-Fi, other network types and no network all give
		// null.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return null;
		}
		String apn = info.getExtraInfo();
		// Lowercased so later comparisons do not depend on case, e.g. "Internet" becomes
		// "internet".
		return apn == null ? null : apn.toLowerCase();
	}

	/**
	 * 网络状态：0 无网络，1 移动网络，2 WIFI
	 */
	public static short getNetworkStatus() {
		NetworkInfo info = getActiveNetwork();
		// An active network that is not connected yet counts as no network.
		if (info == null || !info.isConnected()) {
			return SystemUtil.NETWORK_STATUS_NONETWORK;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return SystemUtil.NETWORK_STATUS_WIFI;
		}
		// Every connected type other than Wi-Fi, not only cellular, is reported as mobile.
		return SystemUtil.NETWORK_STATUS_MOBILE;
	}

	/**
	 * 网络制式，见SystemUtil.NETWORK_TYPE_*
	 */
	public static short getNetworkType() {
		if (context == null) {
			return SystemUtil.NETWORK_TYPE_UNKNOW;
		}
		int type;
		// A missing TelephonyManager or a refused permission ends up in the catch block and gives
		// unknown.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			type = tm.getNetworkType();
		} catch (Exception e) {
			LogUtil.e("MusicApplication", "getNetworkType failed", e);
			return SystemUtil.NETWORK_TYPE_UNKNOW;
		}
		// Maps ten TelephonyManager codes one to one; any other code, including newer
		// technologies, becomes NETWORK_TYPE_UNKNOW.
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return SystemUtil.NETWORK_TYPE_GPRS;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return SystemUtil.NETWORK_TYPE_EDGE;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return SystemUtil.NETWORK_TYPE_UMTS;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return SystemUtil.NETWORK_TYPE_CDMA;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return SystemUtil.NETWORK_TYPE_EVDO_0;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return SystemUtil.NETWORK_TYPE_EVDO_A;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return SystemUtil.NETWORK_TYPE_1xRTT;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return SystemUtil.NETWORK_TYPE_HSDPA;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return SystemUtil.NETWORK_TYPE_HSUPA;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return SystemUtil.NETWORK_TYPE_HSPA;
		default:
			return SystemUtil.NETWORK_TYPE_UNKNOW;
		}
	}

	/**
	 * SDK请求使用的User-Agent
	 */
	public static String getMobileUserAgent() {
		// Uses the VM's http.agent property when it is set and non-empty; otherwise it builds a
		// browser-style string from the Android release and the device model.
		String ua = System.getProperty("http.agent");
		if (ua == null || ua.length() == 0) {
			ua = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
		}
		return ua;
	}

	/**
	 * 接口服务器地址（以"/"结尾）：服务器配置的apiUrl，未取得配置时为缺省地址
	 */
	public static String getServer() {
		// A non-empty apiUrl from the server config always wins, so setServer() only changes the
		// result while no such config is stored.
		if (properties != null && properties.getApiUrl() != null && properties.getApiUrl().length() > 0) {
			return properties.getApiUrl();
		}
		return server;
	}

	public static void setServer(String server) {
		MusicApplication.server = server;
	}

	/**
	 * 统计服务器地址，未取得配置时为null
	 */
	public static String getFbUrl() {
		// Null until setProperties() has been called with a config.
		return properties == null ? null : properties.getFbUrl();
	}

	public static SystemProperties getProperties() {
		return properties;
	}

	public static void setProperties(SystemProperties properties) {
		MusicApplication.properties = properties;
	}

	public static String getImsi() {
		return imsi;
	}

	public static void setImsi(String imsi) {
		MusicApplication.imsi = imsi;
	}

	public static String getAccountType() {
		return accountType;
	}

	public static void setAccountType(String accountType) {
		MusicApplication.accountType = accountType;
	}

	public static String getAccount() {
		return account;
	}

	public static void setAccount(String account) {
		MusicApplication.account = account;
	}

	public static String getSource() {
		return source;
	}

	public static void setSource(String source) {
		MusicApplication.source = source;
	}

	public static String getProductType() {
		return productType;
	}

	public static void setProductType(String productType) {
		MusicApplication.productType = productType;
	}

	public static String getVersion() {
		return version;
	}

	public static void setVersion(String version) {
		MusicApplication.version = version;
	}

	public static String getSecret() {
		return secret;
	}

	public static void setSecret(String secret) {
		MusicApplication.secret = secret;
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static void setSessionId(String sessionId) {
		MusicApplication.sessionId = sessionId;
	}

	public static User getUser() {
		return user;
	}

	public static void setUser(User user) {
		MusicApplication.user = user;
	}

	public static String getPortType() {
		return portType;
	}

	public static String getSubPortType() {
		return subPortType;
	}

	public static String getChannel() {
		return channel;
	}

	public static String getAppVersionNum() {
		return appVersionNum;
	}

	public static void setAppVersionNum(String appVersionNum) {
		MusicApplication.appVersionNum = appVersionNum;
	}

	public static int getIsDebugLogMode() {
		return isDebugLogMode;
	}

	public static void setIsDebugLogMode(int isDebugLogMode) {
		MusicApplication.isDebugLogMode = isDebugLogMode;
	}

	public static int getIsDialogDisplayCancel() {
		return isDialogDisplayCancel;
	}

	public static void setIsDialogDisplayCancel(int isDialogDisplayCancel) {
		MusicApplication.isDialogDisplayCancel = isDialogDisplayCancel;
	}

	public static long getMediaFlux() {
		return mediaFlux;
	}

	public static void setMediaFlux(long mediaFlux) {
		MusicApplication.mediaFlux = mediaFlux;
	}

	/**
	 * 监听短信库的变化（支付确认短信），只登记一次，只记日志不读短信内容
	 */
	public void registerSmsContentObserver(Context ctx) {
		// The instance method locks on the class because smsObserver is static, so concurrent
		// calls from different instances still register at most once.
		synchronized (MusicApplication.class) {
			if (smsObserver != null) {
				return;
			}
			// onChange only writes a debug log on the main looper; it does not query the SMS
			// provider.
			ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
				@Override
				public void onChange(boolean selfChange) {
					LogUtil.d("MusicApplication", "sms content changed");
				}
			};
			ctx.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
			smsObserver = observer;
		}
	}
}
