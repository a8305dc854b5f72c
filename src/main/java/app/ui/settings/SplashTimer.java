/*
 * Counts down once and, when finished, lets the welcome pager be swiped, moving to the next page
 * only if the activity is at position 2 at that moment. Ticks do nothing.
 */
package app.ui.settings;

import android.os.CountDownTimer;

import com.lordania.umbrella.WelcomeActivity;

public class SplashTimer extends CountDownTimer {
    public final WelcomeActivity activity;
    public SplashTimer(WelcomeActivity welcomeActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = welcomeActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.swipeAllowed = true;
        if (activity.currentPosition == 2) {
            WelcomeActivity.goToNextPage(activity);
        }
    }


}
