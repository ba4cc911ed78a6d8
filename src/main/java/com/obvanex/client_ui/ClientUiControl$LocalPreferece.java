/*
 * Gives page script key-value storage as the "localpreferece" interface, backed by one private
 * SharedPreferences file per app. Every getter and setter opens that file by name on each call, so
 * all values share one key namespace regardless of type. Each write is committed synchronously
 * before the call returns.
 */
package com.obvanex.client_ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;

public class ClientUiControl$LocalPreferece extends Ext_base
{
    private String TAG;
    private String instanceName;
    final ClientUiControl control;
    
    public ClientUiControl$LocalPreferece(ClientUiControl control, WebActivity ctx)
    {
        super(ctx);
        this.control = control;
        TAG = "localpreferece";
        super.setTAG(TAG);
        // The file name is the tag, an underscore and the package name, that is "localpreferece_"
        // followed by the app's package.
        instanceName = (new StringBuilder(String.valueOf(TAG))).append("_").append(getCtx().getPackageName()).toString();
    }
    
    public boolean getBoolean(String key, boolean value)
    {
        // The second argument is the default returned when the key is absent. SharedPreferences
        // throws ClassCastException if the key holds another type, so read each key with the type
        // it was written with.
        return getCtx().getSharedPreferences(instanceName, Context.MODE_PRIVATE).getBoolean(key, value);
    }
    
    public float getFloat(String key, float value)
    {
        return getCtx().getSharedPreferences(instanceName, Context.MODE_PRIVATE).getFloat(key, value);
    }
    
    @Override
    public JavascriptInterface getInheritInterface(WebView webview)
    {
        return null;
    }
    
    public int getInt(String key, int value)
    {
        return getCtx().getSharedPreferences(instanceName, Context.MODE_PRIVATE).getInt(key, value);
    }
    
    @Override
    public String getInterfaceName()
    {
        return TAG;
    }
    
    public long getLong(String key, long value)
    {
        return getCtx().getSharedPreferences(instanceName, Context.MODE_PRIVATE).getLong(key, value);
    }
    
    @Override
    public JavascriptInterface getNewInterface(WebView webview)
    {
        return null;
    }
    
    public String getString(String key, String value)
    {
        // 0 is the value of Context.MODE_PRIVATE, so this opens the same file as the other
        // methods.
        return getCtx().getSharedPreferences(instanceName, 0).getString(key, value);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
    
    public void putBoolean(String key, boolean value)
    {
        SharedPreferences sharedpreferences = getCtx().getSharedPreferences(instanceName, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
        Log.i("LocalService", (new StringBuilder("save boolean: ")).append(value).toString());
    }
    
    public void putFloat(String key, float value)
    {
        SharedPreferences sharedpreferences = getCtx().getSharedPreferences(instanceName, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    
    public void putInt(String key, int value)
    {
        getCtx().getSharedPreferences(instanceName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }
    
    public void putLong(String key, long value)
    {
        SharedPreferences sharedpreferences = getCtx().getSharedPreferences(instanceName, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    
    public void putString(String key, String value)
    {
        SharedPreferences sharedpreferences = getCtx().getSharedPreferences(instanceName, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    public void remove(String key)
    {
        // Removing an absent key is harmless; the commit still runs.
        getCtx().getSharedPreferences(instanceName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
