/*
 * Base class for extensions that are tied to a WebActivity and called from page JavaScript.
 * receiveOpt looks up an action name by reflection on the concrete subclass and calls it, for
 * example Camera_API.getPicture with the options string. Subclasses set TAG through setTAG so that
 * isCorrespondingAPI matches on their name.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;

import java.lang.reflect.Method;

public abstract class Ext_base implements JavascriptInterface {

	public String TAG = "ext_base";
	
	protected WebActivity mCtx;
	
	public Ext_base(WebActivity mCtx) {
		setCtx(mCtx);
	}

	public WebActivity getCtx() {
		return mCtx;
	}

	public void setCtx(WebActivity mCtx) {
		this.mCtx = mCtx;
	}
	
	public String getTAG() {
		return TAG;
	}
	
	public void setTAG(String tag) {
		this.TAG = tag;
	}
	
	/**
	 * Compares case-insensitively, so "Camera" matches "camera"; a null id throws
	 * NullPointerException.
	 */
	public boolean isCorrespondingAPI(String id) {
		return id.equalsIgnoreCase(TAG);
	}
	
	public abstract JavascriptInterface getInheritInterface(WebView associatedWeb);

	public abstract String getInterfaceName();
	
	public abstract JavascriptInterface getNewInterface(WebView associatedWeb);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	/** Invokes the public method named by action, with params as its single String argument when given. */
	@Override
	public boolean receiveOpt(String action, String params) {
		
		Method method;
		
		// With no params, only a public no-argument method is found; getMethod also finds
		// inherited public methods.
		if (null == params) {			
			try {
				method = Ext_base.this.getClass().getMethod(action);
				if (null != method) {
					method.invoke(Ext_base.this);
				}
				
			} catch (Exception e) {
				// A missing method, an access error or an exception thrown inside the invoked
				// method all end up here: the error is logged and false is returned.
				Log.i(TAG, String.valueOf(e.getMessage()));
				return false;
			}
			
		} else {						
			try {
				// For example, action "getPicture" with a JSON string resolves getPicture(String).
				method = Ext_base.this.getClass().getMethod(action, new Class[]{String.class});
				if (null != method) {
					method.invoke(Ext_base.this, new Object[]{params});
				}
			} catch (Exception e) {
				Log.i(TAG, String.valueOf(e.getMessage()));
				return false;
			}
		}
		
		return true;
	}
}
