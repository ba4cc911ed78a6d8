/*
 * Holds one pending script callback: the function name, the activity that asked for it, and the
 * result string that later becomes its argument. ClientUiControl keeps a single static instance of
 * it, shared across activities.
 */
package com.obvanex.client_ui;

import com.obvanex.appmill_m188.WebActivity;

public class ClientUiControl$CallbackPkg {
	private String mCallbackFun;
	private WebActivity mCallbackCtx;
	private String mResultData;
	final ClientUiControl control;
	
	public ClientUiControl$CallbackPkg(ClientUiControl control){
		this.control = control;
	}

	public WebActivity getCallbackCtx() {
		return mCallbackCtx;
	}
	public String getCallbackFun() {
		return mCallbackFun;
	}
	public String getResultData() {
		return mResultData;
	}
	public void setCallbackCtx(WebActivity callbackCtx) {
		mCallbackCtx = callbackCtx;
	}
	public void setCallbackFun(String callbackFun) {
		mCallbackFun = callbackFun;
	}
	public void setResultData(String mResultData) {
		this.mResultData = mResultData;
	}		
}
