/*
 * Hosts one screen that swaps fragments into a single container as the bottom navigation changes,
 * starting with NotificationOffFragment. Each time the activity comes back to the foreground, it
 * does three things. It zeroes the pending counter that NotificationListenerService increments. It
 * advances a launch counter that can open the rating dialog. It either asks for
 * notification-listener access or, when access exists and the service preference is on, starts the
 * notification service.
 */
package com.lordania.umbrella;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.helpers.AnalyticsHelper;
import app.helpers.RatingDialog;
import app.notifications.MutedNotificationsFragment;
import app.notifications.NotificationOffFragment;
import app.ui.apps.AllAppsFragment;
import app.ui.settings.SettingsFragment;
import app.ui.util.ViewUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AnalyticsHelper.initLocale(this);

        // Each onCreate replaces the container with NotificationOffFragment, so the first tab is
        // what shows after creation.
        showFragment(this, new NotificationOffFragment());

        ViewUtils.isBatteryOptimizationGranted(this);
        /*
         *	BottomNavigationView
         */
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNav);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Fragment selected = null;
                // Each case builds a fresh fragment instance, so switching tabs never reuses a
                // previous fragment's state.
                switch (item.getItemId()) {
                    case R.id.navigation_found:
                        selected = new NotificationOffFragment();
                        break;
                    case R.id.navigation_dashboard:
                        selected = new AllAppsFragment();
                        break;
                    case R.id.navigation_notifications:
                        selected = new MutedNotificationsFragment();
                        break;
                    case R.id.navigation_settings:
                        selected = new SettingsFragment();
                        break;
                }
                showFragment(MainActivity.this, selected);
                // Returning true tells BottomNavigationView to mark the tapped item as selected.
                return true;
            }
        });

    }

    /**
     * Runs on every return to the foreground, so the counter reset and the launch count below
     * happen per resume, not per app start.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reset the pending notification counter
        SharedPreferences pendingPrefs = getSharedPreferences("xR6nE7gN9tA4bD0t", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = pendingPrefs.edit();
        mEditor.putInt("yH3cE0oL4aU1pY4n", 0);
        mEditor.apply();

        //RatingDialog
        boolean showRating = false;
        SharedPreferences ratingPrefs = getSharedPreferences("sJ3jF8jY0qG3xJ4i", Context.MODE_PRIVATE);
        // With nothing stored, the flag defaults to true and the threshold to 5. After the fifth
        // resume, launchCount is 5 >= 5 and the dialog shows. The count is never reset here, so
        // every later resume also shows it while the flag stays true.
        if (ratingPrefs.getBoolean("sT5gK1nD1lM0iD2l", true)) { //Enabled
            int ratingThreshold = ratingPrefs.getInt("kP8yZ0wA7aC2gJ9c", 5);
            // counterPrefs names the same preference file as ratingPrefs, so the count and the
            // threshold are stored side by side.
            SharedPreferences counterPrefs = getSharedPreferences("sJ3jF8jY0qG3xJ4i", Context.MODE_PRIVATE);
            int launchCount = counterPrefs.getInt("qL0oR0yY2kN3mR5t", 0);
            SharedPreferences.Editor editor = counterPrefs.edit();
            launchCount++;
            editor.putInt("qL0oR0yY2kN3mR5t", launchCount);
            editor.apply();
            if (launchCount >= ratingThreshold) {
                showRating = true;
            }
        }
        if (showRating) {
            RatingDialog.showRatingDialog(this);
        }

        // Without listener access, only the permission dialog shows. The service is started only
        // when access exists and its preference, default true, is on.
        if (!ViewUtils.isNotificationListenerEnabled(this)) {
            ViewUtils.showPermissionDialog(this);
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean isServiceEnabled = sharedPreferences.getBoolean("yY7tD3jE4nM0sB7s", true);
            Log.d("***_MainServiceHelper", "isServiceEnabled: " + isServiceEnabled);
            if (isServiceEnabled)
                ViewUtils.startNotificationService(this);
        }
    }

    /**
     * Static so the navigation listener can call it with MainActivity.this. replace drops whatever
     * fragment was in fragmentLayout, and commit schedules the change asynchronously without
     * adding it to the back stack, so Back does not step through tabs.
     */
    public static void showFragment(MainActivity activity, Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentLayout, fragment);
        transaction.commit();
    }

}
