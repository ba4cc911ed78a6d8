/*
 * Exposes the video player as the "video" interface. Content edits wrap a JSON array under
 * "attributes" and send it as "video/setContent" or "video/deleteVideo". play forwards an object
 * as "video/playVideo", and playWithSystemPlayer hands a URL to a VideoOpenTask on a new
 * background thread.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientUiControl$Video_API extends Ext_base
{
    public String TAG;
    final ClientUiControl control;
    
    public ClientUiControl$Video_API(ClientUiControl control, WebActivity ctx)
    {
        super(ctx);
        this.control = control;
        TAG = "video";
        super.setTAG(TAG);
    }
    
    public void addMovies(String listString)
    {
        try
        {
            JSONObject json = new JSONObject();
            JSONArray listJSONArray = new JSONArray(listString);
            // An empty array sends nothing. Bad JSON is caught by the outer handler and also sends
            // nothing.
            if(listJSONArray.length() > 0)
            {
                json.put(ClientUiControl.attrString, listJSONArray);
                control.sendJSON("video/setContent", json);
            }
        }
        catch(Exception e)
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
    
    public void play(String callbackString)
    {
        try
        {
            JSONObject json = new JSONObject(callbackString);
            control.sendJSON("video/playVideo", json);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void playWithSystemPlayer(String text)
    {
        JSONObject json = null;
        try
        {
            json = new JSONObject(text);
        }
        catch(Exception e)
        {
            json = null;
        }
        if(json != null)
        {
            // optString returns "" for a missing key, so the length check covers both a missing
            // and an empty url.
            String url = json.optString("url");
            // Starts a plain new thread, whereas the other interfaces here post their tasks to the
            // UI thread.
            if(url != null && url.length() != 0)
                (new Thread(new VideoOpenTask(this, url))).start();
        }
    }
    
    public void removeMovies(String listString)
    {
        try
        {
            JSONObject json = new JSONObject();
            JSONArray listJSONArray = new JSONArray(listString);
            if(listJSONArray.length() > 0)
            {
                json.put(ClientUiControl.attrString, listJSONArray);
                control.sendJSON("video/deleteVideo", json);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
