/*
 * Drives the notification listener service directly: each test stores apps with a flag, posts
 * status bar notifications, and inspects the stored rows, the active list, the pending count and
 * logged analytics. Flag 1 stores, cancels and counts a notification, flag 0 and unknown apps
 * store without cancelling, and flag 2 and ongoing notifications are skipped. Other tests cover
 * starting and stopping the service, the boot receiver and the reset of the pending count by the
 * main screen.
 */
package com.lordania.umbrella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.notifications.NotificationEntity;
import app.ui.apps.AppEntity;

/**
 * The listener service stores, mutes and counts posted notifications; the boot
 * receiver starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * Default-preferences key whose boolean decides whether the service and the boot receiver
     * start; left unset, both start.
     */
    private static final String SERVICE_KEY = "yY7tD3jE4nM0sB7s";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt in setUp, so every test starts with a freshly created service.
     */
    private NotificationListenerService service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(NotificationListenerService.class).create().get();
    }

    private void storeApp(String pack, int flag) {
        // Test cases use flag 0, 1 and 2 to reach the shown, muted and ignored paths.
        service.appsDao.insert(new AppEntity(pack, pack, flag, 0));
    }

    private StatusBarNotification post(String pack, int id, String title, String text, int flags) {
        Notification notification = new Notification();
        notification.flags = flags;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        // Big text is the text plus " in full", so its stored value can be told apart from the
        // plain text.
        notification.extras.putCharSequence(Notification.EXTRA_BIG_TEXT, text + " in full");
        notification.extras.putCharSequence(Notification.EXTRA_SUB_TEXT, "sub");
        notification.extras.putCharSequence(Notification.EXTRA_SUMMARY_TEXT, "summary");
        // The post time is 1000 + id, so id 7 is stored with post time 1007.
        StatusBarNotification sbn = new StatusBarNotification(pack, pack, id, null, 0, 0, notification,
                Process.myUserHandle(), null, 1000L + id);
        // Added to the active list before delivery, so a cancellation by the service can be seen
        // through getActiveNotifications.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }

    private List<NotificationEntity> stored(String pack) {
        return service.notificationDbHolder.dao.findNotificationsByAppPackage(pack);
    }

    private int pendingCount() {
        // Reads the pending count, which is 0 when nothing has been written.
        return app.getSharedPreferences("xR6nE7gN9tA4bD0t", Context.MODE_PRIVATE).getInt("yH3cE0oL4aU1pY4n", 0);
    }

    private void setServicePreference(boolean on) {
        // commit() writes synchronously, so the next read sees the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SERVICE_KEY, on).commit();
    }

    @Test
    public void mutedNotificationIsStoredCancelledCountedAndShown() {
        storeApp("com.example.mail", 1);
        // A start command is issued first so that the service also shows its foreground
        // notification.
        service.onStartCommand(new Intent(app, NotificationListenerService.class), 0, 1);

        post("com.example.mail", 7, "Mail", "You have mail", 0);
        post("com.example.mail", 8, "Mail", "More mail", 0);

        List<NotificationEntity> rows = stored("com.example.mail");
        assertEquals(2, rows.size());
        // Index 1 holds the first post, id 7, so the DAO lists the newer row first.
        NotificationEntity row = rows.get(1);
        assertEquals(7, row.notificationID);
        assertEquals("Mail", row.title);
        assertEquals("You have mail", row.text);
        assertEquals("You have mail in full", row.textBig);
        assertEquals("sub", row.textSub);
        assertEquals("summary", row.textSummery);
        assertEquals(Long.valueOf(1007L), row.postTime);
        assertEquals(1, row.flag);
        // Both muted notifications were cancelled, and each raised the pending count, giving 2.
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals(2, pendingCount());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(452165010);
        // The summary notification shows the pending count in its text.
        assertEquals("Muted notifications (2)", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        String event = events.get(events.size() - 1).msg;
        assertTrue(event, event.startsWith("receiveNotification"));
        assertTrue(event, event.contains("pack=com.example.mail") && event.contains("appFlag=1"));
        // Muted events carry the package, the app flag and the locale fields.
        assertTrue(event, event.contains("location=") && event.contains("language="));
    }

    @Test
    public void shownNotificationIsStoredOnceUntilItsTextChanges() {
        storeApp("com.example.chat", 0);
        post("com.example.chat", 3, "Ann", "Hello", 0);
        // The identical repost leaves one row, because a notification is stored again only when
        // its text changes.
        post("com.example.chat", 3, "Ann", "Hello", 0);
        assertEquals(1, stored("com.example.chat").size());

        post("com.example.chat", 3, "Ann", "Hello again", 0);
        post("com.example.unknown", 4, "Ann", "Hello", 0);

        assertEquals(2, stored("com.example.chat").size());
        // A package with no stored app is saved with flag 0.
        assertEquals(0, stored("com.example.unknown").get(0).flag);
        // Nothing here is cancelled, so all four posts stay active and the pending count stays 0.
        assertEquals(4, service.getActiveNotifications().length);
        assertEquals(0, pendingCount());
    }

    @Test
    public void ignoredAndOngoingNotificationsAreNotStored() {
        storeApp("com.example.ignored", 2);
        storeApp("com.example.music", 1);
        post("com.example.ignored", 1, "Ignored", "text", 0);
        // The ongoing flag keeps even a flag-1 app's notification from being stored or cancelled.
        post("com.example.music", 2, "Playing", "song", Notification.FLAG_ONGOING_EVENT);

        assertTrue(stored("com.example.ignored").isEmpty());
        assertTrue(stored("com.example.music").isEmpty());
        assertEquals(2, service.getActiveNotifications().length);
    }

    @Test
    public void startCommandFollowsThePreferenceAndTheStopExtra() {
        service.onStartCommand(new Intent(app, NotificationListenerService.class), 0, 1);
        assertFalse(shadowOf(service).isStoppedBySelf());
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        // Without the stop extra, the service stays running and its foreground text reports no
        // pending notifications.
        assertEquals("Muted notifications (no pending notifications)",
                foreground.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent stop = new Intent(app, NotificationListenerService.class)
                .putExtra("com.exampledev.notificationmanager.KEY_STOP_SERVICE", true);
        // The stop extra makes the service stop itself.
        service.onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());

        NotificationListenerService other = Robolectric.buildService(NotificationListenerService.class).create().get();
        setServicePreference(false);
        // With the preference off, a fresh service stops itself and never goes to the foreground.
        other.onStartCommand(new Intent(app, NotificationListenerService.class), 0, 1);
        assertTrue(shadowOf(other).isStoppedBySelf());
        assertNull(shadowOf(other).getLastForegroundNotification());
    }

    @Test
    public void bootStartsTheServiceOnlyWhenItsPreferenceIsOn() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With the preference unset, boot shows a toast and starts the listener service.
        assertEquals("app started", ShadowToast.getTextOfLatestToast());
        assertEquals(NotificationListenerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        setServicePreference(false);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With the preference off, boot starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void mainScreenResetsThePendingCount() {
        app.getSharedPreferences("xR6nE7gN9tA4bD0t", Context.MODE_PRIVATE).edit().putInt("yH3cE0oL4aU1pY4n", 3).commit();
        // Setting up the main activity resets the pending count from 3 to 0.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, pendingCount());
    }
}
