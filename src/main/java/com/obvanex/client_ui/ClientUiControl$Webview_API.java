/*
 * Exposes WebView settings to page script as the "webview" interface, sending each change as a
 * "webView/..." message through ClientUiControl.sendJSON.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;

import org.json.JSONObject;

public class ClientUiControl$Webview_API extends Ext_base
{
    public String TAG;
    final ClientUiControl control;
    
    public ClientUiControl$Webview_API(ClientUiControl control, WebActivity ctx)
    {
        super(ctx);
        this.control = control;
        TAG = "webview";
        super.setTAG(TAG);
    }
    
    public void disablePullToRefresh()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("pullToRefreshEnabled", false);
            // Sends a fixed {"pullToRefreshEnabled":false} payload; the catch only covers building
            // the object and sending it.
            control.sendJSON("webView/disablePullToRefresh", json);
        }
        catch(Exception e)
        {
            return;
        }
    }
    
    public void enableScroll(boolean enable)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("enable", enable);
            // The flag is copied into {"enable":true} or {"enable":false}.
            control.sendJSON("webView/enableScroll", json);
        }
        catch(Exception e)
        {
            return;
        }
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
    }
    
    public void set(String jsonString)
    {
        // The string is parsed inside sendJSON, and text that is not a JSON object is dropped
        // there.
        control.sendJSON("webView/setAttribute", jsonString);
    }
}
