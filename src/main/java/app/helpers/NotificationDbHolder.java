/*
 * Opens the Room notification database under a fixed file name and exposes its dao for duplicate
 * checks and inserts. Main-thread queries are allowed, so every call here runs synchronously on
 * the caller's thread. Only one of activity and context is set, depending on the constructor, so
 * code that needs the activity must use the Activity form.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;

import com.lordania.umbrella.Notifications.NotificationDB;

import app.notifications.NotificationDao;
import app.notifications.NotificationEntity;

public class NotificationDbHolder {
    public Activity activity;
    public Context context;
    public NotificationDB db;
    public NotificationDao dao;

    public NotificationDbHolder(Activity activity) {
        this.activity = activity;
        db = Room.databaseBuilder(activity,
                NotificationDB.class, "wugx$PZ[!5c)8TZt")
                .allowMainThreadQueries()
                .build();
        dao = db.notificationDao();
    }

    public NotificationDbHolder(Context context) {
        this.context = context;
        db = Room.databaseBuilder(context,
                NotificationDB.class, "wugx$PZ[!5c)8TZt")
                .allowMainThreadQueries()
                .build();
        dao = db.notificationDao();
    }

    /**
     * True when a stored row has this notification id and the same title and text.
     */
    public boolean isDuplicated(long notificationID, String title, String text) {
        // The three values fill the placeholders in order. moveToFirst is true as soon as one row
        // matches.
        Cursor cursor = db.query("SELECT id FROM NotificationsTable WHERE notificationID = ? AND title = ? AND text = ?",
                new Object[]{notificationID, title, text});
        try {
            return cursor.moveToFirst();
        } finally {
            // Closes the cursor whether moveToFirst returns or throws.
            cursor.close();
        }
    }

    /**
     * Does not call isDuplicated itself, so a caller that wants to skip repeats must check first.
     */
    public void saveEntry(NotificationEntity notification) {
        dao.insert(notification);
    }
}
