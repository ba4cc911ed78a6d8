/*
 * Exposes general device and app utilities to page script as the "util" interface. Some calls
 * answer directly from the package manager or AppConstants, some start other activities with
 * intents, and open and upgrade forward the page's JSON as routed messages through
 * ClientUiControl. The two open overloads differ only in which activity's dispatcher receives the
 * message, which lets a callback reach the page that registered it.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.obvanex.appmill_m188.PictureViewer;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConstants;
import com.obvanex.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ClientUiControl$Util_API extends Ext_base
{
    public String TAG;
    final ClientUiControl control;
    
    public ClientUiControl$Util_API(ClientUiControl control, WebActivity ctx)
    {
        super(ctx);
        this.control = control;
        TAG = "util";
        super.setTAG(TAG);
    }
    
    public void download(String address)
    {
        // Null or empty addresses are ignored. Otherwise the parsed URI is sent in an ACTION_VIEW
        // intent to whichever activity handles it.
        if(address != null && address.length() > 0)
        {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = null;
            try
            {
                uri = Uri.parse(address);
            }
            catch(Exception e)
            {
            }
            if(uri != null)
            {
                intent.setData(uri);
                getCtx().startActivity(intent);
            }
        }
    }
    
    public String getImsi()
    {
        return AppConstants.getImsi();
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
    
    public String getPlatformVersion()
    {
        return AppConstants.getProperty(mCtx, "platform_version");
    }
    
    public String getVersion()
    {
        PackageManager packagemanager = mCtx.getPackageManager();
        String version = "";
        try
        {
            // Flag 0 asks for no extra package details. Only versionName is used, and "" is
            // returned when the package is not found.
            version = packagemanager.getPackageInfo(mCtx.getPackageName(), 0).versionName;
        }
        catch(android.content.pm.PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return version;
    }
    
    public boolean hasNewVersion(String text)
    {
        boolean hasNew = false;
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
            return hasNew;
        }
        else
        {
            // optString gives "" when "version" is missing, and that empty string is still passed
            // to UpdateSoftware.checkVersion.
            String versionString = json.optString("version");
            hasNew = UpdateSoftware.checkVersion(versionString);
        }
        return hasNew;
    }
    
    public boolean isinstalled(String packName)
    {
        boolean installed = false;
        PackageManager packagemanager = mCtx.getPackageManager();
        PackageInfo packageinfo = null;
        
        try
        {
            // A package that is not installed throws NameNotFoundException, and the method then
            // returns false.
            packageinfo = packagemanager.getPackageInfo(packName, 0);
        }
        catch(android.content.pm.PackageManager.NameNotFoundException e)
        {
            
            e.printStackTrace();
            return installed;
        }
        
       
        
            // For an installed package, the answer depends on a query for its launcher activities:
            // installed becomes true whenever that query returns a list.
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage(packageinfo.packageName);
            List list = packagemanager.queryIntentActivities(intent, 0);
            if(list != null)
                installed = true;
        return installed;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
    
    public void open(WebActivity ctx, String text)
    {
        // Sends to the given activity's dispatcher; Activity_API.excuteCallback relies on this to
        // run a callback in the page that requested it.
        control.sendJSONToCtx("util/open", text, ctx);
    }
    
    public void open(String text)
    {
        control.sendJSON("util/open", text);
    }
    
    public void pictureViewer(String text)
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
            // Only the "url" key is used, and without it no viewer is started. The URL reaches
            // PictureViewer under AppConstants.IMAGE_URL_KEY.
            String url = JsonUtil.getString(json, "url", null);
            if(url != null)
            {
                Intent intent = new Intent();
                
                intent.setClass(getCtx(), PictureViewer.class);
                intent.putExtra(AppConstants.IMAGE_URL_KEY, url);
                getCtx().startActivity(intent);
            }
        }
    }
    
    public void showShareDialog(String caption, String text)
    {
        // Null caption and text become "", while the subject extra is a fixed string.
        if(caption == null)
        {
            caption = "";
        }
        if(text == null)
        {
            text = "";
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", "\u5206\u4EAB");
        intent.putExtra("android.intent.extra.TEXT", text);
        getCtx().startActivity(Intent.createChooser(intent, caption));
    }
    
    public void start(String packageName)
    {
        Intent intent = mCtx.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launcher entry, and then nothing is started.
        if(intent != null)
            mCtx.startActivity(intent);
    }
    
    public void upgrade(String text)
    {
        control.sendJSON("update", text);
    }
}
