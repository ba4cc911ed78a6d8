/*
 * Dialog button handler that opens the system Wi-Fi settings screen through the activity; the
 * pressed button's index is ignored.
 */
package com.obvanex.appmill_m188;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    final WebActivity activity;

    WifiSettingsClickListener(WebActivity webactivity) {
        activity = webactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
