/*
 * Bridges page script and native UI. It builds one API object per feature, registers them on a
 * WebView, and through receiveOpt dispatches text calls such as ui.setTitle("x") to them by name.
 * In the other direction, every API turns requests into a JSON message addressed by a slash path
 * like "audio/setPlaylist". wrapPackage nests the payload in one name/value layer per path
 * segment, and sendMsg posts it to the activity's message-dispatch handler. A single static
 * CallbackPkg, shared by every instance, carries a pending script callback between Activity_API
 * calls.
 */
package com.obvanex.client_ui;

import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientUiControl {
	public static String LOG_TAG = "ClientUiControl";
	/**
	 * The key several APIs use to wrap their payloads, as in {"attributes":...}.
	 */
	public static String attrString = "attributes";
	private WebActivity mCtx;
	private boolean activityInitialized = false;
	/**
	 * Created only by addJSInterface. Lookups by name need it, so addJSInterface must run before
	 * receiveOpt.
	 */
	JavascriptInterfaceList interfaceList;
	
	/**
	 * Static, so one pending callback is shared by every activity and every instance.
	 */
	static ClientUiControl$CallbackPkg m_sCallbackPkg;

	public ClientUiControl$Util_API  util_API;
	public ClientUiControl$Ui_API  ui_API;
	public ClientUiControl$Audio_API audio_API;
	public ClientUiControl$Webview_API  webview_API;
	public ClientUiControl$Gallery_API  gallery_API;
	public ClientUiControl$Video_API  video_API;
	public ClientUiControl$Turntable_API  turntable_API;
	public ClientUiControl$HitEggs_API  hitEggs_API;
	public Camera_API camera_API;
	public ClientUiControl$Event_API event_API;
	public ClientUiControl$EBook_API eBook_API;
	public ClientUiControl$PopupWindow_API popupWindow_API;
	public ClientUiControl$Activity_API activity_API;
	public ClientUiControl$Dialog_API dialog_API;
	public ClientUiControl$LocalPreferece preferece_API;
	
	public ClientUiControl(WebActivity ctx)
	{	
		mCtx = ctx;
		// Every API gets this control and the same activity. Activity_API and Gallery_API reach
		// util_API through this object when they run.
		ui_API = new ClientUiControl$Ui_API(this, ctx);
		util_API = new ClientUiControl$Util_API(this, ctx);
		audio_API = new ClientUiControl$Audio_API(this, ctx);
		webview_API = new ClientUiControl$Webview_API(this, ctx);
		gallery_API = new ClientUiControl$Gallery_API(this, ctx);
        video_API = new ClientUiControl$Video_API(this, ctx);
        turntable_API=new ClientUiControl$Turntable_API(this, ctx);
        hitEggs_API=new ClientUiControl$HitEggs_API(this, ctx);
        // Camera_API is built with the activity only, without this control.
        camera_API= new Camera_API(ctx);
        event_API = new ClientUiControl$Event_API(this, ctx);
        eBook_API = new ClientUiControl$EBook_API(this, ctx);
        popupWindow_API = new ClientUiControl$PopupWindow_API(this, ctx);
        activity_API = new ClientUiControl$Activity_API(this, ctx);
        dialog_API = new ClientUiControl$Dialog_API(this, ctx);
        preferece_API = new ClientUiControl$LocalPreferece(this, ctx);
	}
	
	public void addJSInterface(WebView wv)
	{
		// Each call replaces the list, so getJavascriptInterfaceByName searches only the most
		// recent WebView's registrations.
		interfaceList = new JavascriptInterfaceList(wv);
		// Registration order is the search order; the first interface whose name matches wins.
		interfaceList.add(ui_API);
		interfaceList.add(util_API);
		interfaceList.add(audio_API);
		interfaceList.add(webview_API);
		interfaceList.add(gallery_API);
		interfaceList.add(video_API);
		interfaceList.add(turntable_API);
		interfaceList.add(hitEggs_API);
		interfaceList.add(camera_API);
		interfaceList.add(event_API);
		interfaceList.add(eBook_API);
		interfaceList.add(popupWindow_API);
		interfaceList.add(activity_API);
		interfaceList.add(dialog_API);
		interfaceList.add(preferece_API);
	}
	
	public JavascriptInterface getJavascriptInterfaceByName(String name)
	{
		JavascriptInterface retValue = null;
		
		// Names compare ignoring case, so "UI" finds the "ui" interface; no match returns null.
		for (int i = 0; i < interfaceList.getList().size(); i++)
		{
			if (((JavascriptInterface) interfaceList.getList().get(i)).getInterfaceName().equalsIgnoreCase(name))
			{
				retValue = (JavascriptInterface) interfaceList.getList().get(i);
				break;
			}
		}
		
		return retValue;
	}

	private String getTypeName(int cmdType, String operationName)
	{
		String result = "";
		
		// Maps a control type to its route prefix. An unlisted type gives "", and wrapPackage then
		// wraps the payload under an empty name.
		if (cmdType == AppConstants.HEADER)
		{
			result = "header/" + operationName;
		}
		else if (cmdType == AppConstants.FOOTER)
		{
			result = "footer/" + operationName;
		}
		else if (cmdType == AppConstants.POPUP_WINDOW_MENU)
		{
			result = "popupwindowmenu/" + operationName;
		}
		else if (cmdType == AppConstants.SHARE)
		{
			result = "share/" + operationName;
		}
		else if (cmdType == AppConstants.AUDIO)
		{
			result = "audio/" + operationName;
		}
		else if (cmdType == AppConstants.SIDE_MENU)
		{
			result = "sideMenu/" + operationName;
		}
		
		return result;
	}
	
	// 按路径从内到外逐层包装为 {"name":..., "value":...}
	private JSONObject wrapPackage(String typeName , JSONObject jsonobject)
	{
		// Builds layers from the innermost segment outward. For "audio/setPlaylist" and payload P,
		// the loop first makes {"name":"setPlaylist","value":P}, then
		// {"name":"audio","value":{...}}. put returns the object itself, so resultNew holds the
		// layer just built and result ends as the outermost one. A null typeName returns null,
		// which makes sendJSON report false.
		JSONObject result = null;
		JSONObject resultNew = jsonobject;
	
			
			if(typeName != null)
			{
				String[] nameArrays = typeName.split("/"); 
				
				for (int i = nameArrays.length - 1; i >= 0; i--)
				{
					try
					{
						result = new JSONObject();
						result.put("name", nameArrays[i]);
						resultNew = result.put("value", resultNew);
					}
					catch(Exception e)
					{
						Log.i(LOG_TAG, "construct json object:wrapPackage(String destnation, String jsonstr)");
						break;
					}
				}
		}
		

		return result;
		
	}
	
	/**
	 * 设置背景
	 * @return 成功或失败，boolean类型
	 */
	public boolean setBackgroundImage(JSONObject mlen)
	{
		return sendJSON("background", mlen);
	}

	/**
	 * 设置播放器播放列表
	 * @return 成功或失败，boolean类型
	 */
	public boolean setMusicPlaylist(JSONObject mlen)
	{
		return sendJSON("audio/setPlaylist", mlen);
	}

	/**
	 * 设置播放器
	 * @return 成功或失败，boolean类型
	 */
	public boolean setMusicPanelAttribute(JSONObject mlen)
	{
		return sendJSON("audio/setAttribute", mlen);
	}

	/**
	 * 设置相册
	 * @return 成功或失败，boolean类型
	 */
	public boolean setPictureContent(JSONObject obj)
	{
		return sendJSON("gallery/setContent", obj);
	}

	/**
	 * 设置左侧栏
	 * @return 成功或失败，boolean类型
	 */
	public boolean setSlideMenuContent(JSONObject obj)
	{
		return sendJSON("slideMenu/setContent", obj);
	}
	
	public boolean setCtrlsContent(JSONObject obj, int cmdType)
	{
		// Example: setCtrlsContent(obj, AppConstants.AUDIO) sends to "audio/setContent".
		return sendJSON(getTypeName(cmdType, "setContent"), obj);
	}
	public boolean setCtrlsAttr(JSONObject obj, int cmdType)
	{
		return sendJSON(getTypeName(cmdType, "setAttribute"), obj);
	}
	public boolean setCtrlsViewAttr(JSONObject obj, int cmdType)
	{
		return sendJSON(getTypeName(cmdType, "setViewAttribute"), obj);
	}

	public boolean setCtrlsVisible(boolean vis, int cmdType)
	{
		JSONObject jsonNew = new JSONObject();
		
		try {
			// The payload is {"visible":true} or {"visible":false}, sent on the chosen control's
			// "setVisible" route.
			jsonNew.put("visible", vis);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return sendJSON(getTypeName(cmdType, "setVisible"), jsonNew);
	}
	public boolean setSplashScreenVisible(JSONObject jsContent) {
		return sendJSON("splashScreen",jsContent);
	}
	public void showDialog(JSONObject jsDialog) {
		// Unlike the other setters, this discards sendJSON's success flag.
		sendJSON("showdialog/showExitDialog", jsDialog);
	}
	public boolean setVideoPlayContent(JSONObject obj)
	{
		return sendJSON("video/setContent", obj);
	}
	
	private void sendMsg(JSONObject jsonpackage)
	{
		// With no handler the message is dropped silently. obtainMessage ties the Message to that
		// handler, and the package travels in msg.obj.
		if (mCtx.getMsgDispatch().getHandler() != null)
		{
			Message msg = mCtx.getMsgDispatch().getHandler().obtainMessage();
			msg.obj = jsonpackage;
			mCtx.getMsgDispatch().getHandler().sendMessage(msg);
		}
	}

	private void sendMsgToCtx(WebActivity ctx,  JSONObject jsonpackage)
	{
		// Same as sendMsg, but uses the given activity's dispatcher, so that activity handles the
		// message even when it differs from the one this control belongs to.
		if (ctx.getMsgDispatch().getHandler() != null)
		{
			Message msg = ctx.getMsgDispatch().getHandler().obtainMessage();
			msg.obj = jsonpackage;
			ctx.getMsgDispatch().getHandler().sendMessage(msg);
		}
	}
	
	boolean sendJSON(String typeName, String jsonstr)
	{
		boolean result = false;
		
		JSONObject jsonnew = null;
		
		// Input that is not a JSON object, including null, is swallowed here and the method
		// returns false.
		try
		{
			jsonnew = new JSONObject(jsonstr);
		}
		catch(Exception e)
		{
		}	

		if (jsonnew != null)
		{
			Log.i(LOG_TAG, "dest:" + typeName + "_json:" + jsonnew.toString());
			JSONObject jsonpackage = wrapPackage(typeName, jsonnew);		
			
			if (jsonpackage != null)
			{
				sendMsg(jsonpackage);
				// true means a package was built and handed to sendMsg; it is true even if sendMsg
				// found no handler.
				result = true;
			}
		}
		
		return result;
	}
	boolean sendJSON(String typeName, JSONObject jsonnew)
	{
		boolean result = false;
		
		// Same path as the String overload, minus the parsing; the log line serializes the whole
		// payload.
		if (jsonnew != null)
		{
			Log.i(LOG_TAG, "dest:" + typeName + "_json:" + jsonnew.toString());		
			JSONObject jsonpackage = wrapPackage(typeName, jsonnew);	
			
			if (jsonpackage != null)
			{
				sendMsg(jsonpackage);
				result = true;
			}
		}
		
		return result;
	}
	
	final boolean sendJSONToCtx(String typeName, String jsonstr,WebActivity ctx)
	{
		boolean result = false;
		
		JSONObject jsonnew = null;
		
		try
		{
			jsonnew = new JSONObject(jsonstr);
		}
		catch(Exception e)
		{
		}	

		if (jsonnew != null)
		{
			Log.i(LOG_TAG, "dest:" + typeName + "_json:" + jsonnew.toString());
			JSONObject jsonpackage = wrapPackage(typeName, jsonnew);		
			
			if (jsonpackage != null)
			{
				sendMsgToCtx(ctx, jsonpackage);
				result = true;
			}
		}
		
		return result;
	}
	
	public static ClientUiControl$CallbackPkg getCallbackPkg()
	{
		return m_sCallbackPkg;
	}
	
	public static void setCallbackPkg(ClientUiControl$CallbackPkg pkg)
	{
		m_sCallbackPkg = pkg;
	}
	
	// 解析形如 api:method("param") 或 api.method("param") 的调用
	public void receiveOpt(String text)
	{
        // Trace for ui.setTitle("Home"): classpos is -1 and optpos is 2, so apiName is "ui".
        // methodpos 10 gives methodName "setTitle". tempString is ("Home"), and cutting two
        // characters from each end leaves Home.
        int classpos = text.indexOf(":");
        int optpos = text.indexOf(".");
        
        if (classpos < 0 && optpos < 0)
        {
        	return;
        }
        
        // The first separator counts: a JSON argument may hold further colons or dots.
        if (classpos >= 0 && (optpos < 0 || classpos < optpos))
        {
        	optpos = classpos;
        }

        int methodpos = text.indexOf("(");
        // paramspos is the first quote anywhere in the text. Without one, as in ui.back(), param
        // stays null. With one, the argument must sit between (" and "), since exactly two
        // characters are cut from each end.
        int paramspos = text.indexOf("\"");
        
        String apiName = null;
        String methodName = null;
        String param = null;
        
        try
        {
	        apiName = text.substring(0, optpos);
	        methodName = text.substring(optpos + 1, methodpos);
	        
          	String tempString = text.substring(methodpos);
          	
          	if (paramspos > 0)
          	{
          		param = tempString.substring(2, tempString.length() - 2);
          	}
        }
        catch(Exception e)
        {
        	// A missing parenthesis makes substring throw, and the call is ignored.
        	return;
        }

        JavascriptInterface api = null;
    	
        if (apiName == null || apiName.length() == 0 || methodName == null || methodName.length() == 0)
    	{
    		return;
    	}
    	
    	try
    	{
    		// An unknown name gives null, and the resulting exception is caught and logged, as is
    		// any exception thrown inside the API's own receiveOpt.
    		api = getJavascriptInterfaceByName(apiName);   		
        	api.receiveOpt(methodName, param);
		} 
    	catch (Exception e)
		{
			Log.i(LOG_TAG, "receive opt did not get api by apiName:" + apiName);
		}
	}

	public boolean isActivityInitialized() {
		// A plain flag kept for callers; nothing in this class reads it.
		return activityInitialized;
	}

	public void setActivityInitialized(boolean activityInitialized) {
		this.activityInitialized = activityInitialized;
	}
}
