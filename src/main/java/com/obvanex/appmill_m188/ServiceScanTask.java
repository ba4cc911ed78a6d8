/*
 * One scan pass for LocalService. Off the main thread, it fills its own pendingEntries list
 * through loadInstalledPackages and passes that list to preparePendingRequests. Then
 * requestMessages runs on the main thread when the pass finishes.
 */
package com.obvanex.appmill_m188;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

final class ServiceScanTask extends AsyncTask{
	final LocalService service;
    
    ServiceScanTask(LocalService service) {
        super();

        this.service = service;
    }

		private List pendingEntries = new ArrayList();

		@Override
		protected final Object doInBackground(Object[] params) {
			service.loadInstalledPackages(pendingEntries);
			service.preparePendingRequests(pendingEntries);
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			service.requestMessages();
			super.onPostExecute(result);
		}
	}
