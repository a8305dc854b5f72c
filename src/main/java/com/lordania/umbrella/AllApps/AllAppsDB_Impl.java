/*
 * Implements the abstract database for a single table, AppsTable. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, opens and validates that table, then passes it to
 * the configured helper factory. The CREATE statements and the expected TableInfo in
 * onValidateSchema describe the same schema and must change together, or opening an existing file
 * fails validation. The invalidation tracker watches AppsTable, clearAllTables empties it, and
 * getAppDao lazily builds one DAO bound to this instance.
 */
package com.lordania.umbrella.AllApps;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.ui.apps.AllAppsDao;
import app.ui.apps.AppDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class AllAppsDB_Impl extends AllAppsDB {

    /**
     * Written once under the lock in getAppDao; volatile lets the unlocked first read see a fully
     * built DAO.
     */
    public volatile AllAppsDao appDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 passed to the delegate is the schema version; RoomOpenHelper checks it and the
        // identity hashes below against the file on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is the not-null primary key, name and packages may be NULL, and flag and
                // isSystemApp are not-null integers, matching the columns checked in
                // onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AppsTable` (`id` INTEGER NOT NULL, `name` TEXT, `packages` TEXT, `flag` INTEGER NOT NULL, `isSystemApp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Only one row may hold a given non-null packages value; SQLite still lets several
                // rows store NULL there, since NULLs never compare equal in a unique index.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AppsTable_packages` ON `AppsTable` (`packages`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Fixed key 42 with INSERT OR REPLACE keeps exactly one row in room_master_table,
                // holding the same hash that is passed to RoomOpenHelper after the delegate.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e0b175283d6e652711b73fb43fe63b7f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `AppsTable`");
                List<RoomDatabase.Callback> callbacks = AllAppsDB_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(AllAppsDB_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                List<RoomDatabase.Callback> callbacks = AllAppsDB_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(AllAppsDB_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The opened database is stored in the field before internalInitInvalidationTracker runs and before the
                // callbacks are checked.
                AllAppsDB_Impl.this.mDatabase = _db;
                AllAppsDB_Impl.this.internalInitInvalidationTracker(_db);
                List<RoomDatabase.Callback> callbacks = AllAppsDB_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(AllAppsDB_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Clears any FTS sync triggers after a migration; this schema declares no FTS
                // tables of its own.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column takes name, type, not-null, primary-key position, default and
                // creation source; only id has position 1, and any change to the CREATE statement
                // needs the same change here.
                final HashMap<String, TableInfo.Column> _columnsAppsTable = new HashMap<String, TableInfo.Column>(5);
                _columnsAppsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsAppsTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsAppsTable.put("packages", new TableInfo.Column("packages", "TEXT", false, 0, null, 1));
                _columnsAppsTable.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, 1));
                _columnsAppsTable.put("isSystemApp", new TableInfo.Column("isSystemApp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAppsTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAppsTable = new HashSet<TableInfo.Index>(1);
                _indicesAppsTable.add(new TableInfo.Index("index_AppsTable_packages", true, Arrays.asList("packages")));
                final TableInfo _infoAppsTable = new TableInfo("AppsTable", _columnsAppsTable, _foreignKeysAppsTable, _indicesAppsTable);
                // Reads the columns, foreign keys and indices the file actually has, so a missing
                // unique index on packages also makes the comparison fail.
                final TableInfo _existingAppsTable = TableInfo.read(_db, "AppsTable");
                if (!_infoAppsTable.equals(_existingAppsTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "AppsTable(com.lordania.umbrella.AllApps.AppsPOJO).\n"
                            + " Expected:\n" + _infoAppsTable + "\n"
                            + " Found:\n" + _existingAppsTable);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e0b175283d6e652711b73fb43fe63b7f", "3e7bfa169fdbe9be59eb596515818d1a");
        Context context = config.context;
        String name = config.name;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        SupportSQLiteOpenHelper.Factory factory = config.sqliteOpenHelperFactory;
        // A null name from the configuration gives an in-memory database instead of a file.
        return factory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(_openCallback).build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views exist, so AppsTable is the only table whose changes notify
        // observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AppsTable");
    }

    @Override
    public void clearAllTables() {
        // The writable database is opened before the transaction begins; if the DELETE throws,
        // endTransaction runs without the success mark and rolls the delete back.
        SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            _db.execSQL("DELETE FROM `AppsTable`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public AllAppsDao getAppDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // null check inside the lock stops two threads from each building one.
        if (appDao != null) {
            return appDao;
        } else {
            synchronized (this) {
                if (appDao == null) {
                    appDao = new AppDaoImpl(this);
                }
                return appDao;
            }
        }
    }
}
