/*
 * Dialog button handler that reloads the activity's view; the pressed button's index is ignored.
 */
package com.obvanex.appmill_m188;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
    final WebActivity activity;

    DialogOkListener(WebActivity webactivity) {
        activity = webactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.reloadView();
    }
}
