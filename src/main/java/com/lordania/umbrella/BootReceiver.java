/*
 * On any broadcast it logs whether the action was boot completed, showing a toast only for boot.
 * It starts the notification service when a stored boolean preference is true.
 */
package com.lordania.umbrella;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.ui.util.ViewUtils;
import app.helpers.LogHelper;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String actionMsg;
        // Only the boot action shows the toast; any other action only changes the log text.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Toast.makeText(context, "app started", Toast.LENGTH_SHORT).show();
            actionMsg = "onReceive: action boot";
        } else {
            actionMsg = "onReceive: action NOT boot";
        }

        LogHelper.logDebug(context, "***_BootReceiver", actionMsg);

        String serviceMsg = "onReceive: service is disabled in prefs";

        // This check does not depend on the action, so any broadcast delivered here starts the
        // service when the preference is set.
        if (ViewUtils.getPreferenceBoolean(context, "yY7tD3jE4nM0sB7s")) {
            ViewUtils.startNotificationService(context);
            serviceMsg = "onReceive: service started after boot";
        }

        LogHelper.logDebug(context, "***_BootReceiver", serviceMsg);
    }
}
