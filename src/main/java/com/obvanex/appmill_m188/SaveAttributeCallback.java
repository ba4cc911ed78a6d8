/*
 * After an attribute load succeeds, stores the attribute in the app cache when it differs from the
 * cached copy. Whatever the status, it then loads the home page and marks the activity as loading.
 */
package com.obvanex.appmill_m188;

import com.obvanex.appmill.download.DataCallback;
import com.obvanex.client_ui.UiAttribute;
import com.obvanex.util.AppCacheManager;

final class SaveAttributeCallback implements DataCallback {
    final WebActivity activity;

    SaveAttributeCallback(WebActivity webActivity) {
        super();
        activity = webActivity;
    }

    @Override
    public final void onLoaded(UiAttribute uiattribute, int statusCode) {
        if (statusCode == 200 && AppCacheManager.getInstance(activity.activity).isChanged(uiattribute)) {
            AppCacheManager.getInstance(activity.activity).update(uiattribute, true);
        }
        activity.loadHomePage();
        activity.setLoading(true);
    }
}
