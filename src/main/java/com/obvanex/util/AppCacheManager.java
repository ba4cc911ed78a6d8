package com.obvanex.util;

import android.content.Context;
import android.util.Log;

import com.obvanex.appmill.download.ImageLoadTask;
import com.obvanex.appmill.download.NetworkUtil;
import com.obvanex.appmill_m188.R;
import com.obvanex.client_ui.UiAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * AppCacheManager Class is for manage the file which provided in the cache manifest file(.appcache)<p>

 */

public final class AppCacheManager {
	/**
	 * Section ids double as keys of the sections map and as loop bounds: update() creates one list
	 * for each id from PRELOAD to FALLBACK, so the values must stay consecutive.
	 */
	static int PRELOAD = 0;
	static int CACHE = 1;
	static int NETWORK = 2;
	static int FALLBACK = 3;
	
	/**
	 * A AppCacheManager instance
	 */
	private static AppCacheManager instance;
	/**
	 * The last cache manifest attribute that was applied
	 */
	private UiAttribute attribute;
	
	/**
	 * Set by every update() call; a partial update restores the resource list from the store
	 * instead of clearing entries.
	 */
	private boolean fullUpdate = true;
	
	/**
	 * Last-modified times of the cached web resources, keyed by resource url
	 */
	private Map cachedResources = new ConcurrentHashMap();
	
	/**
	 * Maps a section id to its list of resource urls; rebuilt from scratch on each update(), so it
	 * is empty until the first update.
	 */
	private Map sections = new HashMap();
	String resUrlKey = "res_url";
	String lastModifiedKey = "last_modified";
	static Context context;
	
	/**
	 * Get a AppCacheManager instance
	 * @param context The context is taken from the parameters
	 */
	public static AppCacheManager getInstance(Context context){
		// The single instance is kept across calls, but the context is replaced on every call, so
		// persist() and checkStatus() use whichever context asked last.
		if(instance == null)
			instance = new AppCacheManager();
		AppCacheManager.context = context;
		return instance;
	}
	private AppCacheManager(){
		
	}
	/**
	 * When first load the web resources,try to restore the web resources status from the localism file
	 */
	private void restoreFromAttribute(UiAttribute attribute){
		// The map is cleared first, so a null attribute or unparsable JSON leaves no recorded
		// resources rather than stale ones.
		cachedResources.clear();
		Log.i("2012-12-10", "clear");
		if(attribute != null){
			String jsonStr = attribute.getAttribute();
			try {
				JSONArray jsonArray = new JSONArray(jsonStr);
				JSONObject itemJson;
				for(int i = 0;i<jsonArray.length();i++){
					itemJson = JsonUtil.getJSONObject(jsonArray, i);
					if(itemJson != null){
						String resUrl = JsonUtil.getString(itemJson, resUrlKey, null);
						// Entries without a time get "0", the same value getLastModified() returns
						// for unknown urls.
						String lastModified = JsonUtil.getString(itemJson, lastModifiedKey, "0");
						// Items with a null or empty url are dropped; a duplicate url keeps the
						// time of its last occurrence.
						if(resUrl != null && resUrl.length() > 0){
							cachedResources.put(resUrl, lastModified);
							Log.i("2012-12-10", "put2:" + resUrl);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Update the web resources status to the localism file
	 */
	private void persist(){
		Iterator iterator;
		Map.Entry entry;
		String resUrl;
		String mtime;
		JSONObject itemJson;
		JSONArray jsonArray;
		// Every entry is written, so the stored list always mirrors the whole map; a failure on
		// one item only drops that item.
		if(cachedResources != null){
			iterator = cachedResources.entrySet().iterator();
			jsonArray = new JSONArray();
			while(iterator.hasNext()){
				entry = (Map.Entry) iterator.next();
				resUrl = (String) entry.getKey();
				mtime = (String) entry.getValue();
				itemJson = new JSONObject();
				try {
					itemJson.putOpt(resUrlKey, resUrl);
					itemJson.putOpt(lastModifiedKey, mtime);
					jsonArray.put(itemJson);
				} catch (Exception e) {
				}
			}
			try {
				UiAttribute uiAtt = new UiAttribute();
				uiAtt.setAttribute(jsonArray.toString());
				// Stored under the key built from the res_list_string resource, the same name
				// update() reads back on a partial update.
				uiAtt.setUrl(AppConstants.hashName(context.getString(R.string.res_list_string)));
				uiAtt.setNode(AppConstants.hashName(""));
				UiAttributeStore.getInstance(context).addAttribute(uiAtt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	private boolean isCacheEntry(String resource){
		if(sections.containsKey(CACHE))
			return ((List) sections.get(CACHE)).contains(resource);
		return false;
	}
	private void downloadPreloads(){
		List<String> preloads;
		if(sections.containsKey(PRELOAD)){
			preloads = (List<String>) sections.get(PRELOAD);
			for(String url : preloads){
				ImageLoadTask loadTask = new ImageLoadTask(context, null,
						false, 0, 0, false, new CacheCallback(this));  
				String[] params = new String[1]; 
				params[0] = url; 
				loadTask.execute(params); 
			}
		}
	}
	private boolean isPreload(String resource){
		if(sections.containsKey(PRELOAD))
			return ((List) sections.get(PRELOAD)).contains(resource);
		return false;
	}
	private boolean isNetwork(String resource){
		if(sections.containsKey(NETWORK))
			return ((List) sections.get(NETWORK)).contains(resource);
		return false;
	}
	/**
	 * Return the last modified time recorded for the web resource.<p>
	 * If no time is recorded for the web resource,return "0"
	 * @return The recorded last modified time,else "0"
	 */
	public String getLastModified(String resUrl){
		if(cachedResources.containsKey(resUrl))
			return (String) cachedResources.get(resUrl);
		return "0";
	}
	public void reload(){
		// update() is called with fullUpdate false, so nothing is removed and no preloads are
		// downloaded.
		UiAttribute attribute = UiAttributeStore.getInstance(context).findAttribute(AppConfig.getInstance(context).getDataDir(), "");
		update(attribute, false);
	}
	/**
	 * Update the web resources file which provided in the cache manifest file<p>
	 * eg:<br>
	 * CACHE<br>
	 * main.html<br>
	 * navbar.xml<br>
	 * resources/icon/call.png<br>
	 * @param newAtt The web resources file which provided in the cache manifest file
	 * @param fullUpate Whether the web resource is fully update
	 */
	public void update(UiAttribute newAtt,boolean fullUpate){
		Map.Entry entry;
		Iterator iterator;
		int i;
		List entries;
		attribute = newAtt;
		this.fullUpdate = fullUpate;
		// On a full update, times recorded for urls listed by the previous manifest are forgotten,
		// so those urls are fetched again; this must run before the sections are cleared below.
		if(fullUpate){
			iterator = sections.entrySet().iterator();
			while(iterator.hasNext()){
				entry = (Map.Entry) iterator.next();
				entries = (List) entry.getValue();
				for(String resUrl : (List<String>)entries){
					if(cachedResources.containsKey(resUrl)){
						cachedResources.remove(resUrl);
						Log.i("2012-12-10", "remove:" + resUrl);
					}
				}
			}
			persist();
		}else
			restoreFromAttribute(UiAttributeStore.getInstance(context).findAttribute(context.getString(R.string.res_list_string), ""));
		
		
		
		try {
			sections.clear();
			// Lines end with CRLF or a bare LF.
			final String[] lines = newAtt.getAttribute().split("\r?\n");
			// Entries before any section header go to CACHE.
			int section = CACHE;
			for(i=PRELOAD;i<=FALLBACK;i++)
				sections.put(i, new ArrayList());
			for(i=0;i<lines.length;i++){
				lines[i] = lines[i].trim();
				// Only this exact heading, ignoring case, is skipped as the first line; other
				// unknown lines become entries.
				if(lines[i].equalsIgnoreCase("CACHE MENIFEST") || lines[i].startsWith("#"))
					continue;
				if(lines[i].equalsIgnoreCase("PRELOAD:") || lines[i].equalsIgnoreCase("CACHE:")
						|| lines[i].equalsIgnoreCase("NETWORK:") || lines[i].equalsIgnoreCase("FALLBACK:")){
					section = lines[i].equalsIgnoreCase("PRELOAD:") ? PRELOAD : 
						lines[i].equalsIgnoreCase("CACHE:") ? CACHE : lines[i].equalsIgnoreCase("NETWORK:") ? NETWORK : 
							lines[i].equalsIgnoreCase("FALLBACK:") ? FALLBACK : CACHE; 
				}else{
					// FALLBACK entries are never recorded, so the FALLBACK list stays empty.
					if(section >= 0 && section <= NETWORK){
						entries = (List) sections.get(section);
						entries.add(lines[i]);
					}
				}
			}
			// Preloads are only downloaded on a full update; a null attribute text ends up in the
			// catch and leaves the sections empty.
			if(fullUpate && sections.containsKey(PRELOAD))
				downloadPreloads();
		} catch (Exception e) {
			Log.i("CachList", "Parse Cache List error:"+e.getMessage());
		}
	}
	public void put(String resUrl,String mtime){
		// Writes only when the url is new or its time differs; a null mtime for a known url
		// throws.
		if(!cachedResources.containsKey(resUrl) || !((String)cachedResources.get(resUrl)).equals(mtime)){
			cachedResources.put(resUrl, mtime);
			Log.i("2012-12-10", "put:" + resUrl);
		}
	}
	/**
	 * Detecting the web resources file which provided in the cache manifest file has modified.
	 * @param newAtt new version of attribute
	 * @return [boolean] Return is Changed if the app cache attribute has changed
	 */
	public boolean isChanged(UiAttribute newAtt){
		// With no previous manifest text, every new attribute counts as changed.
		boolean result = true;
		if(attribute != null && attribute.getAttribute() != null && attribute.getAttribute().length() != 0){
			String newCacheName = newAtt.getAttribute();
			String oldCacheName = attribute.getAttribute();
			if(AppConstants.hashName(newCacheName).equalsIgnoreCase(AppConstants.hashName(oldCacheName))){
				result = false;
			}
		}
		return result;
	}
	/**
	 * Check the status of a web resource
	 */
	public int checkStatus(String resUrl){
		// Without a network connection every resource is served from the cache, whatever its
		// section.
		int status = AppConstants.STATUS_CACHED;
		if(!NetworkUtil.isNetworkAvailable(context)){
			status = AppConstants.STATUS_CACHED;
			return status;
		}
		if(!cachedResources.containsKey(resUrl)){
			status = AppConstants.STATUS_NETWORK;
			return status;
		}else{
			// CACHE takes precedence over NETWORK, and NETWORK over PRELOAD, when a url is listed
			// in more than one section; a recorded url listed in no section must be validated.
			if(isPreload(resUrl) || isNetwork(resUrl) || isCacheEntry(resUrl)){
				if(isCacheEntry(resUrl))
					status = AppConstants.STATUS_CACHED;
				else if(isNetwork(resUrl))
					status = AppConstants.STATUS_NETWORK;
				else if(isPreload(resUrl))
					status = AppConstants.STATUS_CACHED;
			}
			else
				status = AppConstants.STATUS_VALIDATE;
		}
		return status;
	}
	public void save(){
		persist();
	}
}
