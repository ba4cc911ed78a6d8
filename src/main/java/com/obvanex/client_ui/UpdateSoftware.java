/*
 * Module that checks a version string from script options against the installed app's versionName
 * and, when it is newer, starts an update check against the configured update URL, or shows a
 * toast if none is set. The static helpers read package info through the static activity set by
 * init, so init must run before any of them.
 */
package com.obvanex.client_ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConfig;
import com.obvanex.util.AppConstants;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

public class UpdateSoftware implements IModule {
	/**
	 * Static, so the last init on any instance is what all static helpers use.
	 */
	static WebActivity mCtx;
	String mNewFeatures;
	String mNewVersion;
	String mUpdateTime;
	String mFileSize;

	/**
	 * 检查版本号,有新版本返回true,无新版本返回false
	 */
	public static boolean checkVersion(String newVerisonName) {
		boolean flag = false;
		PackageManager pm = mCtx.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(mCtx.getPackageName(), 0);
			String verName = pi.versionName;
			String[] local = verName.split("\\.");
			String[] remote = newVerisonName.split("\\.");
			// 位数不同时缺的一段按0算，如1.0与1.0.1比较
			for (int i = 0; i < Math.max(local.length, remote.length); i++) {
				String lp = i < local.length ? local[i] : "0";
				String rp = i < remote.length ? remote[i] : "0";
				// Equal segment strings are skipped without parsing. Example: installed 1.2.9,
				// remote 1.10: segment 0 matches, then 2 < 10 returns true; 1.0 against 1.0.0 pads
				// to 0, finds no difference and returns false.
				if (!lp.equalsIgnoreCase(rp)) {
					int l = Integer.valueOf(lp);
					int r = Integer.valueOf(rp);
					if (l < r)
						return true;
					else if (l > r)
						return false;
				}
			}
		} catch (Exception e) {
			// Any failure, such as a non-numeric segment or unreadable package info, is logged and
			// treated as an available update.
			Log.i("UpdateSoftware", "error:" + e.getMessage());
			flag = true;
		}
		return flag;
	}

	// Android壳app中工程版本号
	public static int getAppVersionCode() {
		// Stays 0 if the package info cannot be read.
		int version = 0;
		PackageManager pm = mCtx.getPackageManager();

		try {
			PackageInfo pi = pm.getPackageInfo(mCtx.getPackageName(), 0);
			version = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	// web平台工程版本号
	public static int getPlatformVersionCode() {
		return AppConstants.getIntConfig(mCtx, "platform_versionCode");
	}

	public static String getVersionName() {
		String versionName = "";
		PackageManager pm = mCtx.getPackageManager();

		try {
			PackageInfo pi = pm.getPackageInfo(mCtx.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private void update(JSONObject opt) {
		// 处理json数据（得到新版本号和版本新特性）
		mNewVersion = JsonUtil.getString(opt, "version", null);
		mNewFeatures = JsonUtil.getString(opt, "features", null);

		if (UpdateSoftware.checkVersion(mNewVersion)) {
			String updateURL = AppConfig.getInstance(mCtx).getUpdateUrl();
			if (updateURL == null || updateURL.length() == 0) {
				TipDialog dialog = new TipDialog(mCtx);
				dialog.showToast(mCtx.getString(R.string.no_update_url), 2000);
			} else {
				UpdateCheckTask task = new UpdateCheckTask(this);
				task.execute(new String[] { updateURL });
			}
		}
	}

	@Override
	public void clearSelf() {

	}

	@Override
	public void init(WebActivity ctx) {
		mCtx = ctx;

	}

	@Override
	public void receiveOpt(JSONObject opt) {
		update(opt);
	}

}
