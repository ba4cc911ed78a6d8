/*
 * Keeps a two-level JSON map (key, then field, then string value) in a file named localconfig in
 * CacheStorage's public directory. The singleton constructor loads it once into memory. getString
 * reads only from memory. setString updates memory and rewrites the whole file, but only when the
 * value differs; both methods are synchronized on the instance.
 */
package com.obvanex.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地配置
 * 
 * 
 */
public final class LocalConfig {
	public static LocalConfig instance = null;

	public static LocalConfig getInstance(Context context) {
		if (instance == null) {
			instance = new LocalConfig(context);
		}
		return instance;
	}

	private Context context = null;// 上下文

	public JSONObject config = null;// 数据对象

	private final String fileName = "localconfig";// 配置文件名

	private LocalConfig(Context context) {
		this.context = context;

		// 加载数据文件到内存
		String path = CacheStorage.getPublicDir(this.context) + File.separator + fileName;
		String dataStr = FileUtil.readFile(path).toString();
		// Text that does not parse leaves config as an empty object.
		this.config = JsonUtil.parseObject(dataStr, new JSONObject());
	}

	/**
	 * 取数据
	 * 
	 * @param key
	 * @param field
	 * @param defaultValue
	 * @return
	 */
	public synchronized String getString(String key, String field, String defaultValue) {
		String ret = defaultValue;
		JSONObject keyObject = JsonUtil.getJSONObject(config, key);
		if (keyObject != null) {
			ret = JsonUtil.getString(keyObject, field, defaultValue);
		}
		return ret;
	}

	/**
	 * 设置数据
	 * 
	 * @param key
	 * @param field
	 * @param value
	 * @return 返回当前数据是否被更新了。相同的数据不做更新操作
	 */
	public synchronized Boolean setString(String key, String field, String value) {
		// "0" is the comparison default, so storing "0" into a missing field counts as unchanged.
		// It is neither stored nor written, and the call returns false.
		if (getString(key, field, "0").equals(value)) {
			// 相同数据的不做新的赋值了。
			return false;
		} else {
			JSONObject keyObject = JsonUtil.getJSONObject(config, key);
			if (keyObject == null) {
				keyObject = new JSONObject();
			}

			try {
				keyObject.put(field, value);
				// Needed when keyObject was just created; for an existing one it re-puts the same
				// object.
				config.put(key, keyObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 覆盖写入配置文件
			String path = CacheStorage.getPublicDir(context) + File.separator + fileName;
			String data = config.toString();
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			FileWriter writer = null;
			try {
				writer = new FileWriter(path);
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("FileUtil", "save new message file error.:" + e.getMessage() + path);
				Log.i("chongfu", "writedata ioexception.");
			}
			// Write failures are only logged; the method still returns true because memory was
			// already updated.
			if (writer != null) {
				try {
					writer.write(data, 0, data.length());
					writer.flush();
				} catch (IOException e) {
					e.printStackTrace();
					Log.i("FileUtil", "write new message to file error.:" + e.getMessage() + path);
					Log.i("chongfu", "writedata ioexception2.");
				} finally {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return true;
		}
	}
}
