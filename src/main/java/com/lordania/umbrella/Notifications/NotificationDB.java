package com.lordania.umbrella.Notifications;

import androidx.room.RoomDatabase;

import app.notifications.NotificationDao;

/**
 * Database holding the stored notifications, reached through notificationDao.
 */
public abstract class NotificationDB extends RoomDatabase {
    public abstract NotificationDao notificationDao();
}
