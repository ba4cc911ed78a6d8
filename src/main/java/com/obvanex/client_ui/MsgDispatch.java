/*
 * Builds a registry of IModule objects named in the XML resource R.xml.modules and exposes it to
 * the rest of the client. The constructor parses the file and creates and initialises each module
 * by reflection, then creates the message Handler and passes itself to it. Callers fetch modules
 * by key, add their own with registerModule, and use stop or clearModules to wind modules down.
 */
package com.obvanex.client_ui;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.util.Log;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MsgDispatch {
	private Context mCtx;
	HashMap mModules;
	private Handler mHandler;
	private String TAG = "WindowControl";

	public MsgDispatch(WebActivity ctx) {
		mCtx = ctx;
		mModules = new HashMap();
		initModules();
		initHandler();
	}

	private void addModule(String key, String value) {
		if (value == null) {
			return;
		}
		// A module is stored only if its class loads, instantiates, casts to IModule and finishes
		// init; any exception along the way skips it without logging, so getModule later returns
		// null for that key.
		try {
			Class cls = Class.forName(value);
			IModule mod = null;
			mod = (IModule) (cls.newInstance());
			if (mod != null) {
				mod.init((WebActivity) mCtx);
			}
			if (mModules != null) {
				mModules.put(key, mod);
			}
		} catch (Exception e) {
		}
	}

	private void initHandler() {
		mHandler = new ModuleMessageHandler(this);
	}

	private void initModules() {
		int event;
		XmlResourceParser xml = mCtx.getResources().getXml(R.xml.modules);

		event = XmlPullParser.START_DOCUMENT;
		while (event != (XmlPullParser.END_DOCUMENT)) {
			if (event == (XmlPullParser.START_TAG)) {
				String tag = xml.getName();
				// Each module tag supplies the key in its name attribute and the class name in
				// value; a missing value leaves the key unregistered.
				if (tag.equals("module")) {
					String key = xml.getAttributeValue(null, "name");
					String value = xml.getAttributeValue(null, "value");
					addModule(key, value);
				}
			}
			try {
				event = xml.next();
			} catch (Exception e) {
				Log.v(TAG, e.getMessage());
			}
		}
	}

	public void clearModules() {
		Iterator<Map.Entry<String, IModule>> iter = mModules.entrySet().iterator();
		while (iter.hasNext()) {
			final IModule val = iter.next().getValue();
			((WebActivity) mCtx).runOnUiThread(new ClearModuleRunnable(this, val));
		}
	}

	public Handler getHandler() {
		return mHandler;
	}

	public IModule getModule(String key) {
		return (IModule) mModules.get(key);
	}

	public void registerModule(String key, IModule module) {
		mModules.put(key, module);
	}

	public void stop(boolean bStopAudio) {
		if (bStopAudio == true) {
			IModule  mod = (IModule) mModules.get("audio");
			if (mod != null) {
				((AudioPanel) mod).stop();
			}
		}

		IModule mod = (IModule) mModules.get("gallery");
		if (mod != null) {
			((LocGallery) mod).stop();
		}

		mod = (IModule) mModules.get("popupwindowMgr");
		if (mod != null) {
			((PopupWindowMgr) mod).clearAll();
		}
	}
}
