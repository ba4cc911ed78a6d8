/*
 * Exposes the photo gallery as the "gallery" interface. getPictureInfos answers synchronously with
 * the gallery's picture info. It can also deliver that info to a script callback by opening a
 * javascript: URL through util_API. preview and set send "gallery/preview" and
 * "gallery/setContent" messages.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientUiControl$Gallery_API extends Ext_base
{
    public String TAG;
    final ClientUiControl control;
    
    public ClientUiControl$Gallery_API(ClientUiControl control, WebActivity ctx)
    {
        super(ctx);
        this.control = control;
        TAG = "gallery";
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
    
    public String getPictureInfos(String callbackString)
    {
        String result;
        JSONObject json;
        
        result = "";
        try
        {
            json = new JSONObject(callbackString);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            json = null;
        }
        
        // Unparsable input returns null. A parsed object returns the info string, or "" if
        // converting it throws.
        if(json != null)
        {
            JSONObject pictureInfos = getCtx().getGallery().getPictureInfos();
            // isNull is true for a missing key and for JSON null, so the callback is skipped in
            // both cases. With onSuccess "show", the URL becomes javascript:show({...info...}).
            if(!json.isNull("onSuccess"))
            {
                String url = (new StringBuilder("javascript:")).append(json.optString("onSuccess")).append("(").append(pictureInfos).append(")").toString();
                JSONObject urlJson = new JSONObject();
                try
                {
                    urlJson.put("href", url);
                    urlJson.put("target", "");
                    // Opened through the current activity's dispatcher. Failures are swallowed,
                    // and the return value below is produced regardless.
                    control.util_API.open(urlJson.toString());
                }
                catch(Exception e)
                {
                }
            }
            try
            {
                result = pictureInfos.toString();
            }
            catch(Exception e)
            {
            }
        }
        else
        {
            result = null;
        }
        return result;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
    
    public void preview()
    {
        control.sendJSON("gallery/preview", new JSONObject());
    }
    
    public void set(String text)
    {
        JSONObject content = null;
        JSONObject json = new JSONObject();
        
        try
        {
            content = new JSONObject(text);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            content = null;
        }
        
        if(content != null)
            try
            {
                // Wrapped as {"attributes":content} before ClientUiControl.setPictureContent sends
                // it to "gallery/setContent".
                json.put(ClientUiControl.attrString, content);
                control.setPictureContent(json);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
    }
}
