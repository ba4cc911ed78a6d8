/*
 * Exposes the "hiteggs" interface: DisplayHitEggs hands the page's content string to a
 * HitEggsShowTask run on the UI thread, then logs a fixed message.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;

public class ClientUiControl$HitEggs_API extends Ext_base
{
    public String TAG;
    public WebActivity mWebActivity;
    final ClientUiControl control;
    
    public ClientUiControl$HitEggs_API(ClientUiControl control, WebActivity ctx)
    {
        super(ctx);
        this.control = control;
        TAG = "hiteggs";
        mWebActivity = ctx;
        super.setTAG(TAG);
    }
    
    public void DisplayHitEggs(String content)
    {
        HitEggsShowTask hitEggsShow = new HitEggsShowTask(this, content);
        // The task is posted, not run here, so this returns before anything is shown. The task
        // gets this interface and the content string exactly as received.
        mWebActivity.runOnUiThread(hitEggsShow);
        Log.i(TAG, "\u663E\u793A\u7838\u86CB");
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
