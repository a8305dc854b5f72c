/*
 * Shows one stored notification in detail. It reads a row id and a package name from the launching
 * Intent, loads that row from the notification Room database, and fills the title, text, big text,
 * post time, icon and app name views. The app name comes from a second Room database of apps and
 * falls back to the package name on any failure. Three handlers taking a View open AppActivity for
 * the package, launch the source app, or ask for confirmation and delete the row through
 * DeleteNotificationRunnable.
 */
package com.lordania.umbrella;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.ui.apps.AllAppsDao;
import app.helpers.DeleteNotificationRunnable;
import app.helpers.LogHelper;
import app.helpers.NotificationDbHolder;
import app.notifications.NotificationDao;
import app.notifications.NotificationEntity;
import app.ui.util.ViewUtils;

import com.lordania.umbrella.AllApps.AllAppsDB;
import com.lordania.umbrella.Notifications.NotificationDB;

import java.text.DateFormat;

public class NotificationActivity extends AppCompatActivity {
	/**
	 * Row id in the notification database, read from the intent; it is 0 when the extra is
	 * missing.
	 */
	public Long notificationId;
	public String packageName;
	public TextView titleView, contentView, bigContentView, timeView, appNameView;
	public ImageView iconView;
	public NotificationEntity notification;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		if (getIntent() != null) {
			Intent i = getIntent();
			notificationId = i.getLongExtra("appdev.umbrella.cT5aC1hS", 0);
			packageName = i.getStringExtra("appdev.umbrella.zW7mL1tA");
			Log.d("***_NotiActivity", "onCreate: id: " + notificationId + " package: " + packageName);
		} else {
			LogHelper.logDebug(this, "***_NotiActivity", "intent is null");
			Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
			onBackPressed();
		}

		appNameView = findViewById(R.id.textViewAppName);
		titleView = findViewById(R.id.textViewAppTitle);
		contentView = findViewById(R.id.textViewContent);
		bigContentView = findViewById(R.id.textViewBigContent);
		timeView = findViewById(R.id.textViewPackageName);
		iconView = findViewById(R.id.imageViewAppIcon);

		// Builds its own Room instance with main-thread queries allowed, because the lookup runs
		// synchronously inside onCreate. It is closed right after findById.
		RoomDatabase.Builder<NotificationDB> notificationDbBuilder = Room.databaseBuilder(this, NotificationDB.class, "wugx$PZ[!5c)8TZt");
		// allow main-thread queries
		notificationDbBuilder.allowMainThreadQueries();
		NotificationDB notificationDB = notificationDbBuilder.build();
		NotificationDao notificationDao = notificationDB.notificationDao();

		PackageManager packageManager = getPackageManager();
		Drawable icon = null;
		// A package that is not installed throws NameNotFoundException and leaves icon null, so
		// the generic ic_android drawable is shown instead.
		try {
			ApplicationInfo applicationInfo = packageManager.getPackageInfo(packageName,
					0).applicationInfo;
			icon = applicationInfo.loadIcon(packageManager);
		} catch (PackageManager.NameNotFoundException ignored) {
		}

		if (icon != null) {
			iconView.setImageDrawable(icon);
		} else {
			iconView.setImageResource(R.drawable.ic_android);
		}
		notification = notificationDao.findById(notificationId);
		notificationDB.close();
		// A list loaded before this row was deleted can still open it; there is nothing to show.
		if (notification == null) {
			Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		titleView.setText(notification.title);
		contentView.setText(notification.text);
		// When text and big text are equal, the big view gets four newlines instead, so the same
		// words are not shown twice while the view still takes up a few lines.
		bigContentView.setText(!notification.text.equals(notification.textBig) ? notification.textBig : "\n\n\n\n");

		// The inner catch covers the app lookup failing, such as a null row making .name throw;
		// allAppsDB.close still runs after it. The outer catch covers building or opening the
		// database. Both fall back to the raw package name.
		try {
			RoomDatabase.Builder<AllAppsDB> allAppsDbBuilder = Room.databaseBuilder(NotificationActivity.this, AllAppsDB.class, "wugZ$PZ[!9c)8TZt");
			// allow main-thread queries
			allAppsDbBuilder.allowMainThreadQueries();
			AllAppsDB allAppsDB = allAppsDbBuilder.build();
			AllAppsDao appDao = allAppsDB.getAppDao();
			try {
				String appName = appDao.getAppByPackage(packageName).name;
				appNameView.setText(appName);
			} catch (Exception e) {
				appNameView.setText(packageName);
				e.printStackTrace();
			}
			allAppsDB.close();
		} catch (Exception e) {
			appNameView.setText(packageName);
			e.printStackTrace();
		}
		// postTime is epoch milliseconds from StatusBarNotification.getPostTime. DateFormat.format
		// accepts the Long as a Number of milliseconds and renders it in medium date and time
		// style for the device locale.
		DateFormat dateformat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		Long time = notification.postTime;
		String date = dateformat.format(time);
		Log.d("***_Utililties", "longDateTimeFormatter: " + date);
		timeView.setText(date);
	}

	public void btnOpenAppSetting(View v) {
		Intent i = new Intent(this, AppActivity.class);
		// Reuses the package-name extra key that onCreate reads from its own intent.
		i.putExtra("appdev.umbrella.zW7mL1tA", packageName);
		startActivity(i);
	}

	public void btnOpenNotification(View v) {
		// getLaunchIntentForPackage gives null for a package with no launcher activity, and
		// startActivity then throws. Either that or a missing activity lands in the catch, which
		// shows the no-app dialog.
		try {
			Intent intent = getPackageManager()
					.getLaunchIntentForPackage(packageName);
			startActivity(intent);
		} catch (Exception e) {
			ViewUtils.createAlertDialog(this, R.string.noAppFound, R.string.ok, null).show();
		}
	}

	public void btnDelete(View v) {
		NotificationDbHolder notificationDbHolder = new NotificationDbHolder(this);

		// Nothing is deleted unless the user confirms; the runnable receives the entity loaded in
		// onCreate and a fresh NotificationDbHolder.
		ViewUtils.createYesNoDialog(this, R.drawable.ic_delete, R.string.delete_notification_msg, R.string.delete, R.string.cancel,
				new DeleteNotificationRunnable(notificationDbHolder, notification), null, null).show();
	}


}
