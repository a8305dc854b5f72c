package app.ui.apps;

import android.database.Cursor;

import b.q.m;
import b.s.g;
import b.s.i;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AllAppsDao over AppsTable. Reads look up columns by name, so the table's column order does not
 * matter.
 */
public final class AppDaoImpl implements AllAppsDao {
  public final g database;

  public final b.s.c_2<AppEntity> insertionAdapter;

  public final b.s.b_2<AppEntity> updateAdapter;

  public AppDaoImpl(g __db) {
    database = __db;
    insertionAdapter = new b.s.c_2<AppEntity>(__db) {
      @Override
      public String c() {
      // Placeholders 1 to 5 follow the column list, and e() binds them in that order. OR ABORT
      // makes a constraint violation fail this statement with an exception.
      return "INSERT OR ABORT INTO `AppsTable` (`id`,`name`,`packages`,`flag`,`isSystemApp`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void e(b.u.a.f.f_2 stmt, AppEntity value) {
        // Nullable fields bind NULL. flag and isSystemApp are primitives and are always bound.
        if(value.id == null) {
          stmt.b.bindNull(1);
        } else {
          stmt.b.bindLong(1, value.id);
        }
        if (value.name == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.name);
        }
        if (value.packageNames == null) {
          stmt.b.bindNull(3);
        } else {
          stmt.b.bindString(3, value.packageNames);
        }
        stmt.b.bindLong(4, (long) value.flag);
        stmt.b.bindLong(5, (long) value.isSystemApp);
      }
    };
    new AtomicBoolean(false);
    updateAdapter = new b.s.b_2<AppEntity>(__db) {
      @Override
      public String c() {
        // value.id fills both placeholder 1 and placeholder 6, so the id itself never changes.
        // With a null id, "id = NULL" matches no row and nothing is updated.
        return "UPDATE OR REPLACE `AppsTable` SET `id` = ?,`name` = ?,`packages` = ?,`flag` = ?,`isSystemApp` = ? WHERE `id` = ?";
      }

      @Override
      public void e(b.u.a.f.f_2 stmt, AppEntity value) {
        if(value.id == null) {
          stmt.b.bindNull(1);
        } else {
          stmt.b.bindLong(1, value.id);
        }
        if (value.name == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.name);
        }
        if (value.packageNames == null) {
          stmt.b.bindNull(3);
        } else {
          stmt.b.bindString(3, value.packageNames);
        }
        stmt.b.bindLong(4, (long) value.flag);
        stmt.b.bindLong(5, (long) value.isSystemApp);
        if(value.id == null) {
          stmt.b.bindNull(6);
        } else {
          stmt.b.bindLong(6, value.id);
        }
      }
    };
  }
  @Override
  public void insert(final AppEntity appEntity) {
    // k() is reached only when f(appEntity) did not throw. f() runs in every case.
    database.b();
    database.c();
    try {
      insertionAdapter.f(appEntity);
      database.k();
    } finally {
      database.f();
    }
  }
  @Override
  public List<AppEntity> getAllApps() {
    // Sorted by name, then by isSystemApp descending, so among equal names a system app (1) comes
    // before a user app (0).
    final String _sql = "SELECT * FROM AppsTable Order By name asc,isSystemApp DESC";
    final i _statement = i.Q(_sql, 0);
    database.b();
    final Cursor _cursor = b.s.m.b_2.b(database,_statement, false, null);
    try {
      final int _cursorIndexOfId = m.z(_cursor, "id");
      final int _cursorIndexOfName = m.z(_cursor, "name");
      final int _cursorIndexOfPackageNames = m.z(_cursor, "packages");
      final int _cursorIndexOfFlag = m.z(_cursor, "flag");
      final int _cursorIndexOfIsSystemApp = m.z(_cursor, "isSystemApp");
      final List<AppEntity> _result = new ArrayList<AppEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPackageNames;
        _tmpPackageNames = _cursor.getString(_cursorIndexOfPackageNames);
        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        final int _tmpIsSystemApp;
        _tmpIsSystemApp = _cursor.getInt(_cursorIndexOfIsSystemApp);
        // The constructor takes no id, so it is set afterwards. A NULL column stays null.
        final AppEntity _item = new AppEntity(_tmpName,_tmpPackageNames,_tmpFlag,_tmpIsSystemApp);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the statement are released even when mapping throws.
      _cursor.close();
      _statement.U();
    }
  }

  /**
   * Returns only the first matching row, or null when there is none. A null argument binds NULL,
   * and "packages = NULL" matches nothing, so the result is then null.
   */
  @Override
  public AppEntity getAppByPackage(final String packageNames) {
    final String _sql = "SELECT * FROM AppsTable WHERE packages = ?";
    final i _statement = i.Q(_sql, 1);
    int _argIndex = 1;
    if (packageNames == null) {
      _statement.S(_argIndex);
    } else {
      _statement.T(_argIndex, packageNames);
    }
    database.b();
    final Cursor _cursor = b.s.m.b_2.b(database,_statement, false, null);
    try {
      final int _cursorIndexOfId = m.z(_cursor, "id");
      final int _cursorIndexOfName = m.z(_cursor, "name");
      final int _cursorIndexOfPackageNames = m.z(_cursor, "packages");
      final int _cursorIndexOfFlag = m.z(_cursor, "flag");
      final int _cursorIndexOfIsSystemApp = m.z(_cursor, "isSystemApp");
      final AppEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPackageNames;
        _tmpPackageNames = _cursor.getString(_cursorIndexOfPackageNames);
        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        final int _tmpIsSystemApp;
        _tmpIsSystemApp = _cursor.getInt(_cursorIndexOfIsSystemApp);
        _result = new AppEntity(_tmpName,_tmpPackageNames,_tmpFlag,_tmpIsSystemApp);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.id = _tmpId;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.U();
    }
  }
}
