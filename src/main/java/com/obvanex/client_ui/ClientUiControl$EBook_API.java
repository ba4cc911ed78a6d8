/*
 * Exposes the "eBook" interface, whose one action parses the page's JSON and forwards it unchanged
 * as an "eBook/read" message through ClientUiControl.sendJSON.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;

import org.json.JSONObject;

public class ClientUiControl$EBook_API extends Ext_base
{
    public String TAG;
    final ClientUiControl control;
    
    public ClientUiControl$EBook_API(ClientUiControl control, WebActivity ctx)
    {
        super(ctx);
        this.control = control;
        TAG = "eBook";
        super.setTAG(TAG);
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
    
    public void readBook(String jsonstr)
    {
        // The string is parsed here, so the JSONObject overload of sendJSON is used. Any parse
        // failure is caught and printed, and then nothing is sent.
        try
        {
            JSONObject json = new JSONObject(jsonstr);
            control.sendJSON("eBook/read", json);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
