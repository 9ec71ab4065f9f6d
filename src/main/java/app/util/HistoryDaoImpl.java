package app.util;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

import app.bean.HistoryBean;

public final class HistoryDaoImpl implements HistoryDao {

    public final RoomDatabase __db;

    public final a.n.c_2<HistoryBean> __insertionAdapterOfHistoryBean;

    public final a.n.b_2<HistoryBean> __deletionAdapterOfHistoryBean;

    public final a.n.b_2<HistoryBean> __updateAdapterOfHistoryBean;

    public HistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHistoryBean = new a.n.c_2<HistoryBean>(__db) {
            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `HistoryBean` (`uuid`,`formula`,`result`,`timeText`,`resultType`,`remarks`,`lockState`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void a(a.p.a.f_2 stmt, HistoryBean value) {
                stmt.a(1, value.uuid);
                if (value.formula == null) {
                    stmt.b(2);
                } else {
                    stmt.a(2, value.formula);
                }
                if (value.result == null) {
                    stmt.b(3);
                } else {
                    stmt.a(3, value.result);
                }
                if (value.timeText == null) {
                    stmt.b(4);
                } else {
                    stmt.a(4, value.timeText);
                }
                if (value.resultType == null) {
                    stmt.b(5);
                } else {
                    stmt.a(5, value.resultType);
                }
                if (value.remarks == null) {
                    stmt.b(6);
                } else {
                    stmt.a(6, value.remarks);
                }
                stmt.a(7, value.lockState ? 1L : 0L);
            }
        };
        this.__deletionAdapterOfHistoryBean = new a.n.b_2<HistoryBean>(__db) {
            @Override
            public String c() {
                return "DELETE FROM `HistoryBean` WHERE `uuid` = ?";
            }

            @Override
            public void a(a.p.a.f_2 stmt, HistoryBean value) {
                stmt.a(1, value.uuid);
            }
        };
        this.__updateAdapterOfHistoryBean = new a.n.b_2<HistoryBean>(__db) {
            @Override
            public String c() {
                return "UPDATE OR ABORT `HistoryBean` SET `uuid` = ?,`formula` = ?,`result` = ?,`timeText` = ?,`resultType` = ?,`remarks` = ?,`lockState` = ? WHERE `uuid` = ?";
            }

            @Override
            public void a(a.p.a.f_2 stmt, HistoryBean value) {
                stmt.a(1, value.uuid);
                if (value.formula == null) {
                    stmt.b(2);
                } else {
                    stmt.a(2, value.formula);
                }
                if (value.result == null) {
                    stmt.b(3);
                } else {
                    stmt.a(3, value.result);
                }
                if (value.timeText == null) {
                    stmt.b(4);
                } else {
                    stmt.a(4, value.timeText);
                }
                if (value.resultType == null) {
                    stmt.b(5);
                } else {
                    stmt.a(5, value.resultType);
                }
                if (value.remarks == null) {
                    stmt.b(6);
                } else {
                    stmt.a(6, value.remarks);
                }
                stmt.a(7, value.lockState ? 1L : 0L);
                stmt.a(8, value.uuid);
            }
        };
    }

    public void delete(HistoryBean obj) {
        this.__db.b();
        this.__db.c();
        try {
            this.__deletionAdapterOfHistoryBean.a(obj);
            this.__db.k();
        } finally {
            this.__db.e();
        }
    }

    public void update(HistoryBean obj) {
        this.__db.b();
        this.__db.c();
        try {
            this.__updateAdapterOfHistoryBean.a(obj);
            this.__db.k();
        } finally {
            this.__db.e();
        }
    }

    public List<HistoryBean> getAll() {
        final String _sql = "SELECT * FROM HistoryBean ORDER BY uuid COLLATE NOCASE ASC";
        final a.n.i _statement = a.n.i.a(_sql, 0);
        this.__db.b();
        final Cursor _cursor = a.n.o.b_2.a(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = a.b.k.v.a(_cursor, "uuid");
            final int _cursorIndexOfFormula = a.b.k.v.a(_cursor, "formula");
            final int _cursorIndexOfResult = a.b.k.v.a(_cursor, "result");
            final int _cursorIndexOfTimeText = a.b.k.v.a(_cursor, "timeText");
            final int _cursorIndexOfResultType = a.b.k.v.a(_cursor, "resultType");
            final int _cursorIndexOfRemarks = a.b.k.v.a(_cursor, "remarks");
            final int _cursorIndexOfLockState = a.b.k.v.a(_cursor, "lockState");
            final List<HistoryBean> _result = new ArrayList<HistoryBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HistoryBean _item;
                _item = new HistoryBean();
                _item.uuid = _cursor.getLong(_cursorIndexOfUuid);
                _item.formula = _cursor.getString(_cursorIndexOfFormula);
                _item.result = _cursor.getString(_cursorIndexOfResult);
                _item.timeText = _cursor.getString(_cursorIndexOfTimeText);
                _item.resultType = _cursor.getString(_cursorIndexOfResultType);
                _item.remarks = _cursor.getString(_cursorIndexOfRemarks);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfLockState);
                _item.lockState = _tmp != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    public HistoryBean getByUuid(long uuid) {
        final String _sql = "select * from HistoryBean where uuid = ?";
        final a.n.i _statement = a.n.i.a(_sql, 1);
        int _argIndex = 1;
        _statement.a(_argIndex, uuid);
        this.__db.b();
        final Cursor _cursor = a.n.o.b_2.a(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = a.b.k.v.a(_cursor, "uuid");
            final int _cursorIndexOfFormula = a.b.k.v.a(_cursor, "formula");
            final int _cursorIndexOfResult = a.b.k.v.a(_cursor, "result");
            final int _cursorIndexOfTimeText = a.b.k.v.a(_cursor, "timeText");
            final int _cursorIndexOfResultType = a.b.k.v.a(_cursor, "resultType");
            final int _cursorIndexOfRemarks = a.b.k.v.a(_cursor, "remarks");
            final int _cursorIndexOfLockState = a.b.k.v.a(_cursor, "lockState");
            final HistoryBean _result;
            if (_cursor.moveToFirst()) {
                _result = new HistoryBean();
                _result.uuid = _cursor.getLong(_cursorIndexOfUuid);
                _result.formula = _cursor.getString(_cursorIndexOfFormula);
                _result.result = _cursor.getString(_cursorIndexOfResult);
                _result.timeText = _cursor.getString(_cursorIndexOfTimeText);
                _result.resultType = _cursor.getString(_cursorIndexOfResultType);
                _result.remarks = _cursor.getString(_cursorIndexOfRemarks);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfLockState);
                _result.lockState = _tmp != 0;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }
}
