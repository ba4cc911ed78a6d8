/*
 * Registers page event listeners as the "events" interface. A listener is a JSON object, and it is
 * appended on the UI thread to the current tab's cached array. backbutton is a shortcut that tags
 * the object with the event name before registering it.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientUiControl$Event_API extends Ext_base
{
    public String TAG;
    final ClientUiControl control;
    
    public ClientUiControl$Event_API(ClientUiControl control, WebActivity ctx)
    {
        super(ctx);
        this.control = control;
        TAG = "events";
        super.setTAG(TAG);
    }
    
    public void backbutton(String jsonstr)
    {
        try
        {
            JSONObject json = new JSONObject(jsonstr);
            // Only an object with "onSuccess" is registered. The event name is added here, so a
            // stored entry looks like {"onSuccess":"f","eventName":"backbutton"}.
            if(json.has("onSuccess"))
            {
                json.put("eventName", "backbutton");
                setEventListener(json.toString());
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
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
    
    public void setEventListener(final String jsonstr)
    {
        // The tab's cache is keyed by its WebView's URL, which is read on the UI thread.
        getCtx().runOnUiThread(new Runnable() {
            public void run() {
                addEventListener(jsonstr);
            }
        });
    }
    
    /**
     * This reads, changes and writes back the tab's array. Each call appends one more entry and
     * nothing removes duplicates, so registering the same handler twice stores it twice.
     */
    private void addEventListener(String jsonstr)
    {
        try
        {
            JSONObject json = new JSONObject(jsonstr);
            JSONArray eventList = getCtx().currentTab().getCachedArray();
            // A tab without a cached array starts a new one.
            if(eventList == null)
                eventList = new JSONArray();
            eventList.put(json);
            getCtx().currentTab().putCachedArray(eventList);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
}
