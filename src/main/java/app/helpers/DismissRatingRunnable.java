/*
 * Runnable given to RatingDialog's yes/no dialog that calls RatingDialog.doubleRemindCount for its
 * activity.
 */
package app.helpers;

import android.app.Activity;

public final class DismissRatingRunnable implements Runnable {
    public final Activity activity;

    public DismissRatingRunnable(Activity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        RatingDialog.doubleRemindCount(activity);
    }
}
