/*
 * Declares the Room database whose only data access is one abstract DAO getter.
 */
package com.lordania.umbrella.AllApps;

import androidx.room.RoomDatabase;

import app.ui.apps.AllAppsDao;

public abstract class AllAppsDB extends RoomDatabase {
    public abstract AllAppsDao getAppDao();
}
