package com.lordania.umbrella.AllApps;

import android.content.Context;

import b.s.f_2;
import b.s.g;
import b.s.h;

import app.ui.apps.AllAppsDao;
import app.ui.apps.AppDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Creates the AppsTable schema, checks it on open and hands out one shared DAO.
 */
public final class AllAppsDB_Impl extends AllAppsDB {

    public volatile AllAppsDao appDao;

    @Override
    public b.u.a.c_2 e(b.s.a_2 config) {
        final h _openCallback = new h(config, new h.a_2(1) {
            @Override
            public void a(b.u.a.b_2 _db) {
                ((b.u.a.f.a_2) _db).b.execSQL("CREATE TABLE IF NOT EXISTS `AppsTable` (`id` INTEGER NOT NULL, `name` TEXT, `packages` TEXT, `flag` INTEGER NOT NULL, `isSystemApp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                b.u.a.f.a_2 database = (b.u.a.f.a_2) _db;
                // The unique index on packages means two rows can never share the same package
                // name.
                database.b.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AppsTable_packages` ON `AppsTable` (`packages`)");
                database.b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first string passed with the callback below; the two
                // are kept in step by hand.
                database.b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e0b175283d6e652711b73fb43fe63b7f')");
            }

            // Drops AppsTable, so every stored app row is lost.
            @Override
            public void b(b.u.a.b_2 _db) {
                ((b.u.a.f.a_2) _db).b.execSQL("DROP TABLE IF EXISTS `AppsTable`");
                List<g.b_2> callbacks = AllAppsDB_Impl.this.g_3;
                if (callbacks != null) {
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        // Callback entries are only null-checked; a null entry throws
                        // NullPointerException.
                        Objects.requireNonNull(AllAppsDB_Impl.this.g_3.get(_i));
                    }
                }
            }

            @Override
            public void c(b.u.a.b_2 _db) {
                List<g.b_2> callbacks = AllAppsDB_Impl.this.g_3;
                if (callbacks != null) {
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(AllAppsDB_Impl.this.g_3.get(_i));
                    }
                }
            }

            @Override
            public void d(b.u.a.b_2 _db) {
                // The opened database is stored in the field before h runs and before the
                // callbacks are checked.
                AllAppsDB_Impl.this.a = _db;
                AllAppsDB_Impl.this.h(_db);
                List<g.b_2> callbacks = AllAppsDB_Impl.this.g_3;
                if (callbacks != null) {
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(AllAppsDB_Impl.this.g_3.get(_i));
                    }
                }
            }

            @Override
            public void e(b.u.a.b_2 _db) {
            }

            @Override
            public void f(b.u.a.b_2 _db) {
                b.s.m.b_2.a(_db);
            }

            @Override
            public h.b_2 g(b.u.a.b_2 _db) {
                // Expected columns must match the CREATE statement above, including nullability
                // and the primary-key position of id.
                final HashMap<String, b.s.m.c_2.a_2> _columnsAppsTable = new HashMap<String, b.s.m.c_2.a_2>(5);
                _columnsAppsTable.put("id", new b.s.m.c_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsAppsTable.put("name", new b.s.m.c_2.a_2("name", "TEXT", false, 0, null, 1));
                _columnsAppsTable.put("packages", new b.s.m.c_2.a_2("packages", "TEXT", false, 0, null, 1));
                _columnsAppsTable.put("flag", new b.s.m.c_2.a_2("flag", "INTEGER", true, 0, null, 1));
                _columnsAppsTable.put("isSystemApp", new b.s.m.c_2.a_2("isSystemApp", "INTEGER", true, 0, null, 1));
                final HashSet<b.s.m.c_2.b_2> _foreignKeysAppsTable = new HashSet<b.s.m.c_2.b_2>(0);
                final HashSet<b.s.m.c_2.d_2> _indicesAppsTable = new HashSet<b.s.m.c_2.d_2>(1);
                _indicesAppsTable.add(new b.s.m.c_2.d_2("index_AppsTable_packages", true, Arrays.asList("packages")));
                final b.s.m.c_2 _infoAppsTable = new b.s.m.c_2("AppsTable", _columnsAppsTable, _foreignKeysAppsTable, _indicesAppsTable);
                final b.s.m.c_2 _existingAppsTable = b.s.m.c_2.a(_db, "AppsTable");
                // Any difference in columns or indices returns an invalid result carrying both the
                // expected and the found description.
                if (!_infoAppsTable.equals(_existingAppsTable)) {
                    return new h.b_2(false, "AppsTable(com.lordania.umbrella.AllApps.AppsPOJO).\n"
                            + " Expected:\n" + _infoAppsTable + "\n"
                            + " Found:\n" + _existingAppsTable);
                }
                return new h.b_2(true, null);
            }
        }, "e0b175283d6e652711b73fb43fe63b7f", "3e7bfa169fdbe9be59eb596515818d1a");
        Context context = config.b;
        String name = config.c;
        // A null context fails here, before any helper is built.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        b.u.a.f.d_2 factory = (b.u.a.f.d_2) config.a;
        return new b.u.a.f.c_2(context, name, _openCallback);
    }

    @Override
    public f_2 d() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only AppsTable is tracked; there are no shadow tables and no views.
        return new f_2(this, _shadowTablesMap, _viewTables, "AppsTable");
    }

    @Override
    public AllAppsDao getAppDao() {
        // Double-checked locking: the volatile field lets other threads see the finished DAO, and
        // only one AppDaoImpl is created per database.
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
