package com.obvanex.client_ui;

import android.content.Intent;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;

public class ClientUiControl$Dialog_API extends Ext_base
{
    private String TAG;
    final ClientUiControl control;
    
    public ClientUiControl$Dialog_API(ClientUiControl control, WebActivity ctx)
    {
        super(ctx);
        this.control = control;
        TAG = "dialog";
        super.setTAG(TAG);
    }
    
    public void alert(String content, String callback)
    {
        LocalDialog localdialog = LocalDialog.getInstance(getCtx());
        localdialog.alert(content, callback);
    }
    
    public void alert(String title, String content, String button)
    {
        LocalDialog localdialog = LocalDialog.getInstance(getCtx());
        localdialog.alert(title, content, button);
    }
    
    public void alert(String title, String content, String button, String callback)
    {
        LocalDialog localdialog = LocalDialog.getInstance(getCtx());
        localdialog.alert(title, content, button, callback);
    }
    
    public void confirm(String content, String okcallback, String cancelcallback)
    {
        LocalDialog localdialog = LocalDialog.getInstance(getCtx());
        localdialog.confirm(content, okcallback, cancelcallback);
    }
    
    public void confirm(String title, String content, String okcallback, String cancelcallback)
    {
        LocalDialog localdialog = LocalDialog.getInstance(getCtx());
        localdialog.confirm(title, content, okcallback, cancelcallback);
    }
    
    public void confirm(String title, String content, String okButton, String okcallback, String cancelButton, String cancelcallback)
    {
        LocalDialog localdialog = LocalDialog.getInstance(getCtx());
        localdialog.confirm(title, content, okButton, okcallback, cancelButton, cancelcallback);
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
