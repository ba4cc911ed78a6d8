package com.obvanex.appmill_m188;

import android.util.Log;

import java.util.List;

import com.obvanex.appmill.download.LoadResultListener;

/**
 * Receives a fetched result for one item; the result is forwarded only when it is non-blank.
 */
final class ServiceResultCallback implements LoadResultListener{
	final LocalService service;
	// The records the URL was requested for: the pending map may be rebuilt without them before the answer comes.
	final List records;
    
    ServiceResultCallback(LocalService service, List records) {
        super();

        this.service = service;
        this.records = records;
    }

	@Override
	public final void onResult(Object json, Object id) {
		// Both arguments are cast to String, so the caller must pass strings.
		String item_id = (String)id;
		String json_str = (String)json;
		if(json_str != null && json_str.trim().length() > 0){
			service.handleResponse(item_id, json_str, records);
		}else{
			Log.i("LocalService", "result is null");
		}	
	}
}
