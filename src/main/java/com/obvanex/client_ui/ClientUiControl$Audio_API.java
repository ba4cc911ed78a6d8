/*
 * Exposes music-player control to page script as the "audio" interface, turning each call into a
 * message for ClientUiControl.sendJSON. Playlist edits wrap a parsed JSON array under the
 * "attributes" key. Transport commands go through sendCmd, and play, restart, pause and stop also
 * record the state in AppConstants.playState. isPlaying is the one call answered directly, from
 * the activity's audio panel.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConstants;
import com.obvanex.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientUiControl$Audio_API extends Ext_base
{
    public String TAG;
    final ClientUiControl control;
    
    public ClientUiControl$Audio_API(ClientUiControl control, WebActivity ctx)
    {
        super(ctx);
        this.control = control;
        TAG = "audio";
        super.setTAG(TAG);
    }
    
    public void addSongs(String text)
    {
        JSONArray songs = null;
        
        try
        {
            songs = new JSONArray(text);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            songs = null;
        }
        
        // Unparsable text was already logged above, so nothing is sent for it.
        if(songs != null)
        {
            JSONObject json = new JSONObject();
            try
            {
                json.put(ClientUiControl.attrString, songs);
                control.sendJSON("audio/addPlaylist", json);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public void clear()
    {
        sendCmd("clear");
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
    
    public boolean isPlaying()
    {
        return getCtx().getAudioPanel().isPlaying();
    }
    
    public void next()
    {
        sendCmd("next");
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
    
    public void pause()
    {
        // The state is recorded before the command is sent and stays changed even if sending
        // fails.
        AppConstants.playState = "pause";
        sendCmd("pause");
    }
    
    public void play()
    {
        AppConstants.playState = "play";
        sendCmd("play");
    }
    
    public void removeSongs(String text)
    {
        JSONArray songs = null;
        
        try
        {
            songs = new JSONArray(text);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            songs = null;
        }
        
        if(songs != null)
        {
            JSONObject json = new JSONObject();
            try
            {
                json.put(ClientUiControl.attrString, songs);
                control.sendJSON("audio/removePlaylist", json);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public void restart()
    {
        AppConstants.playState = "play";
        sendCmd("restart");
    }
    
    /**
     * The payload is wrapped twice: sendCmd("next") sends {"attributes":{"cmd":"next"}} to the
     * "audio/audioOpt" route.
     */
    public void sendCmd(String cmd)
    {
        JSONObject json = new JSONObject();
        JSONObject jsonNew = new JSONObject();
        try
        {
            json.put("cmd", cmd);
            jsonNew.put(ClientUiControl.attrString, json);
            control.sendJSON("audio/audioOpt", jsonNew);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    public void set(String text)
    {
        JSONObject attributes = null;
        JSONObject jsonNew = new JSONObject();
        
        try
        {
            attributes = new JSONObject(text);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            attributes = null;
        }
        
        if(attributes != null)
        {
            JSONArray listArray = null;
            
            // The playlist travels in its own message, so "content" is removed from the attributes
            // before they are sent.
            if(attributes.has("content"))
            {
                listArray = JsonUtil.getJSONArray(attributes, "content", null);
                attributes.remove("content");
            }
            JSONObject jsonPlaylist = new JSONObject();
            try
            {
                // With no "content" array, listArray is null and org.json's put leaves
                // jsonPlaylist without the key, so an empty object still goes to
                // "audio/setPlaylist".
                jsonPlaylist.put(ClientUiControl.attrString, listArray);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
            try
            {
                jsonNew.put(ClientUiControl.attrString, attributes);
                // Attributes are sent before the playlist; both messages are posted through the
                // same control, in that order.
                control.sendJSON("audio/setAttribute", jsonNew);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
            control.sendJSON("audio/setPlaylist", jsonPlaylist);
        }
    }
    
    public void stop()
    {
        AppConstants.playState = "pause";
        sendCmd("stop");
    }
}
