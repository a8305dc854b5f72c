/*
 * Drives the app's screens under Robolectric, each started as Android starts it. Every test first
 * seeds state: fake packages in the shadow package manager, rows in the apps Room database or the
 * notification store, or the secure setting that grants listener access. It then builds an
 * activity through its lifecycle, acts on its views and checks the intents started, the dialogs
 * shown and the stored rows. Shared helpers advance the paused main looper's clock, lay out a
 * RecyclerView so its rows exist, fire a SwipeRefreshLayout's listener directly and pop the next
 * started Intent.
 */
package com.lordania.umbrella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lordania.umbrella.AllApps.AllAppsDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import app.helpers.NotificationDbHolder;
import app.notifications.MutedNotificationsFragment;
import app.notifications.NotificationEntity;
import app.notifications.NotificationOffFragment;
import app.ui.apps.AllAppsDao;
import app.ui.apps.AllAppsFragment;
import app.ui.apps.AppEntity;

/**
 * The intro, the main screen and its lists, one app and one notification, each
 * started as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The test application; its package manager, content resolver, preferences and databases are
     * what every helper writes to and the screens read from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock by the given time and runs every message due by then, so
     * delayed work such as page turns and fragment changes takes place; idle(0) runs only what is
     * already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the frames that scroll the pager to its page, as the screen's drawing would. */
    private static void settle(ViewPager pager) {
        // The scroller only moves when computeScroll is called, which drawing normally does; 100
        // frames of 16 ms give the scroll 1.6 s of looper time to reach its target page.
        for (int frame = 0; frame < 100; frame++) {
            idle(16);
            pager.computeScroll();
        }
    }

    /**
     * Registers a fake package whose display label comes from nonLocalizedLabel, so no string
     * resource is needed. Only a launchable package gets an activity named pack + ".Main" with a
     * MAIN/LAUNCHER filter, which is what lets launcher queries and launch intents find it.
     */
    private void install(String pack, String label, boolean launchable) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pack;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pack, pack + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * Builds a Room handle on the named apps database; the tests read through it rows the app
     * wrote and insert rows the app then shows. Main-thread queries are allowed because the tests
     * run on the main thread.
     */
    private AllAppsDao apps() {
        return Room.databaseBuilder(app, AllAppsDB.class, "wugZ$PZ[!9c)8TZt").allowMainThreadQueries().build().getAppDao();
    }

    /**
     * Saves a row through the app's own holder. Flag 1 rows are the ones the notification lists
     * show and flag 0 rows are left out, as the list tests count; postTime decides the
     * newest-first order.
     */
    private NotificationEntity store(long id, String pack, String title, String text, int flag, long postTime) {
        NotificationEntity entity = new NotificationEntity(null, id, title, "", text, "", "", "", pack, postTime, flag, 0);
        new NotificationDbHolder(app).saveEntry(entity);
        return entity;
    }

    /**
     * Puts this app's flattened listener component into the secure setting that names enabled
     * notification listeners, which is where the screens look to decide whether access is granted.
     */
    private void grantListenerAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListenerService.class).flattenToString());
    }

    /**
     * A measure and layout pass at a fixed 480x800 makes the RecyclerView bind and attach its
     * rows; without it getChildAt returns null. The row index is a child index, which equals the
     * adapter position because the list is never scrolled.
     */
    private static String title(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_notifcationTitle)).getText().toString();
    }

    /**
     * SwipeRefreshLayout offers no public way to fire its listener, so the private mListener field
     * is read by reflection. setRefreshing(true) first puts the spinner on as a real pull does, so
     * a later isRefreshing() of false proves the listener turned it off.
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static Fragment shownFragment(MainActivity activity) {
        // Whatever fragment currently fills the main screen's container, which the bottom bar
        // replaces.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
    }

    private static Intent nextStarted(android.app.Activity activity) {
        // Pops the next intent the activity started; each call consumes one, so a second call
        // returns null when only one was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void introPagesOnScansTheAppsAndAsksForAccess() throws Exception {
        // Two packages have a launcher activity and one does not; only the launchable two may
        // reach the apps database.
        install("com.example.one", "One", true);
        install("com.example.two", "Two", true);
        install("com.example.hidden", "Hidden", false);
        WelcomeActivity intro = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Copy-on-write because the scan may log from a background thread while the test thread
        // reads the list.
        List<Thread> scanThreads = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Redirects Robolectric's log output to a stream that records the thread of each "add to
        // DB" line, so the test can prove the scan ran and ran off the main thread.
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("add to DB")) scanThreads.add(Thread.currentThread());
            }
        };

        // The first click turns the pager from page 0 to page 1.
        intro.introButton.performClick();
        settle(intro.viewPager);
        assertEquals(1, intro.viewPager.getCurrentItem());
        // The second click reaches the page that starts the scan. The loop then waits up to 500
        // rounds of 10 ms for the progress bar to become GONE, running due main-looper work each
        // round so the scan's UI updates land.
        intro.introButton.performClick();
        settle(intro.viewPager);
        for (int wait = 0; wait < 500 && intro.findViewById(R.id.intro_progressBar).getVisibility() != View.GONE; wait++) {
            Thread.sleep(10);
            idle(0);
        }
        // Restores normal log output so later tests are not captured.
        ShadowLog.stream = null;
        assertFalse(scanThreads.isEmpty());
        assertFalse(scanThreads.contains(Looper.getMainLooper().getThread()));

        assertEquals("One", apps().getAppByPackage("com.example.one").name);
        assertNotNull(apps().getAppByPackage("com.example.two"));
        assertNull(apps().getAppByPackage("com.example.hidden"));
        assertEquals(View.GONE, intro.findViewById(R.id.intro_progressBar).getVisibility());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.intro_app_name).getVisibility());

        // After the scan the intro moves on by itself: 2 s of looper time reaches page 3, whose
        // button reads "Start", and a boolean is stored under the checked default-preferences key.
        idle(2000);
        assertEquals(3, intro.viewPager.getCurrentItem());
        assertEquals("Start", intro.introButton.getText().toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("scSyb-08nncw", false));
        // Without listener access, Start opens the permission dialog rather than leaving the
        // intro.
        intro.introButton.performClick();
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing());
        assertNotNull(permission.findViewById(R.id.buttonYes));

        // A fresh intro built after this run forwards to MainActivity and finishes at once.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void listenerAccessSkipsTheIntro() {
        // With access granted before creation, the intro forwards on its first setup.
        grantListenerAccess();
        WelcomeActivity intro = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void accessGrantedLaterOpensTheMainScreenOnceAndLeavesTheIntro() {
        // Both intros are set up without access, then access is granted. One is only paused and
        // resumed; the other goes away and returns through onActivityResult with request code 101,
        // the code the permission dialog starts settings with.
        ActivityController<WelcomeActivity> resumed = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<WelcomeActivity> returned = Robolectric.buildActivity(WelcomeActivity.class).setup();
        grantListenerAccess();
        resumed.pause().resume();
        assertEquals(MainActivity.class.getName(), nextStarted(resumed.get()).getComponent().getClassName());
        assertTrue(resumed.get().isFinishing());

        returned.pause().stop();
        returned.get().onActivityResult(101, 0, null);
        returned.restart().resume();
        assertEquals(MainActivity.class.getName(), nextStarted(returned.get()).getComponent().getClassName());
        // The returning intro passes through both onActivityResult and onResume, yet records only
        // one start, so the second pop is null.
        assertNull(nextStarted(returned.get()));
        assertTrue(returned.get().isFinishing());
    }

    @Test
    public void mainScreenSwitchesTabsAsksForAccessAndRatesFromTheFifthResume() {
        // Without access the main screen opens on NotificationOffFragment and shows the permission
        // dialog (it has buttonYes), not the rating dialog (no happy view).
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(shownFragment(main) instanceof NotificationOffFragment);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes) != null);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.happy));

        BottomNavigationView bar = main.findViewById(R.id.bottomNav);
        // Each tab change is checked only after 100 ms of looper time so the pending fragment
        // change has run.
        bar.setSelectedItemId(R.id.navigation_dashboard);
        idle(100);
        assertTrue(shownFragment(main) instanceof AllAppsFragment);
        bar.setSelectedItemId(R.id.navigation_notifications);
        idle(100);
        assertTrue(shownFragment(main) instanceof MutedNotificationsFragment);
        bar.setSelectedItemId(R.id.navigation_found);
        idle(100);
        assertTrue(shownFragment(main) instanceof NotificationOffFragment);

        // setup counts as resume 1; resumes 2 to 4 show no rating dialog, checked over every
        // dialog shown so far, and the fifth shows one.
        for (int resume = 2; resume <= 4; resume++) {
            controller.pause().resume();
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.happy));
        }
        controller.pause().resume();
        boolean rating = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            rating |= dialog.findViewById(R.id.happy) != null;
        }
        assertTrue(rating);
    }

    @Test
    public void mainScreenStartsTheServiceWithAccess() {
        // With access granted, creating MainActivity starts the listener service.
        grantListenerAccess();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(NotificationListenerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void mutedListShowsNewestFirstFiltersRefreshesAndOpensARow() throws Exception {
        // Post times 1000, 2000 and 3000; the flag 0 row is excluded, leaving Chat (2000) above
        // Mail (1000), newest first.
        store(11, "com.example.mail", "Mail", "Lunch at noon", 1, 1000);
        store(12, "com.example.chat", "Chat", "See you", 1, 2000);
        store(13, "com.example.chat", "Shown", "not muted", 0, 3000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationOffFragment list = (NotificationOffFragment) shownFragment(main);
        RecyclerView rows = list.getView().findViewById(R.id.rv_allMutedNotifications);

        assertEquals(2, list.adapter.getItemCount());
        assertEquals("Chat", title(rows, 0));
        assertEquals("Mail", title(rows, 1));

        // Filtering runs as the text changes and ignores case: "LUNCH" leaves only Mail, whose
        // text is "Lunch at noon", and an empty query restores both rows.
        EditText search = list.getView().findViewById(R.id.tv_searchNotifications);
        search.setText("LUNCH");
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("Mail", list.adapter.notifications.get(0).title);
        search.setText("chat");
        assertEquals("Chat", list.adapter.notifications.get(0).title);
        search.setText("");
        assertEquals(2, list.adapter.getItemCount());

        // The refresh listener must turn the spinner off itself.
        pullToRefresh(list.swipeRefresh);
        assertFalse(list.swipeRefresh.isRefreshing());

        // Called only for its layout pass, so row 1 (Mail) exists to be clicked; the click starts
        // NotificationActivity, and building it from that intent shows Mail's text.
        title(rows, 1);
        rows.getChildAt(1).performClick();
        Intent open = nextStarted(main);
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        NotificationActivity shown = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        assertEquals("Lunch at noon", shown.contentView.getText().toString());
    }

    @Test
    public void notificationsTabHasItsOwnLayoutAndReloadsOnRefresh() throws Exception {
        // One muted and one shown row; this tab too lists only the flag 1 row, so the count is 1.
        store(21, "com.example.mail", "Muted one", "text", 1, 1000);
        store(22, "com.example.mail", "Shown one", "text", 0, 2000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.navigation_notifications);
        idle(100);
        MutedNotificationsFragment list = (MutedNotificationsFragment) shownFragment(main);
        assertNotNull(list.getView().findViewById(R.id.swipeLayoutNotificationsOn));
        assertEquals(1, list.adapter.getItemCount());

        // A post time a month back is far newer than 1000 ms after the epoch, so after a refresh
        // "Muted two" sorts first, and its time cell shows the date as month-day.
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        store(23, "com.example.mail", "Muted two", "text", 1, monthAgo.getTimeInMillis());
        pullToRefresh(list.swipeRefresh);
        assertFalse(list.swipeRefresh.isRefreshing());
        assertEquals(2, list.adapter.getItemCount());
        assertEquals("Muted two", title(list.recyclerView, 0));
        assertEquals(DateFormat.format("MM-dd", monthAgo).toString(),
                ((TextView) list.recyclerView.getChildAt(0).findViewById(R.id.tv_notifcationTime)).getText().toString());
        ((EditText) list.getView().findViewById(R.id.tv_searchNotifications)).setText("ONE");
        assertEquals("Muted one", list.adapter.notifications.get(0).title);
    }

    @Test
    public void appsListShowsStatesFiltersRefreshesAndOpensAnApp() throws Exception {
        // Flags 1, 0 and 2; all three states are listed, so the count is 3.
        apps().insert(new AppEntity("Muted", "com.example.muted", 1, 0));
        apps().insert(new AppEntity("Shown", "com.example.shown", 0, 0));
        apps().insert(new AppEntity("Ignored", "com.example.ignored", 2, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.navigation_dashboard);
        idle(100);
        AllAppsFragment list = (AllAppsFragment) shownFragment(main);

        assertEquals(3, list.adapter.getItemCount());
        // Layout pass only, so the three rows are attached.
        title(list.appsList, 0);
        // The expected icon is fixed per row while the name is read from list.apps, so this
        // depends both on the order of list.apps and on the icon each flag maps to.
        int[] icons = {R.drawable.ic_umbrella_igonred, R.drawable.ic_umbrella_open, R.drawable.ic_umbrella_closed};
        for (int row = 0; row < 3; row++) {
            View item = list.appsList.getChildAt(row);
            assertEquals(list.apps.get(row).name, ((TextView) item.findViewById(R.id.tv_notifcationTitle)).getText().toString());
            assertEquals(icons[row], shadowOf(((android.widget.ImageView) item.findViewById(R.id.iv_App_state)).getDrawable()).getCreatedFromResId());
        }

        ((EditText) list.getView().findViewById(R.id.tv_searchApps)).setText("SHO");
        // The case-blind query "SHO" leaves only Shown.
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("Shown", list.adapter.apps.get(0).name);

        // A package installed after the list loaded; the refresh rescans, toasts, stores it with
        // flag 0, and the adapter then holds as many rows as list.apps.
        install("com.example.fresh", "Fresh", true);
        pullToRefresh(list.refreshLayout);
        assertEquals("App list refreshed", ShadowToast.getTextOfLatestToast());
        assertFalse(list.refreshLayout.isRefreshing());
        assertEquals("Fresh", apps().getAppByPackage("com.example.fresh").name);
        assertEquals(0, apps().getAppByPackage("com.example.fresh").flag);
        assertEquals(list.apps.size(), list.adapter.getItemCount());

        // Lays out again after the refresh, then clicks the first row, which opens AppActivity for
        // that row's package.
        title(list.appsList, 0);
        list.appsList.getChildAt(0).performClick();
        Intent open = nextStarted(main);
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        AppActivity shown = Robolectric.buildActivity(AppActivity.class, open).setup().get();
        assertEquals(list.adapter.apps.get(0).packageNames, shown.currentApp.packageNames);
    }

    private AppActivity openApp(String pack) {
        // AppActivity reads the package from this extra.
        Intent intent = new Intent(app, AppActivity.class).putExtra("appdev.umbrella.zW7mL1tA", pack);
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    private static void choose(AppActivity screen, int row) {
        // Opens the mute options dialog from the button and clicks dialog row `row`; rows 0, 1 and
        // 2 are Mute, Show and Ignore, as the arrays in the test below map them.
        screen.btnMuteOptions(screen.muteButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, row, row);
    }

    private static int backgroundColour(Button button) {
        // Renders the button into a bitmap and samples one pixel a tenth across and halfway down,
        // e.g. (10, 24) on a 100x48 button, left of the centred label so it hits background rather
        // than text. It needs native graphics and a laid-out button, since createBitmap rejects a
        // zero size.
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        return bitmap.getPixel(button.getWidth() / 10, button.getHeight() / 2);
    }

    /**
     * Native graphics so drawing the button yields real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appScreenShowsAndStoresTheMuteChoice() throws Exception {
        // Only the two com.example.mail rows are shown, newest ("Second", 2000) first; "Other"
        // belongs to another package.
        apps().insert(new AppEntity("Mail", "com.example.mail", 1, 0));
        store(31, "com.example.mail", "First", "text", 1, 1000);
        store(32, "com.example.mail", "Second", "text", 1, 2000);
        store(33, "com.example.other", "Other", "text", 1, 3000);
        AppActivity screen = openApp("com.example.mail");

        assertEquals("Mail", screen.getSupportActionBar().getTitle().toString());
        assertEquals("Mail", ((TextView) screen.findViewById(R.id.textViewAppTitle)).getText().toString());
        assertEquals("com.example.mail", ((TextView) screen.findViewById(R.id.textViewPackageName)).getText().toString());
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Second", title(rows, 0));

        // Parallel arrays indexed by dialog row. The order 1, 2, 0 starts away from the stored
        // Mute, so every choice changes the state, and ends back on Mute.
        String[] labels = {"Mute", "Show", "Ignore"};
        int[] flags = {1, 0, 2};
        int[] colours = {R.color.colorPrimary, R.color.colorPrimaryExtraLite, R.color.gray};
        assertEquals("Mute", screen.muteButton.getText().toString());
        for (int row : new int[]{1, 2, 0}) {
            choose(screen, row);
            assertEquals(flags[row], apps().getAppByPackage("com.example.mail").flag);
            assertEquals(labels[row], screen.muteButton.getText().toString());
            assertEquals(screen.getResources().getColor(colours[row]), backgroundColour(screen.muteButton));
        }
    }

    @Test
    public void appScreenStoresAnUnknownAppAsIgnored() throws Exception {
        // Installed but absent from the apps database; opening it stores a row with flag 2, shown
        // as "Ignore".
        install("com.example.new", "New", true);
        AppActivity screen = openApp("com.example.new");
        assertEquals("New", screen.getSupportActionBar().getTitle().toString());
        assertEquals(2, apps().getAppByPackage("com.example.new").flag);
        assertEquals("Ignore", screen.muteButton.getText().toString());

        // Row 0 stores flag 1, and reopening reads "Mute" back from the database.
        choose(screen, 0);
        assertEquals(1, apps().getAppByPackage("com.example.new").flag);
        assertEquals("Mute", openApp("com.example.new").muteButton.getText().toString());

        // A package neither installed nor stored finishes the screen at once.
        assertTrue(openApp("com.example.absent").isFinishing());
    }

    /** Opens the package's newest stored notification by its row id, as a row click does. */
    private NotificationActivity openNotification(String pack) {
        // The first extra carries the row's own id field, not the id passed to store.
        Intent intent = new Intent(app, NotificationActivity.class)
                .putExtra("appdev.umbrella.cT5aC1hS", new NotificationDbHolder(app).dao.findNotificationsByAppPackage(pack).get(0).id)
                .putExtra("appdev.umbrella.zW7mL1tA", pack);
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
    }

    @Test
    public void notificationScreenShowsItsTextsAndOpensItsApp() throws Exception {
        // Installed with a launcher so the notification's app can be opened; the stored name "Mail
        // app" differs from the label "Mail", proving the name shown comes from the database row.
        install("com.example.mail", "Mail", true);
        apps().insert(new AppEntity("Mail app", "com.example.mail", 1, 0));
        NotificationEntity entity = new NotificationEntity(null, 41, "Hello", "", "short", "the long text", "", "", "com.example.mail", 1000L, 1, 0);
        new NotificationDbHolder(app).saveEntry(entity);
        NotificationActivity screen = openNotification("com.example.mail");

        assertEquals("Hello", screen.titleView.getText().toString());
        assertEquals("short", screen.contentView.getText().toString());
        assertEquals("the long text", screen.bigContentView.getText().toString());
        assertEquals("Mail app", screen.appNameView.getText().toString());
        // The time is postTime in the default locale's medium date and time format.
        assertEquals(java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM).format(1000L),
                screen.timeView.getText().toString());

        // The button handlers are called directly with null for the view.
        screen.btnOpenAppSetting(null);
        Intent settings = nextStarted(screen);
        assertEquals(AppActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("com.example.mail", Robolectric.buildActivity(AppActivity.class, settings).setup().get().currentApp.packageNames);

        // Opening the notification starts an activity of its own package.
        screen.btnOpenNotification(null);
        assertEquals("com.example.mail", nextStarted(screen).getComponent().getPackageName());
    }

    @Test
    public void notificationScreenWithoutAnAppToOpenSaysSo() {
        // Neither installed nor stored: the app name falls back to the package name, and opening
        // shows a dialog instead.
        store(51, "com.example.gone", "Gone", "text", 1, 1000);
        NotificationActivity screen = openNotification("com.example.gone");
        assertEquals("com.example.gone", screen.appNameView.getText().toString());
        screen.btnOpenNotification(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No app found to open", ((TextView) dialog.findViewById(R.id.dialogTextContent)).getText().toString());
    }

    /**
     * Native graphics so the yes/no buttons get real heights.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void notificationScreenDeletesOnlyAfterYes() {
        apps().insert(new AppEntity("Mail", "com.example.mail", 1, 0));
        // Both rows use notification id 61, yet both stay stored (count 2 after No), so the store
        // keeps separate rows instead of replacing one.
        store(61, "com.example.mail", "Ann", "hi", 1, 1000);
        store(61, "com.example.mail", "Bob", "hello", 1, 2000);
        AppActivity list = openApp("com.example.mail");
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Bob (2000) sorts above Ann (1000).
        assertEquals("Bob", title(rows, 0));
        rows.getChildAt(0).performClick();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, nextStarted(list)).setup().get();
        assertEquals("Bob", screen.titleView.getText().toString());
        assertEquals("hello", screen.contentView.getText().toString());

        screen.btnDelete(null);
        // Runs the due work so the dialog is laid out and its button heights are nonzero.
        idle(0);
        Dialog yesNo = ShadowDialog.getLatestDialog();
        assertTrue(yesNo.findViewById(R.id.buttonYes).getHeight() > 0 && yesNo.findViewById(R.id.buttonNO).getHeight() > 0);
        ((Button) yesNo.findViewById(R.id.buttonNO)).performClick();
        // No keeps both rows and the screen open.
        assertEquals(2, new NotificationDbHolder(app).dao.findNotificationsByAppPackage("com.example.mail").size());
        assertFalse(screen.isFinishing());

        // Yes deletes only the opened row, Bob, finishes the screen and toasts.
        screen.btnDelete(null);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes)).performClick();
        List<NotificationEntity> left = new NotificationDbHolder(app).dao.findNotificationsByAppPackage("com.example.mail");
        assertEquals(1, left.size());
        assertEquals("Ann", left.get(0).title);
        assertTrue(screen.isFinishing());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());

        // Clicking row 0 again starts a NotificationActivity that finishes at once, since Bob's
        // row is gone.
        rows.getChildAt(0).performClick();
        assertTrue(Robolectric.buildActivity(NotificationActivity.class, nextStarted(list)).setup().get().isFinishing());
    }
}
