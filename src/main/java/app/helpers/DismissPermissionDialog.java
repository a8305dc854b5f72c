/*
 * Runnable that records a dismiss event for the notification permission request dialog through
 * AnalyticsHelper.
 */
package app.helpers;

import android.app.Activity;

public final class DismissPermissionDialog implements Runnable {
    public final Activity activity;

    public DismissPermissionDialog(Activity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        AnalyticsHelper.logEvent(activity, "notiPermReqDialog", "dismiss");
    }
}
