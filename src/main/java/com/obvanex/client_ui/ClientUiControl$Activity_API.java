/*
 * Lets page script open another screen and get a value back through a JavaScript callback. open
 * records the callback name and the calling activity in the static ClientUiControl.m_sCallbackPkg,
 * then forwards the request as a "util/open" message. onActivityResult stores the returned string
 * in that package. excuteCallback turns the stored string into a javascript: URL, opens it in the
 * recorded activity and clears the package. setReturnData serves the opened screen, which uses it
 * to finish with its result.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConstants;
import com.obvanex.util.Constants;
import com.obvanex.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientUiControl$Activity_API extends Ext_base
{
    public String TAG;
    final ClientUiControl control;
    
    public ClientUiControl$Activity_API(ClientUiControl control, WebActivity ctx)
    {
        super(ctx);
        this.control = control;
        TAG = "activity";
        super.setTAG(TAG);
    }
    
    public void excuteCallback()
    {
        // All four parts must be set; if the result never arrived, the callback is dropped,
        // because the package is cleared below either way. Example: callback "onDone" and result
        // {"a":1} give the URL javascript:onDone({"a":1}).
        if(ClientUiControl.m_sCallbackPkg != null && ClientUiControl.m_sCallbackPkg.getCallbackFun() != null && ClientUiControl.m_sCallbackPkg.getCallbackCtx() != null && ClientUiControl.m_sCallbackPkg.getResultData() != null)
        {
            Log.i("test", "excuteCallback");
            String jsStr = (new StringBuilder("javascript:")).append(ClientUiControl.m_sCallbackPkg.getCallbackFun()).append("(").append(ClientUiControl.m_sCallbackPkg.getResultData()).append(")").toString();
            JSONObject jsonLink = new JSONObject();
            try
            {
                jsonLink.put("href", jsStr);
                jsonLink.put("target", "");
                // Routed to the stored activity's dispatcher rather than this interface's own, so
                // the script runs in the page that asked for it.
                control.util_API.open(ClientUiControl.m_sCallbackPkg.getCallbackCtx(), jsonLink.toString());
            }
            catch(Exception e)
            {
            }
            
        }
        // Cleared unconditionally, so each recorded callback fires at most once.
        ClientUiControl.m_sCallbackPkg = null;
    }
    
    @Override
    public JavascriptInterface getInheritInterface(WebView webview)
    {
        return null;
    }
    
    @Override
    public String getInterfaceName()
    {
        return TAG;
    }
    
    @Override
    public JavascriptInterface getNewInterface(WebView webview)
    {
        return null;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // -1 is Activity.RESULT_OK. A cancelled or unrelated result leaves the package's result
        // null, so excuteCallback later drops the callback.
        if(ClientUiControl.m_sCallbackPkg != null && ClientUiControl.m_sCallbackPkg.getCallbackFun() != null && resultCode == -1
            && requestCode == Constants.REQUEST_JS_ACTIVITY && data != null)
        {
            String result = data.getStringExtra(AppConstants.RESULT_DATA_KEY);
            ClientUiControl.m_sCallbackPkg.setResultData(result);
        }
    }
    
    public void open(String text)
    {
        Log.i(ClientUiControl.LOG_TAG, (new StringBuilder("activity.open:")).append(text).toString());
        JSONObject json = null;
        try
        {
            json = new JSONObject(text);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            json = null;
        }
        String callbackFun = null;
        if(json != null)
            callbackFun = JsonUtil.getString(json, AppConstants.CALLBACK_KEY, null);
        if(callbackFun != null && callbackFun.length() > 0)
        {
            // Only one pending callback exists process-wide; a second open with a callback
            // overwrites the function name and activity of the first.
            if(ClientUiControl.m_sCallbackPkg == null)
                ClientUiControl.m_sCallbackPkg = new ClientUiControl$CallbackPkg(control);
            ClientUiControl.m_sCallbackPkg.setCallbackFun(callbackFun);
            ClientUiControl.m_sCallbackPkg.setCallbackCtx(super.getCtx());
        }
        // The raw text is forwarded even when it failed to parse; sendJSON then parses it again
        // and sends nothing.
        control.sendJSON("util/open", text);
    }
    
    public void setReturnData(String returnData)
    {
        getCtx().finishWithResult(returnData);
    }
}
