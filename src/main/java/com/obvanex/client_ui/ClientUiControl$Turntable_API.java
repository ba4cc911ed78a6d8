/*
 * Exposes the "turntable" interface: DisplayTurntable passes the page's content string to a
 * TurntableShowTask posted to the UI thread, then logs a fixed message.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;

public class ClientUiControl$Turntable_API extends Ext_base
{
    public String TAG;
    public WebActivity webActivity;
    final ClientUiControl control;
    
    public ClientUiControl$Turntable_API(ClientUiControl control, WebActivity ctx)
    {
        super(ctx);
        this.control = control;
        TAG = "turntable";
        webActivity = ctx;
        super.setTAG(TAG);
    }
    
    public void DisplayTurntable(String content)
    {
        TurntableShowTask turntableShow = new TurntableShowTask(this, content);
        // Posting means the call returns at once. The content string is handed to the task exactly
        // as the page sent it.
        webActivity.runOnUiThread(turntableShow);
        Log.i(TAG, "\u663E\u793A\u8F6C\u76D8\uFF01");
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
}
