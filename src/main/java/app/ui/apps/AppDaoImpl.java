/*
 * Implements AllAppsDao on Room by hand for AppsTable, with columns id, name, packages, flag and
 * isSystemApp. Writes go through two Room statement adapters, each inside its own transaction, and
 * reads run SQL through DBUtil and map each cursor row to an AppEntity, finding columns by name.
 * Every call runs synchronously on the caller's thread after asserting it is not inside a
 * suspending transaction. getAppFlag is built on getAppByPackage.
 */
package app.ui.apps;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class AppDaoImpl implements AllAppsDao {
  public final RoomDatabase database;

  /**
   * Holds the INSERT text and how an AppEntity fills its five placeholders.
   */
  public final EntityInsertionAdapter<AppEntity> insertionAdapter;

  /**
   * Holds the UPDATE text; handle() binds the entity and runs the statement.
   */
  public final EntityDeletionOrUpdateAdapter<AppEntity> updateAdapter;

  public AppDaoImpl(RoomDatabase __db) {
    database = __db;
    insertionAdapter = new EntityInsertionAdapter<AppEntity>(__db) {
      @Override
      public String createQuery() {
      // Placeholders 1 to 5 follow the column list, and bind() binds them in that order. OR ABORT
      // makes a constraint violation fail this statement with an exception.
      return "INSERT OR ABORT INTO `AppsTable` (`id`,`name`,`packages`,`flag`,`isSystemApp`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEntity value) {
        // Nullable fields bind NULL explicitly instead of passing null to bindLong or bindString.
        if(value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.packageNames == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.packageNames);
        }
        // flag and isSystemApp are primitive ints, so they are always bound as numbers.
        stmt.bindLong(4, value.flag);
        stmt.bindLong(5, value.isSystemApp);
      }
    };
    updateAdapter = new EntityDeletionOrUpdateAdapter<AppEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and matched in WHERE, so the row keeps its id; OR REPLACE deletes any
        // other row that a uniqueness clash with the new values would hit.
        return "UPDATE OR REPLACE `AppsTable` SET `id` = ?,`name` = ?,`packages` = ?,`flag` = ?,`isSystemApp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEntity value) {
        if(value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.packageNames == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.packageNames);
        }
        stmt.bindLong(4, value.flag);
        stmt.bindLong(5, value.isSystemApp);
        // Placeholder 6 is the WHERE id; with a null id, id = NULL matches no row, so nothing is
        // updated.
        if(value.id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.id);
        }
      }
    };
  }
  @Override
  public void insert(final AppEntity appEntity) {
    // setTransactionSuccessful() is reached only when insert(appEntity) did not throw.
    // endTransaction() runs in every case.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(appEntity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
  @Override
  public void update(final AppEntity appEntity) {
    // Same transaction pattern as insert; an entity whose id matches no row changes nothing and
    // raises no error.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      updateAdapter.handle(appEntity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
  /**
   * The stored flag of the package, or 0 when the package is not stored.
   */
  @Override
  public int getAppFlag(final String packageNames) {
    // A stored flag of 0 and a missing package both give 0, so callers can't tell them apart from
    // this result.
    final AppEntity app = getAppByPackage(packageNames);
    return app == null ? 0 : app.flag;
  }
  @Override
  public List<AppEntity> getAllApps() {
    // Sorted by name ascending, then system apps (1) before others (0) on equal names; two rows
    // named "Phone" list the system one first.
    final String _sql = "SELECT * FROM AppsTable Order By name asc,isSystemApp DESC";
    // No bound arguments; the pooled statement is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database,_statement, false, null);
    try {
      // Columns are found by name, so their order in SELECT * doesn't matter; a missing column
      // throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPackageNames = CursorUtil.getColumnIndexOrThrow(_cursor, "packages");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfIsSystemApp = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystemApp");
      // Sized to the row count; an empty table gives an empty list, never null.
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
        // The constructor takes no id, so the id is set on the object afterwards.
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
      // The cursor is closed and the statement released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AppEntity getAppByPackage(final String packageNames) {
    final String _sql = "SELECT * FROM AppsTable WHERE packages = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null package binds NULL, and packages = NULL matches no row, so the result is then null.
    if (packageNames == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageNames);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database,_statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPackageNames = CursorUtil.getColumnIndexOrThrow(_cursor, "packages");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfIsSystemApp = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystemApp");
      final AppEntity _result;
      // Only the first row is read when several rows share the package name; no row gives null.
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
      _statement.release();
    }
  }
}
