/*
 * Holds one page's state: a map from Integer view id to that view's JSON data, plus page-level
 * attribute, style, ads and extra objects. toJson gathers each view's attributes sub-object,
 * tagged with its viewId, into one array. clone makes a deep copy by serializing and reparsing
 * every JSON object, so edits to the copy do not reach the original. Setters and getters hand over
 * references without copying.
 */
package com.obvanex.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面视图状态
 */
public final class PageViewState implements Cloneable {
	final AttributeParser owner;

	/**
	 * 所有view的id及其属性数据
	 */
	Map views;

	/**
	 * 一级属性(page级)
	 */
	JSONObject attribute;

	/**
	 * 一级样式(page级)
	 */
	JSONObject style;

	/**
	 * 广告信息
	 */
	JSONObject ads;

	JSONObject extra;

	/**
	 * 构造函数
	 */
	public PageViewState(AttributeParser owner) {
		this.owner = owner;
		views = new HashMap();
	}

	/**
	 * 深拷贝JSONObject
	 */
	private static JSONObject copyJson(JSONObject src) {
		// Copies by round-tripping through text; a null source or a failed reparse gives null.
		JSONObject dst = null;
		if (src != null) {
			try {
				String tmpStr = src.toString();
				dst = new JSONObject(tmpStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return dst;
	}

	/**
	 * 获得所有view属性
	 * 
	 * @return
	 */
	public final Map getViews() {
		return views;
	}

	public final void setAds(JSONObject joAds) {
		this.ads = joAds;
	}

	/**
	 * 
	 * 说明: 返回拼凑页面初始属性之所需要的页面所有dom对象的数据
	 */
	public final JSONObject toJson() {
		JSONObject attribute = null;

		if (views == null) {
			return null;
		} else {
			JSONArray arrayAtt = new JSONArray();
			attribute = new JSONObject();
			Set viewAttSet = this.views.entrySet();
			Iterator it_v = viewAttSet.iterator();
			Map.Entry entry_v;
			JSONObject att_v;
			int viewId;

			// view信息不完整时跳过该view，不让异常往上抛
			while (it_v.hasNext()) {
				// A view lacking the attributes object makes optJSONObject return null, and put
				// then throws, so that view is skipped. Example: view 3 with attributes {w:10}
				// adds {w:10,viewId:3} to the array.
				try {
					entry_v = (Map.Entry) it_v.next();
					viewId = (Integer) entry_v.getKey();

					att_v = (JSONObject) entry_v.getValue();
					att_v = att_v.optJSONObject(AttributeParser.keyAttributes);
					// Writes viewId into the stored attributes object itself, not into a copy.
					att_v.put("viewId", viewId);
					arrayAtt.put(att_v);
				} catch (Exception ce) {
				}
			}
			try {
				attribute.put(AttributeParser.keyAttributes, arrayAtt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return attribute;
	}

	public final void setExtra(JSONObject joExtra) {
		this.extra = joExtra;
	}

	public final JSONObject getAds() {
		return ads;
	}

	public final void setAttribute(JSONObject att) {
		this.attribute = att;
	}

	/**
	 * 
	 * 说明: 深拷贝当前页面视图状态
	 */
	public final Object clone() {
		PageViewState pvs = null;
		try {
			// super.clone copies fields shallowly, including owner and the views reference; the
			// JSON fields and views are replaced below.
			pvs = (PageViewState) super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println(e.toString());
		}
		if (attribute != null) {
			pvs.attribute = PageViewState.copyJson(attribute);
		}
		if (style != null) {
			pvs.style = PageViewState.copyJson(style);
		}
		if (ads != null) {
			pvs.ads = PageViewState.copyJson(ads);
		}
		if (extra != null) {
			pvs.extra = PageViewState.copyJson(extra);
		}

		if (this.views != null) {
			// 拷贝所有view的属性数据
			Map old_v = this.views;
			Map new_v = new HashMap();
			// Entries whose copy comes back null are left out of the clone's map.
			for (Iterator it = old_v.keySet().iterator(); it.hasNext();) {
				final Integer viewId = (Integer) it.next();
				final JSONObject obj = copyJson((JSONObject) old_v.get(viewId));
				if (obj != null) {
					new_v.put(viewId, obj);
				}
			}
			pvs.views = new_v;
		}
		return pvs;
	}

	public final JSONObject getExtra() {
		return extra;
	}

	public final void setStyle(JSONObject style) {
		this.style = style;
	}

	public final JSONObject getAttribute() {
		return attribute;
	}

	/**
	 * 获得样式
	 * 
	 * @return
	 */
	public final JSONObject getStyle() {
		return style;
	}
}
