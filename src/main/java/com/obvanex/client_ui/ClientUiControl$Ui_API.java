/*
 * Exposes screen chrome to page script as the "ui" interface: buttons, title, toolbar, background,
 * dialogs, loading bar, splash screen and sidebar. Most calls parse the page's JSON, then either
 * forward it as a routed message through ClientUiControl.sendJSON or apply it directly through the
 * activity's attribute controller. setButton and setToolbar accept either one object or an array
 * of them, and setTitle is built on setButton.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConstants;
import com.obvanex.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientUiControl$Ui_API extends Ext_base
{
    public String TAG;
    final ClientUiControl control;
    
    public ClientUiControl$Ui_API(ClientUiControl control, WebActivity ctx)
    {
        super(ctx);
        this.control = control;
        TAG = "ui";
        super.setTAG(TAG);
    }
    
    public void back()
    {
        control.sendJSON("util/back", new JSONObject());
    }
    
    /**
     * The argument is ignored; this behaves exactly like back.
     */
    public void backnew(String jsonstr)
    {
        control.sendJSON("util/back", new JSONObject());
    }
    
    public String getButton(String jsonstr)
    {
        JSONObject json = null;
        try
        {
            json = new JSONObject(jsonstr);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            json = null;
        }
        // Bad JSON yields "" instead of null, so the script always gets a string back.
        if(json == null)
        {
            return "";
        }
        else
        {
            // Returns whatever the attribute controller builds for the requested properties.
            return getCtx().getAttributeCtrl().buildPropsResult(json);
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
    
    public void setBgImg(String text)
    {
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
        if(json == null)
        {
            return;
        }
        else
        {
            control.sendJSON("background", json);
        }    
    }
    
    public void setButton(String text)
    {
        Log.i(ClientUiControl.LOG_TAG, (new StringBuilder("setButton:")).append(text).toString());
        JSONArray buttons = null;
        JSONObject json = null;
        try
        {
            buttons = new JSONArray(text);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            buttons = null;
        }
        finally
        {
            // 不是数组时按单个对象处理
            if(buttons == null)
            {
                try
                {
                    json = new JSONObject(text);
                    buttons = new JSONArray();
                    buttons.put(json);
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                    buttons = null;
                }
            } 
        }
        
        // Null here means the text was neither a JSON array nor a JSON object, so nothing is
        // updated.
        if(buttons == null)
        {
            return;
        }
        else
        {
            getCtx().getAttributeCtrl().updateViewAttributes(buttons);
        }
    }
    
    public void setDialog(String text)
    {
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
        if(json == null)
            return;
        // A missing "type" counts as a tip. The alert type goes to showDialog and its exit-dialog
        // route, and the tip type goes to "tip". Any other type is dropped without a message.
        String type = JsonUtil.getString(json, "type", AppConstants.DIALOG_TYPE_TIP);
        if(type.equals(AppConstants.DIALOG_TYPE_ALERT))
            control.showDialog(json);
        else
        if(type.equals(AppConstants.DIALOG_TYPE_TIP))
            control.sendJSON("tip", json);
    }
    
    public void setLoadingBar(String text)
    {
        // The raw text is passed on; sendJSON parses it and sends nothing if it is not a JSON
        // object.
        control.sendJSON("loadingBar", text);
    }
    
    public void setStartupScreen(String text)
    {
        control.sendJSON("splashScreen", text);
    }
    
    public void setTitle(String text)
    {
        // Null becomes "", so the header text is cleared rather than the call failing.
        if(text == null)
        {
            text = "";
        }
        JSONObject json = new JSONObject();
        try
        {
            // Builds a single object for the HEADER context with viewId 3. For example,
            // setTitle("Home") gives {"context":HEADER,"viewId":3,"text":"Home"}, which setButton
            // wraps into a one-element array.
            json.put("context", AppConstants.HEADER);
            json.put("viewId", 3);
            json.put("text", text);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        setButton(json.toString());
    }
    
    public void setToolbar(String text)
    {
        JSONObject json = null;
        JSONArray jsonarray = null;
        try
        {
            jsonarray = new JSONArray(text);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            jsonarray = null;
        }
        // Uses the same array-or-object rule as setButton, but the result goes to applyAttributes
        // instead of updateViewAttributes.
        if(jsonarray == null)
        {
            try
            {
                json = new JSONObject(text);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
            if(json == null)
            {
                return;
            }
            else
            {
                jsonarray = new JSONArray();
                jsonarray.put(json);
            } 
        }
        getCtx().getAttributeCtrl().applyAttributes(jsonarray);
    }
    
    public void showOrHideSidebar()
    {
        // Uses the inherited mCtx field directly rather than getCtx().
        mCtx.getSideMenu().showOrHideSidebar();
    }
}
