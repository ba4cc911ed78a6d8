// Stand-in for the WeChat open SDK (libammsdk.jar, package com.tencent.mm.sdk.openapi), which no Maven
// registry serves under these names. There is no WeChat app to hand requests to: this records the
// app ids registered and the requests sent, for whoever wants to read them.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Recording IWXAPI. WeChat counts as installed when the package com.tencent.mm is installed on the
 * device; that package's version code stands for the API level it supports.
 */
public class WXAPIStandIn implements IWXAPI {

	private static final String TAG = "WXAPIStandIn";

	/** package name of the WeChat app */
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private static final List<String> registeredAppIds = Collections.synchronizedList(new ArrayList<String>());

	private static final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<BaseReq>());

	private final Context context;

	private boolean registered;

	WXAPIStandIn(Context context) {
		this.context = context;
	}

	/** app ids passed to registerApp, oldest first */
	public static List<String> getRegisteredAppIds() {
		synchronized (registeredAppIds) {
			return new ArrayList<String>(registeredAppIds);
		}
	}

	/** requests passed to sendReq, oldest first */
	public static List<BaseReq> getSentRequests() {
		synchronized (sentRequests) {
			return new ArrayList<BaseReq>(sentRequests);
		}
	}

	/** forgets what was recorded */
	public static void clearRecords() {
		registeredAppIds.clear();
		sentRequests.clear();
	}

	@Override
	public boolean registerApp(String appId) {
		if (appId == null || appId.length() == 0) {
			return false;
		}
		registeredAppIds.add(appId);
		registered = true;
		Log.d(TAG, "registerApp " + appId);
		return true;
	}

	private PackageInfo getWeChatPackage() {
		if (context == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	public boolean isWXAppInstalled() {
		return getWeChatPackage() != null;
	}

	@Override
	public int getWXAppSupportAPI() {
		PackageInfo info = getWeChatPackage();
		return info == null ? 0 : info.versionCode;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return getWXAppSupportAPI() > 0;
	}

	/**
	 * Records the request; it counts as handed over only when an app id was registered and WeChat is
	 * installed.
	 */
	@Override
	public boolean sendReq(BaseReq req) {
		if (req == null) {
			return false;
		}
		sentRequests.add(req);
		boolean delivered = registered && isWXAppInstalled();
		Log.d(TAG, "sendReq " + req.transaction + " delivered=" + delivered);
		return delivered;
	}
}
