package app.helpers;

import android.app.Activity;
import android.content.Context;

import androidx.room.Room;

import com.lordania.umbrella.Notifications.NotificationDB;

import app.notifications.NotificationDao;

/**
 * Opens the notification database and keeps its DAO. allowMainThreadQueries lets callers query on
 * the UI thread.
 */
public class NotificationDbHolder {
    public Activity activity;
    public Context context;
    public NotificationDB db;
    public NotificationDao dao;

    public NotificationDbHolder(Activity activity) {
        // Only activity is set here; context stays null.
        this.activity = activity;
        // The same database name is used in every place, so all holders open the same file.
        db = Room.databaseBuilder(activity,
                NotificationDB.class, "wugx$PZ[!5c)8TZt")
                .allowMainThreadQueries()
                .build();
        dao = db.notificationDao();
    }

    public NotificationDbHolder(Context context) {
        // Only context is set here; activity stays null.
        this.context = context;
        db = Room.databaseBuilder(context,
                NotificationDB.class, "wugx$PZ[!5c)8TZt")
                .allowMainThreadQueries()
                .build();
        dao = db.notificationDao();
    }
}
