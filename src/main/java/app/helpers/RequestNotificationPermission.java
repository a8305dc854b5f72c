/*
 * Logs the request, opens the system notification listener settings screen for result with request
 * code 101, and then records a showDialog analytics event. The activity receives 101 as the
 * request code when that screen returns.
 */
package app.helpers;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public final class RequestNotificationPermission implements Runnable {
    public final Activity activity;

    public RequestNotificationPermission(Activity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        LogHelper.logDebug(activity, "***PermissionHelper", "checkNotificationPermission: requesting permission");
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        activity.startActivityForResult(intent, 101);
        AnalyticsHelper.logEvent(activity, "notiPermReqDialog", "showDialog");
    }
}
