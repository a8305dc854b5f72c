/*
 * Opens this app's store listing and stores false under a boolean key in the same preferences file
 * RatingDialog uses for its remind count.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class OpenStoreRunnable implements Runnable {
    public final Activity activity;

    public OpenStoreRunnable(Activity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        // The market: scheme needs an installed store app. If starting it throws, for example
        // because nothing handles the scheme, the web listing is opened instead. The flag is
        // written false in both branches, but a throw from the fallback start escapes before that
        // write.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            SharedPreferences.Editor editor = activity.getSharedPreferences("sJ3jF8jY0qG3xJ4i", Context.MODE_PRIVATE).edit();
            editor.putBoolean("sT5gK1nD1lM0iD2l", false);
            editor.apply();
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            e.printStackTrace();
            SharedPreferences.Editor editor = activity.getSharedPreferences("sJ3jF8jY0qG3xJ4i", Context.MODE_PRIVATE).edit();
            editor.putBoolean("sT5gK1nD1lM0iD2l", false);
            editor.apply();
        }
    }
}
