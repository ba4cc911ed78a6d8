/*
 * Lifecycle contract for modules: initialise with the activity, clear, and receive JSON options.
 */
package com.obvanex.client_ui;

import com.obvanex.appmill_m188.WebActivity;

import org.json.JSONObject;

/**
 * 
 * 定义model的生命周期方法。
 */
public abstract interface IModule {
	public void init(WebActivity ctx);
	
	public void clearSelf();

	public void receiveOpt(JSONObject json);
}
