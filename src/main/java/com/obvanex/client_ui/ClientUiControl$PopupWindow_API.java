/*
 * Exposes popup windows to page script as the "popupwindow" interface by delegating to a
 * PopupWindowMgr module fetched from the activity's message dispatcher. The manager is looked up
 * once, in the constructor. If it is null, every call does nothing and exsit answers false. Calls
 * that change views are wrapped in task objects and posted to the UI thread, while setData and
 * exsit call the manager directly on the calling thread.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;

public class ClientUiControl$PopupWindow_API extends Ext_base
{
    public String TAG;
    public String MODULE;
    PopupWindowMgr popupWindowMgr;
    final ClientUiControl control;
    
    public ClientUiControl$PopupWindow_API(ClientUiControl control, WebActivity ctx)
    {
        super(ctx);
        this.control = control;
        TAG = "popupwindow";
        MODULE = "popupwindowMgr";
        super.setTAG(TAG);
        // A context that fails this check leaves popupWindowMgr null, which turns every method
        // below into a no-op.
        if(getCtx() != null && (getCtx() instanceof WebActivity))
            popupWindowMgr = (PopupWindowMgr)getCtx().getMsgDispatch().getModule(MODULE);
    }
    
    public void clear(String url)
    {
        if(popupWindowMgr != null)
        {
            PopupClearTask popupClear = new PopupClearTask(this, url);
            getCtx().runOnUiThread(popupClear);
        }
    }
    
    public void clearAll()
    {
        if(popupWindowMgr != null)
        {
            PopupClearAllTask popupClear = new PopupClearAllTask(this);
            getCtx().runOnUiThread(popupClear);
        }
    }
    
    public void close()
    {
        if(popupWindowMgr != null)
        {
            PopupCloseTask popupClose = new PopupCloseTask(this);
            getCtx().runOnUiThread(popupClose);
        }
    }
    
    public boolean exsit(String url)
    {
        boolean exists;
        if(popupWindowMgr == null)
            exists = false;
        else
            exists = popupWindowMgr.exist(url);
        return exists;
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
    
    public void setData(String jsonString)
    {
        if(popupWindowMgr != null)
            popupWindowMgr.setData(jsonString);
    }
    
    public void setReturnData(String returnData)
    {
        if(popupWindowMgr != null)
        {
            // Each task receives this interface and its argument and runs later, so the call
            // returns before the popup changes.
            PopupReturnDataTask returnTask = new PopupReturnDataTask(this, returnData);
            getCtx().runOnUiThread(returnTask);
        }
    }
    
    public void show(String jsonString)
    {
        Log.i(ClientUiControl.LOG_TAG, (new StringBuilder("popupWindow,show:")).append(getCtx()).toString());
        if(popupWindowMgr != null)
        {
            PopupShowTask popupShow = new PopupShowTask(this, jsonString);
            getCtx().runOnUiThread(popupShow);
        }
    }
    
    public void showHtml(String html)
    {
        if(popupWindowMgr != null)
        {
            PopupShowHtmlTask popupShow = new PopupShowHtmlTask(this, html);
            getCtx().runOnUiThread(popupShow);
        }
    }
}
