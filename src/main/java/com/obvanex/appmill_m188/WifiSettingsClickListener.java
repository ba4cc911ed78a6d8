package com.obvanex.appmill_m188;

import android.content.DialogInterface;
import android.content.Intent;

final class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    final WebActivity activity;

    WifiSettingsClickListener(WebActivity webactivity) {
        activity = webactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // Opens the system Wi-Fi settings so the user can restore the connection.
        activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }
}
