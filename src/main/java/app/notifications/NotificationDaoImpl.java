/*
 * Room-style dao over NotificationsTable. An insertion adapter binds all thirteen columns of an
 * entity, a deletion adapter binds only the id, and the list queries share one cursor reader.
 * Every read first checks that no suspending transaction is active, runs on the caller's thread,
 * and closes both the cursor and the pooled query in a finally block. Entities are built through
 * the constructor from every column except id, which is assigned afterwards.
 */
package app.notifications;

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

public final class NotificationDaoImpl implements NotificationDao {
    /**
     * Public so DeleteNotificationRunnable can run its own transaction around deleteAdapter.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<NotificationEntity> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<NotificationEntity> deleteAdapter;

    public NotificationDaoImpl(RoomDatabase database) {
        this.database = database;
        // Placeholders are 1-based and follow the column order listed in createQuery, so slot 1 is
        // id and slot 13 is isViewed. Reordering either side without the other puts values in the
        // wrong columns.
        this.insertAdapter = new EntityInsertionAdapter<NotificationEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, NotificationEntity entity) {
                // Each reference-typed field binds NULL when absent instead of a value.
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.id.longValue());
                }
                if (entity.icon == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, entity.icon);
                }
                // notificationID, flag and isViewed are bound without a null check, and each goes
                // through the integer binding.
                statement.bindLong(3, entity.notificationID);
                if (entity.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.title);
                }
                if (entity.titleBig == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.titleBig);
                }
                if (entity.text == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.text);
                }
                if (entity.textBig == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.textBig);
                }
                if (entity.textSub == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.textSub);
                }
                if (entity.textSummery == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.textSummery);
                }
                if (entity.appPackage == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.appPackage);
                }
                // postTime is a boxed Long, so it is unboxed only when present.
                if (entity.postTime == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, entity.postTime.longValue());
                }
                statement.bindLong(12, entity.flag);
                statement.bindLong(13, entity.isViewed);
            }

            // With OR ABORT, a failing constraint, such as a clashing key, makes the statement
            // throw and undoes only that statement's changes.
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `NotificationsTable` (`id`,`icon`,`notificationID`,`title`,`titleBig`,`text`,`textBig`,`textSub`,`textSummery`,`appPackage`,`postTime`,`flag`,`isViewed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Only the id slot is bound, so rows are matched on id alone, whatever the entity's other
        // fields hold. An entity with a null id binds NULL, and since "id = NULL" is never true in
        // SQL, nothing is deleted.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<NotificationEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, NotificationEntity entity) {
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.id.longValue());
                }

            }

            @Override
            public String createQuery() {
                return "DELETE FROM `NotificationsTable` WHERE `id` = ?";
            }
        };
    }


    /**
     * Returns the first matching row, or null when none match. The query has no ORDER BY, so if
     * several rows share a notificationID, which one comes first is not fixed.
     */
    @Override
    public NotificationEntity findByNotificationId(Long notificationID) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM NotificationsTable WHERE notificationID = ?", 1);
        // A null argument binds NULL, which no row equals, so the result is null.
        if (notificationID == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, notificationID);
        }
        // Throws if called inside a suspending Room transaction on this thread, before any cursor
        // is opened.
        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first; null means no cancellation
        // signal.
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are resolved by name once, so the table's column order does not
            // matter; a missing column throws here rather than misreading data.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            int _cursorIndexOfNotificationID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationID");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfTitleBig = CursorUtil.getColumnIndexOrThrow(_cursor, "titleBig");
            int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            int _cursorIndexOfTextBig = CursorUtil.getColumnIndexOrThrow(_cursor, "textBig");
            int _cursorIndexOfTextSub = CursorUtil.getColumnIndexOrThrow(_cursor, "textSub");
            int _cursorIndexOfTextSummery = CursorUtil.getColumnIndexOrThrow(_cursor, "textSummery");
            int _cursorIndexOfAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "appPackage");
            int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "postTime");
            int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
            int _cursorIndexOfIsViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewed");
            NotificationEntity entity = null;
            // Only the first row is read; any further rows are ignored.
            if (_cursor.moveToFirst()) {
                byte[] _tmpIcon;
                _tmpIcon = _cursor.getBlob(_cursorIndexOfIcon);
                long _tmpNotificationID;
                _tmpNotificationID = _cursor.getLong(_cursorIndexOfNotificationID);
                String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                String _tmpTitleBig;
                _tmpTitleBig = _cursor.getString(_cursorIndexOfTitleBig);
                String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                String _tmpTextBig;
                _tmpTextBig = _cursor.getString(_cursorIndexOfTextBig);
                String _tmpTextSub;
                _tmpTextSub = _cursor.getString(_cursorIndexOfTextSub);
                String _tmpTextSummery;
                _tmpTextSummery = _cursor.getString(_cursorIndexOfTextSummery);
                String _tmpAppPackage;
                _tmpAppPackage = _cursor.getString(_cursorIndexOfAppPackage);
                Long _tmpPostTime;
                // isNull is checked because getLong would turn NULL into 0. The blob and string
                // reads already give null for NULL.
                if (_cursor.isNull(_cursorIndexOfPostTime)) {
                    _tmpPostTime = null;
                } else {
                    _tmpPostTime = _cursor.getLong(_cursorIndexOfPostTime);
                }
                int _tmpFlag;
                _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
                int _tmpIsViewed;
                _tmpIsViewed = _cursor.getInt(_cursorIndexOfIsViewed);
                // The constructor has no id parameter, so id is read and assigned separately
                // afterwards.
                entity = new NotificationEntity(_tmpIcon, _tmpNotificationID, _tmpTitle, _tmpTitleBig, _tmpText, _tmpTextBig, _tmpTextSub, _tmpTextSummery, _tmpAppPackage, _tmpPostTime, _tmpFlag, _tmpIsViewed);
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                entity.id = _tmpId;
            }
            return entity;
        } finally {
            // Closing the cursor and releasing the pooled statement in finally happens even when
            // reading throws, so the shared query pool gets the statement back.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The row with this id, or null when there is none.
     */
    @Override
    public NotificationEntity findById(Long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM NotificationsTable WHERE id = ?", 1);
        // There is no null branch here, so id must be non-null: it is unboxed when bound.
        _statement.bindLong(1, id);
        final List<NotificationEntity> _rows = readNotifications(_statement);
        // Reuses the list reader and keeps only the first row; an empty list means no match.
        return _rows.isEmpty() ? null : _rows.get(0);
    }

    @Override
    public List<NotificationEntity> findByFlag(int flag) {
        // Newest id first: rows with ids 3, 7 and 5 carrying the flag come back as 7, 5, 3.
        final String _sql = "SELECT * FROM NotificationsTable WHERE flag = ? order by id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, flag);
        return readNotifications(_statement);
    }

    @Override
    public List<NotificationEntity> findNotificationsByAppPackage(String appPackage) {
        // Rows come back with the highest id first, like findByFlag.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM NotificationsTable WHERE appPackage = ? order by id desc", 1);
        // A null package binds NULL, which no row equals, so the list comes back empty.
        if (appPackage == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, appPackage);
        }
        return readNotifications(_statement);
    }

    @Override
    public void insert(NotificationEntity notification) {
        // Fails before the transaction begins if a suspending transaction is active.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If the adapter throws, setTransactionSuccessful is skipped, endTransaction rolls
            // back, and the exception reaches the caller.
            insertAdapter.insert(notification);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Shared by findById, findByFlag and findNotificationsByAppPackage. It consumes the given
     * statement and releases it in finally, so callers must not reuse the statement afterwards.
     * Rows keep the cursor's order, so each query's ORDER BY carries through to the list.
     */
    private List<NotificationEntity> readNotifications(RoomSQLiteQuery _statement) {
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfNotificationID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationID");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTitleBig = CursorUtil.getColumnIndexOrThrow(_cursor, "titleBig");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfTextBig = CursorUtil.getColumnIndexOrThrow(_cursor, "textBig");
            final int _cursorIndexOfTextSub = CursorUtil.getColumnIndexOrThrow(_cursor, "textSub");
            final int _cursorIndexOfTextSummery = CursorUtil.getColumnIndexOrThrow(_cursor, "textSummery");
            final int _cursorIndexOfAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "appPackage");
            final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "postTime");
            final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
            final int _cursorIndexOfIsViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewed");
            // The capacity is the row count, so the list does not grow while filling; zero rows
            // give an empty list, never null.
            final List<NotificationEntity> _result = new ArrayList<NotificationEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and
            // returns false after the last.
            while (_cursor.moveToNext()) {
                final NotificationEntity _item;
                final byte[] _tmpIcon;
                _tmpIcon = _cursor.getBlob(_cursorIndexOfIcon);
                final long _tmpNotificationID;
                _tmpNotificationID = _cursor.getLong(_cursorIndexOfNotificationID);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpTitleBig;
                _tmpTitleBig = _cursor.getString(_cursorIndexOfTitleBig);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                final String _tmpTextBig;
                _tmpTextBig = _cursor.getString(_cursorIndexOfTextBig);
                final String _tmpTextSub;
                _tmpTextSub = _cursor.getString(_cursorIndexOfTextSub);
                final String _tmpTextSummery;
                _tmpTextSummery = _cursor.getString(_cursorIndexOfTextSummery);
                final String _tmpAppPackage;
                _tmpAppPackage = _cursor.getString(_cursorIndexOfAppPackage);
                final Long _tmpPostTime;
                // Same NULL handling as in findByNotificationId: without isNull, a missing
                // postTime would read as 0.
                if (_cursor.isNull(_cursorIndexOfPostTime)) {
                    _tmpPostTime = null;
                } else {
                    _tmpPostTime = _cursor.getLong(_cursorIndexOfPostTime);
                }
                final int _tmpFlag;
                _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
                final int _tmpIsViewed;
                _tmpIsViewed = _cursor.getInt(_cursorIndexOfIsViewed);
                _item = new NotificationEntity(_tmpIcon, _tmpNotificationID, _tmpTitle, _tmpTitleBig, _tmpText, _tmpTextBig, _tmpTextSub, _tmpTextSummery, _tmpAppPackage, _tmpPostTime, _tmpFlag, _tmpIsViewed);
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                // Assigned after construction because the constructor has no id parameter.
                _item.id = _tmpId;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
