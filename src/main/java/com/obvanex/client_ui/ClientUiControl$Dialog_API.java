/*
 * Exposes native alert and confirm dialogs to page script as the "dialog" interface. Each overload
 * fetches LocalDialog for the activity on the calling thread, then posts the actual call to the UI
 * thread, so it returns before the dialog shows. Titles, button labels and callback names are
 * passed through to LocalDialog as plain strings.
 */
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
    
    public void alert(final String content, final String callback)
    {
        // This short form passes null for the title and for the button text.
        final LocalDialog localdialog = LocalDialog.getInstance(getCtx());
        // The parameters are final because the anonymous Runnable captures them and runs later on
        // the UI thread.
        getCtx().runOnUiThread(new Runnable() {
            public void run() {
                localdialog.alert(null, content, null, callback);
            }
        });
    }
    
    public void alert(final String title, final String content, final String button)
    {
        // No callback is passed here; the dialog is shown with a null callback.
        final LocalDialog localdialog = LocalDialog.getInstance(getCtx());
        getCtx().runOnUiThread(new Runnable() {
            public void run() {
                localdialog.alert(title, content, button, null);
            }
        });
    }
    
    public void alert(final String title, final String content, final String button, final String callback)
    {
        final LocalDialog localdialog = LocalDialog.getInstance(getCtx());
        getCtx().runOnUiThread(new Runnable() {
            public void run() {
                localdialog.alert(title, content, button, callback);
            }
        });
    }
    
    public void confirm(final String content, final String okcallback, final String cancelcallback)
    {
        // Null title; content and the two callbacks keep the order they were received in.
        final LocalDialog localdialog = LocalDialog.getInstance(getCtx());
        getCtx().runOnUiThread(new Runnable() {
            public void run() {
                localdialog.confirm(null, content, okcallback, cancelcallback);
            }
        });
    }
    
    public void confirm(final String title, final String content, final String okcallback, final String cancelcallback)
    {
        final LocalDialog localdialog = LocalDialog.getInstance(getCtx());
        getCtx().runOnUiThread(new Runnable() {
            public void run() {
                localdialog.confirm(title, content, okcallback, cancelcallback);
            }
        });
    }
    
    public void confirm(final String title, final String content, final String okButton, final String okcallback, final String cancelButton, final String cancelcallback)
    {
        // LocalDialog.confirm takes the two button labels before the two callbacks, so the
        // arguments are reordered here relative to this method's own parameter order.
        final LocalDialog localdialog = LocalDialog.getInstance(getCtx());
        getCtx().runOnUiThread(new Runnable() {
            public void run() {
                localdialog.confirm(title, content, okButton, cancelButton, okcallback, cancelcallback);
            }
        });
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
