/*
 * Wraps org.json reads so that a null container, missing key, wrong type or bad index yields a
 * default instead of an exception, logging the message at verbose level. Int reads can pass values
 * through ButtonRenderer.scalePixels. parseObject and parseArray turn text into JSON, falling back
 * on bad input. getJSONArrayFlat accepts a field that holds either an array or an object of
 * objects, and returns an array in both cases.
 */
package com.obvanex.util;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json对象操作封装类
 */
public final class JsonUtil {
	private static String tag = "JSONUtil";

	public static float getFloat(JSONObject jo, String pro, float def_val) {
		float ret = def_val;
		try {
			if (jo != null) {
				ret = (float) jo.getDouble(pro);
			}
		} catch (Exception e) {
			Log.v(tag, e.getMessage());
		}
		return ret;
	}

	public static int getInt(JSONArray ja, int index, int def_val) {
		int ret = def_val;
		try {
			if (ja != null) {
				ret = ja.getInt(index);
			}
		} catch (Exception e) {
			Log.v(tag, e.getMessage());
		}
		return ret;
	}

	/**
	 * 
	 * @param jo
	 * @param pro
	 * @param def_val 读取失败时的默认值
	 * @param scale 是否按屏幕缩放
	 * @return int
	 */
	public static int getInt(JSONObject jo, String pro, int def_val, boolean scale) {
		int ret = def_val;
		try {
			if (jo != null) {
				ret = jo.getInt(pro);
			}
		} catch (Exception e) {
			Log.v(tag, e.getMessage());
		}
		// Scaling also applies to the default when the read fails, so def_val comes back scaled.
		if (scale) {
			ret = ButtonRenderer.scalePixels(ret);
		}

		return ret;
	}

	public static long getLong(JSONObject jo, String pro) {
		// No caller default here: any failure returns 0.
		long ret = 0;
		try {
			if (jo != null) {
				ret = jo.getLong(pro);
			}
		} catch (Exception e) {
			Log.v(tag, e.getMessage());
		}
		return ret;
	}

	public static String getString(JSONObject jo, String pro, String def) {
		String ret = def;
		try {
			if (jo != null) {
				ret = jo.getString(pro);
			}

		} catch (Exception e) {
			Log.v(tag, e.getMessage());
		}
		return ret;
	}

	public static JSONArray parseArray(String str) {
		JSONArray ja = null;
		try {
			ja = new JSONArray(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ja;
	}

	public static JSONArray getJSONArray(JSONObject jo, String pro, JSONArray ja_def) {
		JSONArray ret = ja_def;
		try {
			if (jo != null) {
				ret = jo.getJSONArray(pro);
			}
		} catch (Exception e) {
			Log.v(tag, e.getMessage());
		}

		return ret;
	}

	public static JSONObject parseObject(String str, JSONObject jo) {
		try {
			// On malformed text the jo passed in is returned unchanged, so callers can pass an
			// empty object as the fallback.
			jo = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	public static JSONObject getJSONObject(JSONArray ja, int index) {
		JSONObject jo = null;
		try {
			if (ja != null) {
				jo = ja.getJSONObject(index);
			}
		} catch (Exception e) {
			Log.v(tag, e.getMessage());
		}
		return jo;
	}

	public static boolean getBoolean(JSONObject jo, String pro, boolean default_v) {
		boolean ret = default_v;
		try {
			// jo is not null-checked; a null jo throws inside the try and default_v is returned.
			ret = jo.getBoolean(pro);
		} catch (Exception e) {
			Log.v(tag, e.getMessage());
		}
		return ret;
	}

	public static int[] getIntArray(JSONArray ja) {
		// Returns null for a null or empty array. An element that fails to read stays 0, and each
		// value that is read is scaled.
		int[] ret = null;
		if (ja != null) {
			final int len = ja.length();
			if (len > 0) {
				ret = new int[len];
				for (int i = 0; i < len; ++i) {
					try {
						ret[i] = ButtonRenderer.scalePixels(ja.getInt(i));
					} catch (Exception e) {
						Log.v(tag, e.getMessage());
					}
				}
			}
		}
		return ret;
	}

	public static float getFloat(JSONArray ja, int i) {
		float ret = 0;
		try {
			if (ja != null) {
				ret = (float) ja.getDouble(i);
			}
		} catch (Exception e) {
			Log.v(tag, e.getMessage());
		}
		return ret;
	}

	public static String getString(JSONArray ja) {
		String ret = null;
		try {
			if (ja != null) {
				// Only the first element is read; an empty array gives null.
				ret = ja.getString(0);
			}

		} catch (Exception e) {
			Log.v(tag, e.getMessage());
		}
		return ret;
	}

	/**
	 * 
	 * 说明: 不管传的json是二维，还是一维。都从中读出一维数组。
	 */
	public static JSONArray getJSONArrayFlat(JSONObject jo, String pro) {
		JSONArray ret = null;
		try {
			if (jo != null) {
				ret = jo.getJSONArray(pro);
			}
		} catch (Exception e) {
			Log.v(tag, e.getMessage());
		}

		// Example: {"a":{"x":1},"b":5} read as an object becomes [{"x":1}], because values that
		// are not objects are skipped. If nothing qualifies, the result stays null.
		if (ret == null) {
			JSONObject objectValue = JsonUtil.getJSONObject(jo, pro);
			if (objectValue != null && objectValue.length() != 0) {
				Iterator iter = objectValue.keys();// 列出所有关键字
				while (iter.hasNext()) {
					String key = iter.next().toString();
					JSONObject child = JsonUtil.getJSONObject(objectValue, key);
					if (child != null) {
						if (ret == null) {
							ret = new JSONArray();
						}

						try {
							ret.put(child);
						} catch (Exception e) {
							Log.v(tag, e.getMessage());
						}
					}
				}
			}

		}
		return ret;
	}

	public static JSONObject getJSONObject(JSONObject jo, String pro) {
		JSONObject ret = null;
		try {
			if (jo != null) {
				ret = jo.getJSONObject(pro);
			}
		} catch (Exception e) {
			Log.v(tag, e.getMessage());
		}
		return ret;
	}
}
