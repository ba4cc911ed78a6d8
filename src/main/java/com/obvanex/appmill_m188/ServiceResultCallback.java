package com.obvanex.appmill_m188;

import android.util.Log;

import com.obvanex.appmill.download.ImageLoadCallback2;

/**
 * Receives a fetched result for one item; the result is forwarded only when it is non-blank.
 */
final class ServiceResultCallback implements ImageLoadCallback2{
	final LocalService service;
    
    ServiceResultCallback(LocalService service) {
        super();

        this.service = service;
    }

	@Override
	public final void onResult(Object json, Object id) {
		// Both arguments are cast to String, so the caller must pass strings.
		String item_id = (String)id;
		String json_str = (String)json;
		if(json_str != null && json_str.trim().length() > 0){
			service.handleResponse(item_id, json_str);
		}else{
			Log.i("LocalService", "result is null");
		}	
	}
}
