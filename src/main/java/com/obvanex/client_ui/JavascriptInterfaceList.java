/*
 * Keeps the ordered list of JavaScript interfaces attached to one WebView. Each is registered with
 * the browser under its own name and removed by that name. The names can also be rendered as JSON
 * text.
 */
package com.obvanex.client_ui;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class JavascriptInterfaceList {
	private final ArrayList list = new ArrayList();
	private final HashMap creations = new HashMap();
	public final WebView mBrowser;

	public JavascriptInterfaceList(final WebView browser) {
		mBrowser = browser;
	}

	public void add(final JavascriptInterface jInfc) {
		// Removing first means re-adding an interface moves it to the end and keeps one copy.
		list.remove(jInfc);
		list.add(jInfc);
		mBrowser.addJavascriptInterface(jInfc, jInfc.getInterfaceName());
	}

	public JavascriptInterface get(final String name) {
		JavascriptInterface ret = null;
		for (int i = 0; i < list.size(); i++) {
			JavascriptInterface jInfc = (JavascriptInterface) list.get(i);
			if (jInfc.getInterfaceName().equals(name)) {
				ret = jInfc;
				break;
			}
		}
		return ret;
	}

	public String get() {
		// Example: names a and b give ["a","b"]; an empty list gives [].
		String json = "";
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				json += ",";
			}
			json += "\"" + ((JavascriptInterface) list.get(i)).getInterfaceName() + "\"";
		}
		json = "[" + json + "]";
		return json;
	}

	/**
	 * Renders the creations map as a JSON object from key to interface name, for example
	 * {"k":"a"}.
	 */
	public String getCreations() {
		String json = "";
		final Iterator iterator = creations.keySet().iterator();
		while (iterator.hasNext()) {
			if (json.equals("") == false) {
				json += ",";
			}
			final String key = (String) iterator.next();
			json += ("\"" + key + "\":\"" + ((JavascriptInterface) creations.get(key)).getInterfaceName() + "\"");
		}
		json = "{" + json + "}";
		return json;
	}

	public ArrayList getList() {
		// Returns the live list, so changes to it affect this object.
		return list;
	}

	public void remove(final String name) {
		final JavascriptInterface jInfc = get(name);
		if (jInfc != null) {
			// Unregisters the name from the WebView before dropping it from the list; unknown
			// names are ignored.
			mBrowser.removeJavascriptInterface(name);
			list.remove(jInfc);
		}
	}

	public int sizeOfCreations() {
		return creations.size();
	}
}
