/*
 * Maps DateInfo objects to rows of the HistoryBean table through a Room database. The constructor
 * prepares three statement adapters for insert-or-replace, delete and update, each binding
 * DateInfo fields to numbered placeholders in the same column order. delete and update run their
 * adapter inside a transaction, while getAll and getByUuid run queries and copy each cursor row
 * into a new DateInfo. Each of the four public methods checks it is off the main thread before
 * touching the database.
 */
package app.util;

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

import app.picker.model.DateInfo;

public final class HistoryDaoImpl implements HistoryDao {

    /**
     * This database owns the adapters' statements and the transactions opened by delete and
     * update.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<DateInfo> __insertionAdapterOfHistoryBean;

    public final EntityDeletionOrUpdateAdapter<DateInfo> __deletionAdapterOfHistoryBean;

    public final EntityDeletionOrUpdateAdapter<DateInfo> __updateAdapterOfHistoryBean;

    public HistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHistoryBean = new EntityInsertionAdapter<DateInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores a uuid of 0 as NULL, and OR REPLACE overwrites a row that
                // conflicts on a unique or primary-key column instead of failing.
                return "INSERT OR REPLACE INTO `HistoryBean` (`uuid`,`formula`,`result`,`timeText`,`resultType`,`remarks`,`lockState`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DateInfo value) {
                // Placeholders are 1-based and follow the column list above; nullable strings go
                // through bindNull because bindString rejects null.
                stmt.bindLong(1, value.uuid);
                if (value.formula == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.formula);
                }
                if (value.result == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.result);
                }
                if (value.timeText == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.timeText);
                }
                if (value.resultType == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.resultType);
                }
                if (value.remarks == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.remarks);
                }
                // The boolean is stored as 1 or 0 in lockState; the readers map any non-zero value
                // back to true.
                stmt.bindLong(7, value.locked ? 1L : 0L);
            }
        };
        this.__deletionAdapterOfHistoryBean = new EntityDeletionOrUpdateAdapter<DateInfo>(__db) {
            @Override
            public String createQuery() {
                // Only the uuid identifies the row, so the other fields of the passed object are
                // ignored.
                return "DELETE FROM `HistoryBean` WHERE `uuid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DateInfo value) {
                stmt.bindLong(1, value.uuid);
            }
        };
        this.__updateAdapterOfHistoryBean = new EntityDeletionOrUpdateAdapter<DateInfo>(__db) {
            @Override
            public String createQuery() {
                // uuid is bound twice, once as the new value and once in the WHERE clause, so the
                // row keeps its key. OR ABORT rolls back this statement if a constraint fails.
                return "UPDATE OR ABORT `HistoryBean` SET `uuid` = ?,`formula` = ?,`result` = ?,`timeText` = ?,`resultType` = ?,`remarks` = ?,`lockState` = ? WHERE `uuid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DateInfo value) {
                stmt.bindLong(1, value.uuid);
                if (value.formula == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.formula);
                }
                if (value.result == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.result);
                }
                if (value.timeText == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.timeText);
                }
                if (value.resultType == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.resultType);
                }
                if (value.remarks == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.remarks);
                }
                stmt.bindLong(7, value.locked ? 1L : 0L);
                // The eighth placeholder is the WHERE uuid; an object whose uuid matches no row
                // updates nothing.
                stmt.bindLong(8, value.uuid);
            }
        };
    }

    public void delete(DateInfo obj) {
        // Room throws IllegalStateException here when called on the main thread, unless the
        // database was built to allow main-thread queries.
        this.__db.assertNotMainThread();
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached, so an exception from handle rolls the delete back.
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfHistoryBean.handle(obj);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void update(DateInfo obj) {
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            // This follows the same transaction pattern as delete: a failure inside handle leaves
            // the table unchanged.
            this.__updateAdapterOfHistoryBean.handle(obj);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public List<DateInfo> getAll() {
        // Rows come back sorted by ascending uuid; an empty table yields an empty list, not null.
        final String _sql = "SELECT * FROM HistoryBean ORDER BY uuid COLLATE NOCASE ASC";
        // The statement is taken from Room's pool with zero arguments and must be released, which
        // the finally block does along with closing the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFormula = CursorUtil.getColumnIndexOrThrow(_cursor, "formula");
            final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
            final int _cursorIndexOfTimeText = CursorUtil.getColumnIndexOrThrow(_cursor, "timeText");
            final int _cursorIndexOfResultType = CursorUtil.getColumnIndexOrThrow(_cursor, "resultType");
            final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
            final int _cursorIndexOfLockState = CursorUtil.getColumnIndexOrThrow(_cursor, "lockState");
            // The list is sized to the row count so it does not grow while rows are copied.
            final List<DateInfo> _result = new ArrayList<DateInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DateInfo _item;
                _item = new DateInfo();
                _item.uuid = _cursor.getLong(_cursorIndexOfUuid);
                _item.formula = _cursor.getString(_cursorIndexOfFormula);
                _item.result = _cursor.getString(_cursorIndexOfResult);
                _item.timeText = _cursor.getString(_cursorIndexOfTimeText);
                _item.resultType = _cursor.getString(_cursorIndexOfResultType);
                _item.remarks = _cursor.getString(_cursorIndexOfRemarks);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfLockState);
                // Any non-zero lockState reads as locked, matching the 1 or 0 written by the
                // adapters.
                _item.locked = _tmp != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns null when no row has this uuid; if several rows matched, only the first would be
     * read.
     */
    public DateInfo getByUuid(long uuid) {
        final String _sql = "select * from HistoryBean where uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // SQLite arguments are 1-based, so the single uuid fills placeholder 1.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uuid);
        this.__db.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFormula = CursorUtil.getColumnIndexOrThrow(_cursor, "formula");
            final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
            final int _cursorIndexOfTimeText = CursorUtil.getColumnIndexOrThrow(_cursor, "timeText");
            final int _cursorIndexOfResultType = CursorUtil.getColumnIndexOrThrow(_cursor, "resultType");
            final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
            final int _cursorIndexOfLockState = CursorUtil.getColumnIndexOrThrow(_cursor, "lockState");
            final DateInfo _result;
            // moveToFirst returns false on an empty result, which is the null case.
            if (_cursor.moveToFirst()) {
                _result = new DateInfo();
                _result.uuid = _cursor.getLong(_cursorIndexOfUuid);
                _result.formula = _cursor.getString(_cursorIndexOfFormula);
                _result.result = _cursor.getString(_cursorIndexOfResult);
                _result.timeText = _cursor.getString(_cursorIndexOfTimeText);
                _result.resultType = _cursor.getString(_cursorIndexOfResultType);
                _result.remarks = _cursor.getString(_cursorIndexOfRemarks);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfLockState);
                _result.locked = _tmp != 0;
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
