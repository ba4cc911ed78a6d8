/*
 * Loads key=value settings once from an asset file into a shared instance and serves them through
 * getters that either return one entry or join several into paths and URLs. The first getInstance
 * call builds the object, which runs loadConfig, then derives sign from the root_path entry
 * through UrlUtils.extractDomain. Later calls return the same object and ignore their Context.
 * Absent keys make the getters return null, and the joining getters then embed the text "null".
 */
package com.obvanex.util;

import android.content.Context;

import com.obvanex.client_ui.TipDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * 系统配置信息类
 * 
 */
public final class AppConfig {
	private static AppConfig instance;
	/**
	 * 保存应用配置的属性
	 */
	protected Hashtable properties;
	private String sign = null;

	/**
	 * 构造应用配置对象
	 */
	private AppConfig(Context context) {
		loadConfig(context);// 从本地配置文件加载基本属性到properties中
	}

	/**
	 * 获取系统配置信息类的实例
	 */
	public static AppConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AppConfig(context);
			// Runs after the constructor so getRootPath can read the loaded table; if loading
			// failed, extractDomain receives null.
			instance.sign = UrlUtils.extractDomain(instance.getRootPath());
		}
		return instance;
	}

	/**
	 * 从配置文件加载系统配置信息
	 * 
	 * @param context
	 */
	private void loadConfig(Context context) {
		properties = new Hashtable();

		InputStream in = null;
		try {

			in = context.getAssets().open(AppConstants.CONFIG_FILE_NAME);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = br.readLine()) != null) {
				// Splits at the first '=' only, so "home = a?x=1" gives key "home" and value
				// "a?x=1". Lines without '=' or with a blank side are skipped.
				String[] strArr = line.split("=", 2);
				if (strArr.length >= 2) {
					String key = strArr[0].trim();
					String value = strArr[1].trim();
					if ((key.length() > 0) && (value.length() > 0)) {
						if (properties.contains(key))
							properties.remove(key);
						properties.put(key, value);
					}
				}
			}
		} catch (Exception e) {
			// Any failure keeps whatever lines were read before it and shows a toast naming the
			// file.
			e.printStackTrace();
			TipDialog td = new TipDialog(context);
			td.showToast("没有找到配置文件:" + AppConstants.CONFIG_FILE_NAME, 5000);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	public final String getSign() {
		return sign;
	}

	/**
	 * 获取远程版本升级地址
	 * 
	 * @return
	 */
	public final String getUpdateUrl() {
		return (String) properties.get("update_url");
	}

	public final String getAppDir() {
		// Result is root_path, then the fixed directory part, then app_id, joined with no
		// separator added.
		return (String) properties.get("root_path") + AppConstants.APP_DIR_PATH + getAppId();
	}

	public final String getDataDir() {
		return (String) properties.get("root_path") + AppConstants.DATA_DIR_PATH + getAppId();
	}

	/**
	 * 获取channelId
	 * 
	 * @return
	 */
	public final String getChannelId() {
		return (String) properties.get("channel_id");
	}

	/**
	 * 获取服务器根路径
	 * 
	 * @return
	 */
	public final String getRootPath() {
		return (String) properties.get("root_path");
	}

	/**
	 * AppName
	 * 
	 * @return
	 */
	public final String getAppName() {
		return (String) properties.get("app_name");
	}

	/**
	 * app_id
	 * 
	 * @return
	 */
	public final String getAppId() {
		return (String) properties.get("app_id");
	}

	/**
	 * 获取首页地址
	 * 
	 * @return
	 */
	public final String getHomePageUrl() {
		// Appends appid and IMSI as raw text, without URL encoding.
		return (String) properties.get("root_path") + (String) properties.get("home_page") + "?appid=" + getAppId() + "&IMSI=" + AppConstants.getImsi();
	}
}
