package com.zalridor.practice.supercalculatorjava.util;

import a.n.f_2;
import a.n.h_2;

import android.content.Context;
import android.database.Cursor;

import app.util.HistoryDao;
import app.util.HistoryDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDatabase_Impl extends HistoryDatabase {
  // Volatile, so a DAO stored under the lock in getHistoryDao is visible to threads that read it
  // without locking.
  public volatile HistoryDao historyDao;

  @Override
  public a.p.a.c_2 a(a.n.a_2 config) {
    // The 4 here equals the last target in the MIGRATION_* pairs. The first hash string must equal
    // the one written to room_master_table.
    final h_2 _openCallback = new h_2(config, new h_2.a_2(4) {
      // The CREATE statement already has every column the three ALTER migrations add, so both
      // paths end with the same seven columns.
      @Override
      public void a(a.p.a.b_2 _db) {
        ((a.p.a.g.a_2) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `HistoryBean` (`uuid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `formula` TEXT, `result` TEXT, `timeText` TEXT, `resultType` TEXT, `remarks` TEXT, `lockState` INTEGER NOT NULL)");
        final a.p.a.g.a_2 _db1 = (a.p.a.g.a_2) _db;
        _db1.a.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with id 42 holds the identity hash. It is the same string passed as the first
        // hash below.
        _db1.a.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3596b7ffe98344d8e1a92a409094e214')");
      }

      // Drops HistoryBean, then calls b() on each entry of g, but only when g is non-null.
      @Override
      public void b(a.p.a.b_2 _db) {
        ((a.p.a.g.a_2) _db).a.execSQL("DROP TABLE IF EXISTS `HistoryBean`");
        if (HistoryDatabase_Impl.getCallbacks(HistoryDatabase_Impl.this) != null) {
          // The size is read once, so entries added to g during the loop are not visited.
          for (int _i = 0, _size = HistoryDatabase_Impl.this.g.size(); _i < _size; _i++) {
            HistoryDatabase_Impl.this.g.get(_i).b();
          }
        }
      }

      @Override
      public void c(a.p.a.b_2 _db) {
      }

      @Override
      public void d(a.p.a.b_2 _db) {
              // Trigger names are collected and the cursor is closed before any DROP runs, so no
              // statement executes while the query cursor is open.
              List<String> _triggers = new ArrayList<>();

              final a.p.a.g.a_2 _db1 = (a.p.a.g.a_2) _db;

              Cursor _cursor = _db1.a("SELECT name FROM sqlite_master WHERE type = \'trigger\'");
              try {
                  while (_cursor.moveToNext()) {
                      _triggers.add(_cursor.getString(0));
                  }
              } finally {
                  _cursor.close();
              }

              for (String trigger : _triggers) {
                  // Only triggers with the room_fts_content_sync_ prefix are dropped. All other
                  // triggers stay.
                  if (trigger.startsWith("room_fts_content_sync_")) {
                      String query = "DROP TRIGGER IF EXISTS " + trigger;

                      _db1.a.execSQL(query);
                  }
              }
      }

      @Override
      public h_2.b_2 e(a.p.a.b_2 _db) {
          // Capacity 7, one entry per column in the CREATE statement.
          final HashMap<String, a.n.o.c_2.a_2> _columnsHistoryBean = new HashMap<String, a.n.o.c_2.a_2>(7);
        // Argument order is name, type, notNull, primary-key position, default, as at the
        // table_info read below. uuid is NOT NULL with key position 1.
        _columnsHistoryBean.put("uuid", new a.n.o.c_2.a_2("uuid", "INTEGER", true, 1, null, 1));
        _columnsHistoryBean.put("formula", new a.n.o.c_2.a_2("formula", "TEXT", false, 0, null, 1));
        _columnsHistoryBean.put("result", new a.n.o.c_2.a_2("result", "TEXT", false, 0, null, 1));
        _columnsHistoryBean.put("timeText", new a.n.o.c_2.a_2("timeText", "TEXT", false, 0, null, 1));
        _columnsHistoryBean.put("resultType", new a.n.o.c_2.a_2("resultType", "TEXT", false, 0, null, 1));
        _columnsHistoryBean.put("remarks", new a.n.o.c_2.a_2("remarks", "TEXT", false, 0, null, 1));
        // Besides uuid, lockState is the only column expected to be NOT NULL.
        _columnsHistoryBean.put("lockState", new a.n.o.c_2.a_2("lockState", "INTEGER", true, 0, null, 1));

         // No foreign keys or indices are expected, so both sets start empty.
         final HashSet<a.n.o.c_2.b_2> _foreignKeysHistoryBean = new HashSet<a.n.o.c_2.b_2>(0);
        final HashSet<a.n.o.c_2.d_2> _indicesHistoryBean = new HashSet<a.n.o.c_2.d_2>(0);
        final a.n.o.c_2 _infoHistoryBean = new a.n.o.c_2("HistoryBean", _columnsHistoryBean, _foreignKeysHistoryBean, _indicesHistoryBean);

        // read the columns, foreign keys and indices of the existing table
        final a.p.a.g.a_2 _db1 = (a.p.a.g.a_2) _db;
        Cursor _columnCursor = _db1.a("PRAGMA table_info(`" + "HistoryBean" + "`)");
        Map<String, a.n.o.c_2.a_2> _existingColumns = new HashMap<>();
        try {
          // Guards a cursor with no columns. Without it, getColumnIndex would return -1 for every
          // name.
          if (_columnCursor.getColumnCount() > 0) {
            int _nameIndex = _columnCursor.getColumnIndex("name");
            int _typeIndex = _columnCursor.getColumnIndex("type");
            int _notNullIndex = _columnCursor.getColumnIndex("notnull");
            int _primaryKeyIndex = _columnCursor.getColumnIndex("pk");
            int _defaultValueIndex = _columnCursor.getColumnIndex("dflt_value");
            while (_columnCursor.moveToNext()) {
              String _name = _columnCursor.getString(_nameIndex);
              String _type = _columnCursor.getString(_typeIndex);
              boolean _notNull = _columnCursor.getInt(_notNullIndex) != 0;
              // pk is 0 for columns outside the key, otherwise the 1-based position within it. For
              // uuid it reads 1.
              int _primaryKeyPosition = _columnCursor.getInt(_primaryKeyIndex);
              String _defaultValue = _columnCursor.getString(_defaultValueIndex);
              _existingColumns.put(_name, new a.n.o.c_2.a_2(_name, _type, _notNull, _primaryKeyPosition, _defaultValue, 2));
            }
          }
        } finally {
          _columnCursor.close();
        }

        Set<a.n.o.c_2.b_2> _existingForeignKeys = new HashSet<>();
        Cursor _foreignKeyCursor = _db1.a("PRAGMA foreign_key_list(`" + "HistoryBean" + "`)");
        try {
          int _idIndex = _foreignKeyCursor.getColumnIndex("id");
          int _seqIndex = _foreignKeyCursor.getColumnIndex("seq");
          int _tableIndex = _foreignKeyCursor.getColumnIndex("table");
          int _onDeleteIndex = _foreignKeyCursor.getColumnIndex("on_delete");
          int _onUpdateIndex = _foreignKeyCursor.getColumnIndex("on_update");
          // References are read once up front. Each key row then gathers its columns by matching
          // id.
          List<a.n.o.c_2.c_3> _references = a.n.o.c_2.a(_foreignKeyCursor);
          int _count = _foreignKeyCursor.getCount();
          for (int _i = 0; _i < _count; _i++) {
            _foreignKeyCursor.moveToPosition(_i);
            // A multi-column key has one row per column (seq 0, 1, …). Taking only seq 0 adds each
            // key once.
            if (_foreignKeyCursor.getInt(_seqIndex) == 0) {
              int _id = _foreignKeyCursor.getInt(_idIndex);
              List<String> _fromColumns = new ArrayList<>();
              List<String> _toColumns = new ArrayList<>();
              for (a.n.o.c_2.c_3 _reference : _references) {
                // For example, a two-column key with id 0 contributes two entries to each list.
                if (_reference.a == _id) {
                  _fromColumns.add(_reference.c);
                  _toColumns.add(_reference.d);
                }
              }
              _existingForeignKeys.add(new a.n.o.c_2.b_2(_foreignKeyCursor.getString(_tableIndex), _foreignKeyCursor.getString(_onDeleteIndex),
                      _foreignKeyCursor.getString(_onUpdateIndex), _fromColumns, _toColumns));
            }
          }
        } finally {
          _foreignKeyCursor.close();
        }

        Cursor _indexCursor = _db1.a("PRAGMA index_list(`" + "HistoryBean" + "`)");
        HashSet<a.n.o.c_2.d_2> _existingIndices = null;
        try {
          int _nameIndex = _indexCursor.getColumnIndex("name");
          int _originIndex = _indexCursor.getColumnIndex("origin");
          int _uniqueIndex = _indexCursor.getColumnIndex("unique");
          // If any of the three columns is missing, the index set stays null, meaning unknown
          // rather than empty.
          if (_nameIndex != -1 && _originIndex != -1 && _uniqueIndex != -1) {
            _existingIndices = new HashSet<>();
            while (_indexCursor.moveToNext()) {
              // Only origin "c" indices, those made by CREATE INDEX, count. "pk" and "u" entries
              // come from constraints.
              if (!"c".equals(_indexCursor.getString(_originIndex))) {
                continue;
              }
              a.n.o.c_2.d_2 _index = a.n.o.c_2.a(_db1, _indexCursor.getString(_nameIndex),
                      _indexCursor.getInt(_uniqueIndex) == 1);
              // an unreadable index makes the index set unknown
              if (_index == null) {
                _existingIndices = null;
                break;
              }
              _existingIndices.add(_index);
            }
          }
        } finally {
          _indexCursor.close();
        }

        // _existingIndices may be null here, either after an unreadable index or when index_list
        // lacked a column.
        final a.n.o.c_2 _existingHistoryBean = new a.n.o.c_2("HistoryBean", _existingColumns, _existingForeignKeys, _existingIndices);
        if (! _infoHistoryBean.equals(_existingHistoryBean)) {
          return new h_2.b_2(false, "HistoryBean(com.zalridor.practice.supercalculatorjava.bean.HistoryBean).\n"
                  + " Expected:\n" + _infoHistoryBean + "\n"
                  + " Found:\n" + _existingHistoryBean);
        }

          return new h_2.b_2(true, null);
      }
    }, "3596b7ffe98344d8e1a92a409094e214", "d69257582ea12f3371ee4b5670c706a6");
    final Context _context = config.b;
    final String _name = config.c;
    // Only the context is checked. _name is passed through as given.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final a.p.a.c_2.b_2 _sqliteConfig = new a.p.a.c_2.b_2(_context, _name, _openCallback);
    final a.p.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public f_2 d() {
    // No shadow tables or views are listed, and HistoryBean is the only table named.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new f_2(this, _shadowTablesMap, _viewTables, "HistoryBean");
  }

  @Override
  public HistoryDao getHistoryDao() {
    // The fast path reads the volatile field without locking. The locked re-check means at most
    // one HistoryDaoImpl is created per instance.
    if (historyDao != null) {
      return historyDao;
    } else {
      synchronized(this) {
        if(historyDao == null) {
          historyDao = new HistoryDaoImpl(this);
        }
        return historyDao;
      }
    }
  }

    public static a.p.a.b_2 setDatabaseHandle(HistoryDatabase_Impl historyDatabase_impl, a.p.a.b_2 _db) {
        historyDatabase_impl.a_4 = _db;
        return  _db;
    }

    // Returns the list g itself, not a copy, and it may be null.
    public static List getCallbacks(HistoryDatabase_Impl historyDatabase_impl) {
      return historyDatabase_impl.g;
    }

    public static List getCallbackList(HistoryDatabase_Impl historyDatabase_impl) {
      return historyDatabase_impl.g;
    }
}
