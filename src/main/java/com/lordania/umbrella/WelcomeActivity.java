/*
 * Runs the first-launch intro when the intro-read preference is unset and the notification
 * listener is off; otherwise it opens MainActivity. The intro shows four paged layouts. When the
 * third page settles, swiping and the button are disabled while a worker thread writes each
 * installed package that passes the skip check into the apps database. Once that finishes, the
 * button is enabled again on the UI thread. The last page stores the read flag and turns the
 * button into a notification-permission request, and onActivityResult and onResume open
 * MainActivity as soon as the listener is enabled.
 */
package com.lordania.umbrella;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.util.ViewUtils;
import app.ui.settings.SplashTimer;
import app.ui.apps.AllAppsDao;
import app.ui.apps.AppEntity;
import app.helpers.AnalyticsHelper;
import app.helpers.LogHelper;

import com.lordania.umbrella.AllApps.AllAppsDB;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity {

    private static final String TAG = "***_WelcomeActivity";

    public IntroPagerAdapter introAdapter;
    public ViewPager viewPager;
    public Button introButton;

    /**
     * Page order for the adapter; its length is the page count and sets which index counts as
     * last.
     */
    public int[] introLayouts;
    /**
     * Only onPageSelected updates this, so before the first page change it stays at its default 0.
     */
    public int currentPosition;

    /**
     * Read by the pager's touch listener; after the third-page scan clears it, nothing in this
     * class sets it back to true.
     */
    public boolean swipeAllowed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //skip the intro when it was already shown or the listener is enabled
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // introRequired is true only when the intro flag is unset and the listener is off, so either
        // condition alone sends the user straight to MainActivity.
        boolean introRequired = !(prefs.getBoolean("scSyb-08nncw", false) || ViewUtils.isNotificationListenerEnabled(this));

        if (!introRequired) {
            startActivity(new Intent(this, MainActivity.class));
            Log.d(TAG, "welcomeActivity intro not required");
            finish();
        }

        setContentView(R.layout.activity_welcome);
        LogHelper.logDebug(this, TAG, "welcome activity");

        Log.d(TAG, "welcomeActivity intro required");

        AnalyticsHelper.initLocale(this);

        try {
            introButton = findViewById(R.id.btnIntro);
            // Until the last page is selected, the button just advances one page.
            introButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WelcomeActivity.goToNextPage(WelcomeActivity.this);
                }
            });

            viewPager = findViewById(R.id.view_pager);

            introLayouts = new int[]{
                    R.layout.intro_1,
                    R.layout.intro_2,
                    R.layout.intro_3,
                    R.layout.intro_4
            };

            introAdapter = new IntroPagerAdapter();
            viewPager.setAdapter(introAdapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Log.d(TAG, "onPageScrolled: position: " + currentPosition);
                }

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    Log.d(TAG, "onPageSelected: position: " + currentPosition);
                    // With four layouts the last index is 3, so the start styling and permission
                    // handler apply only on the fourth page.
                    if (position == introLayouts.length - 1) {
                        introButton.setText(getString(R.string.start));
                        introButton.setTextColor(getResources().getColor(R.color.white));

                        //noinspection deprecation
                        introButton.setBackground(getResources().getDrawable(R.drawable.round_button_yes));

                        introButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Asks for notification access instead of paging; the result is
                                // picked up in onActivityResult or onResume.
                                ViewUtils.checkNotificationPermission(WelcomeActivity.this);
                                LogHelper.logDebug(WelcomeActivity.this, TAG, "onClick: launchActivityMain");
                            }
                        });

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);

                        //save we read intro
                        SharedPreferences.Editor editor = prefs.edit();
                        // The flag is saved as soon as the last page is shown, before any
                        // permission is granted, so on the next launch introRequired is !(true ||
                        // false), that is false, and the intro is skipped even with the listener
                        // off.
                        editor.putBoolean("scSyb-08nncw", true);
                        editor.apply();

                    } else {
                        // still pages are left
                        introButton.setText(getString(R.string.intro_next));
                        // Leaving the last page backwards restores the next label and handler.
                        WelcomeActivity.this.introButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WelcomeActivity.goToNextPage(WelcomeActivity.this);
                            }
                        });
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Log.d(TAG, "onPageScrollStateChanged: state: " + state + " position: " + currentPosition);
                    //once the third page has settled, refresh the apps db
                    if (currentPosition == 2 && state == ViewPager.SCROLL_STATE_IDLE) {

                        //disable swipe and the button
                        swipeAllowed = false;
                        introButton.setEnabled(false);

                        //save app to DB on its own thread, so the UI keeps drawing
                        new Thread(new Runnable() {
                          @Override
                          public void run() {
                        // Room finds AllAppsDB_Impl for this class and build returns a new
                        // instance on every run; allowMainThreadQueries changes nothing here,
                        // since this code already runs on a worker thread.
                        RoomDatabase.Builder<AllAppsDB> builder = Room.databaseBuilder(WelcomeActivity.this, AllAppsDB.class, "wugZ$PZ[!9c)8TZt");
                        builder.allowMainThreadQueries();
                        AllAppsDao dao = builder.build().getAppDao();


                        PackageManager packageManager = getPackageManager();
                        ArrayList<AppEntity> appList = new ArrayList<>();
                        // The progress bar is hidden on the UI thread only after every package
                        // has been inserted.
                        List<PackageInfo> packageList = packageManager.getInstalledPackages(0);

                        for (int i = 0; i < packageList.size(); i++) {
                            final PackageInfo packageInfo = packageList.get(i);

                            // Packages the helper rejects are neither stored nor counted in
                            // appList.
                            if (ViewUtils.shouldSkipAppIndex(WelcomeActivity.this, packageInfo)) {
                                continue;
                            }

                            final String pkg = packageInfo.applicationInfo.packageName;
                            final String name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                            boolean isSystem = ViewUtils.isSystemApp(packageInfo);
                            // The third argument is always 1 and the fourth stores isSystem as 1
                            // or 0.
                            AppEntity appEntity = new AppEntity(name, pkg, 1, isSystem ? 1 : 0);

                            //insert to db
                            dao.insert(appEntity);

                            //add to the list of added apps
                            appList.add(appEntity);
                            LogHelper.logDebug(WelcomeActivity.this, TAG, "refreshInstalledAppsDB: " + name + " add to DB");
                        }

                        // View changes have to happen on the UI thread, so the progress bar, app
                        // name and button are updated only after the loop finishes.
                        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                        //hide progress, show app name and enable the button
                        WelcomeActivity.this.findViewById(R.id.intro_progressBar).setVisibility(View.GONE);
                        findViewById(R.id.intro_app_name).setVisibility(View.VISIBLE);


                        introButton.setEnabled(true);
                        LogHelper.logDebug(WelcomeActivity.this, TAG, "refreshInstalledAppsDBAndReturnAppsList: "
                                + appList.size() + " apps added");

                        // The timer starts only after the list is stored and the button is enabled
                        // again.
                        new SplashTimer(WelcomeActivity.this, 1500L, 1000L).start();
                          }
                        });
                          }
                        }).start();
                    }
                }
            });

            //to not swipe while progress activity
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning true consumes the touch, so while swipeAllowed is false the pager
                    // cannot be dragged and only goToNextPage can move it.
                    return !swipeAllowed;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Its public void signature with a View parameter is the form a layout onClick attribute
     * calls; it does the same as the last-page button.
     */
    public void btnRequestPermission(View view) {
        ViewUtils.checkNotificationPermission(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult: ");
        // Coming back from the permission screen with the listener enabled opens MainActivity
        // and finishes this activity, so the onResume that follows starts nothing more.
        if (ViewUtils.isNotificationListenerEnabled(this)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Also covers the user enabling the listener in system settings and returning by another
        // path. Finishing here lets back from MainActivity leave the app.
        if (ViewUtils.isNotificationListenerEnabled(this) && !isFinishing()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Reads the pager's own current item rather than currentPosition; on the last page 3 + 1 = 4
     * is not below the length 4, so nothing happens.
     */
    public static void goToNextPage(WelcomeActivity activity) {
        int nextPage = activity.viewPager.getCurrentItem() + 1;
        LogHelper.logDebug(activity, TAG, "onClick: next page: " + nextPage);
        if (nextPage < activity.introLayouts.length) {
            LogHelper.logDebug(activity, TAG, "onClick" + nextPage);
            activity.viewPager.setCurrentItem(nextPage);
        }
    }

    /**
     * Reads introLayouts from the enclosing activity, which is why the array is filled before
     * setAdapter is called.
     */
    public class IntroPagerAdapter extends PagerAdapter {
        public LayoutInflater inflater;

        @Override
        public int getCount() {
            return introLayouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = getLayoutInflater();
            // Inflated without attaching so it can be added once by hand; the view itself is
            // returned as the page key, which isViewFromObject matches by identity.
            View view = inflater.inflate(introLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view returned by instantiateItem, so it is removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
