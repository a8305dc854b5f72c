/*
 * Builds the Room open helper for a one-table schema at version 1. On first open it creates
 * NotificationsTable, on validation it compares the live table with the expected columns, and it
 * points the invalidation tracker at that table. The identity hash written into room_master_table
 * must equal the hashes handed to RoomOpenHelper, or Room refuses to open the file. clearAllTables
 * empties the table inside a transaction, and notificationDao lazily builds one
 * NotificationDaoImpl that every caller shares.
 */
package com.lordania.umbrella.Notifications;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.notifications.NotificationDao;
import app.notifications.NotificationDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Creates the NotificationsTable schema, checks it on open and hands out one shared DAO.
 */
public final class NotificationDB_Impl extends NotificationDB {

    /**
     * Volatile so that a thread skipping the lock in notificationDao still sees a fully built DAO
     * once another thread has published it.
     */
    public volatile NotificationDao notificationDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 given to the delegate is the schema version, and a file on another version goes
        // through Room's migration path instead of createAllTables.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // AUTOINCREMENT makes SQLite assign ids it never reuses, so an entity inserted
                // with a null id gets a fresh one; only notificationID, flag and isViewed reject
                // NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationsTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `icon` BLOB, `notificationID` INTEGER NOT NULL, `title` TEXT, `titleBig` TEXT, `text` TEXT, `textBig` TEXT, `textSub` TEXT, `textSummery` TEXT, `appPackage` TEXT, `postTime` INTEGER, `flag` INTEGER NOT NULL, `isViewed` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // On each later open, RoomOpenHelper compares this stored hash with the identity
                // hash passed below and refuses a file whose hash differs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '90c165b3005864009d23b05f3ae08330')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the entity table, and room_master_table stays.
                _db.execSQL("DROP TABLE IF EXISTS `NotificationsTable`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the opened database in the base class field before change tracking is
                // started on it.
                NotificationDB_Impl.this.mDatabase = _db;
                NotificationDB_Impl.this.internalInitInvalidationTracker(_db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS sync triggers after a migration, though no FTS table is
                // declared here.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Rebuilds the expected table. Each notNull flag must match the NOT NULL in
                // createAllTables, and only id has primary key position 1, since 0 marks a column
                // outside the key.
                final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(13);
                _columns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columns.put("icon", new TableInfo.Column("icon", "BLOB", false, 0, null, 1));
                _columns.put("notificationID", new TableInfo.Column("notificationID", "INTEGER", true, 0, null, 1));
                _columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columns.put("titleBig", new TableInfo.Column("titleBig", "TEXT", false, 0, null, 1));
                _columns.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
                _columns.put("textBig", new TableInfo.Column("textBig", "TEXT", false, 0, null, 1));
                _columns.put("textSub", new TableInfo.Column("textSub", "TEXT", false, 0, null, 1));
                _columns.put("textSummery", new TableInfo.Column("textSummery", "TEXT", false, 0, null, 1));
                _columns.put("appPackage", new TableInfo.Column("appPackage", "TEXT", false, 0, null, 1));
                _columns.put("postTime", new TableInfo.Column("postTime", "INTEGER", false, 0, null, 1));
                _columns.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, 1));
                _columns.put("isViewed", new TableInfo.Column("isViewed", "INTEGER", true, 0, null, 1));
                final TableInfo _info = new TableInfo("NotificationsTable", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existing = TableInfo.read(_db, "NotificationsTable");
                // TableInfo equality compares columns, foreign keys and indices, so an added,
                // missing or retyped column fails validation, and the message shows both
                // descriptions.
                if (!_info.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "NotificationsTable.\n"
                            + " Expected:\n" + _info + "\n"
                            + " Found:\n" + _existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "90c165b3005864009d23b05f3ae08330", "90c165b3005864009d23b05f3ae08330");
        // Checked before the helper is built, because the SupportSQLite configuration builder
        // needs a context.
        Context context = config.context;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // config.name is passed through unchanged, and with the framework helper factory a null
        // name gives an in-memory database.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(config.name).callback(_openCallback).build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow or view tables, so observers hear only about writes to
        // NotificationsTable.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "NotificationsTable");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            // DELETE keeps the table and its AUTOINCREMENT counter, so if the highest id ever used
            // was 10, the next insert after clearing still gets 11.
            _db.execSQL("DELETE FROM `NotificationsTable`");
            setTransactionSuccessful();
        } finally {
            // Runs in finally, so the delete is rolled back whenever setTransactionSuccessful was
            // not reached.
            endTransaction();
        }
    }

    @Override
    public NotificationDao notificationDao() {
        // Fast path without the lock once the DAO exists. The second null check inside the lock
        // stops two racing threads from each building a DAO.
        if (notificationDao != null) {
            return notificationDao;
        }
        synchronized (this) {
            if (notificationDao == null) {
                notificationDao = new NotificationDaoImpl(this);
            }
            return notificationDao;
        }
    }
}
