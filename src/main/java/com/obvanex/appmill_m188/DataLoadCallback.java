/*
 * Handles a page data load for the web activity. It shows the loaded attribute, or in cache mode
 * after a failure the one it held; canceled requests are only logged. When a callback was given it
 * also raises the activity's shared pendingCallback flag.
 */
package com.obvanex.appmill_m188;

import android.util.Log;

import com.obvanex.util.DownloadStatus;
import com.obvanex.appmill.download.DataCallback;
import com.obvanex.client_ui.UiAttribute;
import com.obvanex.util.AppConstants;

final class DataLoadCallback implements DataCallback {
    final WebActivity activity;
    final WebPageDataCallback callback;
    final UiAttribute attribute;
    final int mode;
    final boolean silent;

    DataLoadCallback(WebActivity webactivity, WebPageDataCallback webpagedatacallback, UiAttribute uiattribute, int mode,
                     boolean silent) {
        activity = webactivity;
        callback = webpagedatacallback;
        attribute = uiattribute;
        this.mode = mode;
        this.silent = silent;
    }

    @Override
    public final void onLoaded(UiAttribute uiattribute, int statusCode) {
        // The callback is marked pending only when none is already pending.
        if (callback != null && !WebActivity.pendingCallback) {
            WebActivity.pendingCallback = true;
        }
        if (statusCode == 200) {
            // Shown when there is no earlier attribute, the mode is cache, or the mode is force
            // and the attribute text changed; a silent load never shows anything.
            if ((attribute == null || mode == AppConstants.ATTR_SRC_CACHE || !uiattribute.getAttribute().equals(attribute.getAttribute())) && (attribute == null || mode == AppConstants.ATTR_SRC_CACHE || mode == AppConstants.ATTR_SRC_FORCE) && !silent) {
                activity.showAttribute(uiattribute);
            }
        } else if (DownloadStatus.CANCELED == statusCode) {
            Log.i("DataLoad", "request canceled");
        } else if (mode == AppConstants.ATTR_SRC_CACHE && attribute != null) {
            activity.showAttribute(attribute);
        }
    }

}
