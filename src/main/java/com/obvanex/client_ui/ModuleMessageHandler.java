/*
 * Handler that routes a JSON message to one registered module. The object's name field selects the
 * module in the dispatch's module map, and its value object is passed to that module's receiveOpt.
 */
package com.obvanex.client_ui;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class ModuleMessageHandler extends Handler{
	final MsgDispatch dispatch;
	ModuleMessageHandler(MsgDispatch dispatch){
		this.dispatch=dispatch;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj != null) {
        	JSONObject  json=(JSONObject)msg.obj;
        	String moduleId=json.optString("name");
        	if(moduleId!=null){
            	IModule module=(IModule)dispatch.mModules.get(moduleId);
            	
				// A message naming no registered module is dropped.
				if (module != null) {
					module.receiveOpt(json.optJSONObject("value"));
				}
        	}
		}
	}
}
