/*
 * Records posted status-bar notifications in the app's notification database. It skips ongoing
 * ones, packages whose flag in the apps database is 2, and repeats of an already stored id, title
 * and text. For packages flagged 1, it also cancels the notification, increments the pending
 * counter that MainActivity resets, and rewrites its own foreground notification text.
 * onStartCommand either stops the service or runs it in the foreground, keeping the builder in a
 * field for those text updates. Each stored notification is also logged as an analytics event.
 */
package com.lordania.umbrella;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.ui.apps.AllAppsDao;
import app.helpers.AnalyticsHelper;
import app.helpers.LogHelper;
import app.helpers.NotificationDbHolder;
import app.notifications.NotificationEntity;
import app.ui.util.ViewUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordania.umbrella.AllApps.AllAppsDB;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class NotificationListenerService extends android.service.notification.NotificationListenerService {
	public AllAppsDB allAppsDb;
	public AllAppsDao appsDao;
	public NotificationDbHolder notificationDbHolder;
	/**
	 * Set only in onStartCommand's running branch; until then, onNotificationPosted cannot update
	 * the foreground text and only logs.
	 */
	public NotificationCompat.Builder notificationBuilder;
	public Notification foregroundNotification;
	public NotificationManager notificationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		LogHelper.logDebug(this, "***_NotiListenerService", "onCreate: service");
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Opened once per service instance with main-thread queries allowed, because getAppFlag is
		// called synchronously inside onNotificationPosted.
		RoomDatabase.Builder<AllAppsDB> allAppsDbBuilder = Room.databaseBuilder(getApplicationContext(), AllAppsDB.class, "wugZ$PZ[!9c)8TZt");
		// allow main-thread queries
		allAppsDbBuilder.allowMainThreadQueries();
		allAppsDb = allAppsDbBuilder.build();
		appsDao = allAppsDb.getAppDao();
		notificationDbHolder = new NotificationDbHolder(getApplicationContext());
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// Processing continues only when the preference under the stop-service key reads true;
		// otherwise the notification is ignored before anything else runs.
		if (!(ViewUtils.getPreferenceBoolean(this, "com.exampledev.notificationmanager.KEY_STOP_SERVICE"))) return;
		super.onNotificationPosted(sbn);
		// With the service preference off, the listener stops itself instead of recording.
		if (!ViewUtils.getPreferenceBoolean(this, "yY7tD3jE4nM0sB7s")) {
			stopSelf();
		} else if (sbn.isOngoing()) {
			LogHelper.logDebug(this, "***_NotiListenerService", "onNotificationPosted: blocked (isOnGoing) " + sbn.getPackageName());
		} else {
			String packageName = sbn.getPackageName();
			Long postTime = sbn.getPostTime();
			String tag = sbn.getTag();
			Bundle extras = sbn.getNotification().extras;
			int appFlag = appsDao.getAppFlag(packageName);

			// Flag 2 drops the notification entirely: it is not stored, not cancelled, and not
			// logged to analytics.
			if (appFlag == 2)
				return;

			int notificationID = sbn.getId();
			String title = extras.getCharSequence(Notification.EXTRA_TITLE) != null ? extras.getCharSequence(Notification.EXTRA_TITLE).toString() : "";
			String text = extras.getCharSequence(Notification.EXTRA_TEXT) != null ? extras.getCharSequence(Notification.EXTRA_TEXT).toString() : "";

			// Duplicate detection receives only id, title and text, so a repost with the same
			// three values is not stored again even if its other fields changed.
			boolean isDuplicate = notificationDbHolder.isDuplicated(notificationID, title, text);

			if (!isDuplicate) {
				String titleBig = extras.getCharSequence(Notification.EXTRA_TITLE_BIG) != null ? extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString() : "";
				// The big-text extra is read only on API 21 and up; below that it stays empty.
				String textBig = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && extras.getCharSequence(Notification.EXTRA_BIG_TEXT) != null ? extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString() : "";
				String textSub = extras.getCharSequence(Notification.EXTRA_SUB_TEXT) != null ? extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString() : "";
				String textSummeryLine = extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT) != null ? extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString() : "";
				NotificationEntity notification = new NotificationEntity(null, notificationID, title, titleBig, text, textBig, textSub, textSummeryLine, packageName, postTime, appFlag, 0);
				notificationDbHolder.saveEntry(notification);

				LogHelper.logDebug(this, "***_NotiListenerService", "onNotificationPosted: appFlag:" + appFlag + " title: " + title);

				if (appFlag == 1) {
					LogHelper.logDebug(this, "***_NotiListenerService", "onNotificationPosted: should be canceled");

					// From API 21, cancellation uses the notification's key; older releases
					// identify it by package, tag and id.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						this.cancelNotification(sbn.getKey());
					else
						this.cancelNotification(packageName, tag, notificationID);

					// Read, increment and write: a stored 3 becomes 4. MainActivity.onResume sets
					// it back to 0.
					SharedPreferences pendingPrefs = getSharedPreferences("xR6nE7gN9tA4bD0t", Context.MODE_PRIVATE);
					SharedPreferences.Editor mEditor = pendingPrefs.edit();
					int count = pendingPrefs.getInt("yH3cE0oL4aU1pY4n", 0) + 1;
					mEditor.putInt("yH3cE0oL4aU1pY4n", count);
					mEditor.apply();
					Log.d("***_MainServiceHelper", "increasePendingNotification: " + count);
					String pendingText = ViewUtils.getPendingNotificationText(this);
					if (notificationBuilder != null) {
						String notificationText = getString(R.string.notificationText);
						notificationBuilder.setContentText(notificationText + pendingText);
						foregroundNotification = notificationBuilder.build();
						// Notifying with the id passed to startForeground replaces the existing
						// foreground notification in place rather than posting a second one.
						notificationManager.notify(452165010, foregroundNotification);
						Log.d("***_NotiListenerService", "updateNotificationText: not null");
					} else {
						Log.d("***_NotiListenerService", "updateNotificationText: null");
					}
				}

				String keys[] = new String[]{"pack", "appFlag"};
				// Both values are Strings, with the flag converted by String.valueOf, so the cast
				// in the loop below holds.
				Object values[] = new Object[]{packageName, String.valueOf(appFlag)};
				Bundle bundle = new Bundle();
				for (int i = 0; i < keys.length; i++)
					bundle.putString(keys[i], (String) values[i]);

				bundle.putString("location", AnalyticsHelper.country);
				bundle.putString("language", AnalyticsHelper.language);
				// The shared analytics instance is created here if it has not been set yet.
				if (AnalyticsHelper.analytics == null) {
					AnalyticsHelper.analytics = FirebaseAnalytics.getInstance(this);
				}
				AnalyticsHelper.analytics.logEvent("receiveNotification", bundle);
			} else {
				LogHelper.logDebug(this, "***_NotiListenerService", "notification already in db title: " + title);
			}
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		super.onNotificationRemoved(sbn);
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed and call this again
	 * with a null intent. The null check then treats that call as a start request when the
	 * preference allows.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String message;
		if (intent != null && intent.getBooleanExtra("com.exampledev.notificationmanager.KEY_STOP_SERVICE", false)) {
			stopForeground(true);
			stopSelf();
			message = "onStartCommand: stop service";
			AnalyticsHelper.logEvent(this, "service", "stop");
		} else if (!ViewUtils.getPreferenceBoolean(this, "yY7tD3jE4nM0sB7s")) {
			stopForeground(true);
			stopSelf();
			message = "onStartCommand: service disabled in preferences";
			AnalyticsHelper.logEvent(this, "service", "notActivated");
		} else {

			String CHANNEL_ID = "Notification Service";
			// Channels exist only from Android O. Creating a channel whose id already exists does
			// not add a second one, so this runs on every start.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				CharSequence name = getBaseContext().getString(R.string.notificationChannel);
				NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
				mChannel.setSound(null, null);
				mChannel.setShowBadge(false);
				NotificationManager notificationManager = getSystemService(NotificationManager.class);
				notificationManager.createNotificationChannel(mChannel);
			}
			Intent notificationIntent = new Intent(this, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			String pendingText = ViewUtils.getPendingNotificationText(this);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
			builder.setSmallIcon(R.drawable.ic_service_notification);
			builder.setColor(getResources().getColor(R.color.colorPrimary));
			builder.setContentIntent(pendingIntent);
			builder.setOngoing(true);
			String text = getString(R.string.notificationText);
			builder.setContentText(text + pendingText);
			builder.setSound(null, -1);
			notificationBuilder = builder;
			foregroundNotification = notificationBuilder.build();
			Log.d("***_NotiListenerService", "createNotification: " + pendingText);
			// The same id is reused by onNotificationPosted, which rebuilds this notification from
			// notificationBuilder to update the pending text.
			startForeground(452165010, foregroundNotification);

			AnalyticsHelper.logEvent(this, "service", "start");
			message = "onStartCommand: start Service";
		}
		LogHelper.logDebug(this, "***_NotiListenerService", message);
		return START_STICKY;
	}

	/**
	 * This and the lifecycle callbacks below only delegate to super and log the stop-service
	 * setting for debugging.
	 */
	@Override
	public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		super.dump(fd, writer, args);
		LogHelper.logDebug(this, "***_NotiListenerService", "TEST service is dumbed" + " and setting is: " + ViewUtils.getPreferenceBoolean(this, "com.exampledev.notificationmanager.KEY_STOP_SERVICE"));
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		LogHelper.logDebug(this, "***_NotiListenerService", "TEST service is Task Removed" + " and setting is: " + ViewUtils.getPreferenceBoolean(this, "com.exampledev.notificationmanager.KEY_STOP_SERVICE"));
	}

	@Override
	public void onDestroy() {
		LogHelper.logDebug(this, "***_NotiListenerService", "TEST service is being destroyed" + " and setting is: " + ViewUtils.getPreferenceBoolean(this, "com.exampledev.notificationmanager.KEY_STOP_SERVICE"));
		super.onDestroy();
	}

	@Override
	public void onListenerDisconnected() {
		super.onListenerDisconnected();
		LogHelper.logDebug(this, "***_NotiListenerService", "TEST service is disconnected" + " and setting is: " + ViewUtils.getPreferenceBoolean(this, "com.exampledev.notificationmanager.KEY_STOP_SERVICE"));
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogHelper.logDebug(this, "***_NotiListenerService", "TEST service is lowMemory" + " and setting is: " + ViewUtils.getPreferenceBoolean(this, "com.exampledev.notificationmanager.KEY_STOP_SERVICE"));
	}
}
