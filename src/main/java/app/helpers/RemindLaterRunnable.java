/*
 * Runnable for the remind-later choice that doubles the stored remind count through RatingDialog
 * for its activity.
 */
package app.helpers;

import android.app.Activity;

public final class RemindLaterRunnable implements Runnable {
    public final Activity activity;

    public RemindLaterRunnable(Activity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        RatingDialog.doubleRemindCount(activity);
    }
}
