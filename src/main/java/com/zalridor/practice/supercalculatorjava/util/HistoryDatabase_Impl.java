/*
 * Implements the Room database for HistoryBean at schema version 4. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, validates and opens the table, then builds the
 * SQLite helper from the configuration. onOpen stores the database handle and starts change
 * tracking for HistoryBean; clearAllTables deletes every row in a transaction; getHistoryDao
 * lazily creates one DAO per database. Static helpers expose the inherited mDatabase and
 * mCallbacks fields.
 */
package com.zalridor.practice.supercalculatorjava.util;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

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
  // Created at most once by getHistoryDao; volatile so the unlocked read there sees a fully built
  // object.
  public volatile HistoryDao historyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate version 4 must match the last migration target; RoomOpenHelper compares the
    // identity hash given below with the one stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Creates the version 4 columns directly, so a new file needs none of the migrations.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryBean` (`uuid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `formula` TEXT, `result` TEXT, `timeText` TEXT, `resultType` TEXT, `remarks` TEXT, `lockState` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash under row id 42 so later opens can tell whether the schema
        // still matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3596b7ffe98344d8e1a92a409094e214')");
      }

      // Drops HistoryBean, then calls onDestructiveMigration on each of mCallbacks, but only when
      // mCallbacks is non-null.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `HistoryBean`");
        if (HistoryDatabase_Impl.getCallbacks(HistoryDatabase_Impl.this) != null) {
          // The size is read once, so callbacks added during the loop are not visited.
          for (int _i = 0, _size = HistoryDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            HistoryDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the handle in mDatabase before tracking starts, so RoomDatabase methods that use
        // mDatabase see the opened database.
        setDatabaseHandle(HistoryDatabase_Impl.this, _db);
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
              // Collects every trigger name and closes the cursor first, then drops those whose
              // names begin with room_fts_content_sync_, so no cursor is open while the schema
              // changes.
              List<String> _triggers = new ArrayList<>();

              Cursor _cursor = _db.query("SELECT name FROM sqlite_master WHERE type = \'trigger\'");
              try {
                  while (_cursor.moveToNext()) {
                      _triggers.add(_cursor.getString(0));
                  }
              } finally {
                  _cursor.close();
              }

              for (String trigger : _triggers) {
                  if (trigger.startsWith("room_fts_content_sync_")) {
                      String query = "DROP TRIGGER IF EXISTS " + trigger;

                      _db.execSQL(query);
                  }
              }
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
          // Expected schema: the integers are primary-key position (1 only for uuid) and
          // created-from; notNull is true only for uuid and lockState.
          final HashMap<String, TableInfo.Column> _columnsHistoryBean = new HashMap<String, TableInfo.Column>(7);
        _columnsHistoryBean.put("uuid", new TableInfo.Column("uuid", "INTEGER", true, 1, null, 1));
        _columnsHistoryBean.put("formula", new TableInfo.Column("formula", "TEXT", false, 0, null, 1));
        _columnsHistoryBean.put("result", new TableInfo.Column("result", "TEXT", false, 0, null, 1));
        _columnsHistoryBean.put("timeText", new TableInfo.Column("timeText", "TEXT", false, 0, null, 1));
        _columnsHistoryBean.put("resultType", new TableInfo.Column("resultType", "TEXT", false, 0, null, 1));
        _columnsHistoryBean.put("remarks", new TableInfo.Column("remarks", "TEXT", false, 0, null, 1));
        _columnsHistoryBean.put("lockState", new TableInfo.Column("lockState", "INTEGER", true, 0, null, 1));

         final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistoryBean = new TableInfo("HistoryBean", _columnsHistoryBean, _foreignKeysHistoryBean, _indicesHistoryBean);

        // read the columns, foreign keys and indices of the existing table
        final TableInfo _existingHistoryBean = TableInfo.read(_db, "HistoryBean");
        // A difference in columns, types, nullability, keys or indices fails the open, with both
        // layouts in the message.
        if (! _infoHistoryBean.equals(_existingHistoryBean)) {
          return new RoomOpenHelper.ValidationResult(false, "HistoryBean(com.zalridor.practice.supercalculatorjava.bean.HistoryBean).\n"
                  + " Expected:\n" + _infoHistoryBean + "\n"
                  + " Found:\n" + _existingHistoryBean);
        }

          return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3596b7ffe98344d8e1a92a409094e214", "d69257582ea12f3371ee4b5670c706a6");
    final Context _context = config.context;
    final String _name = config.name;
    // The SQLite configuration builder needs a context, so a null one stops here with
    // IllegalArgumentException.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    // The factory from the configuration picks the concrete helper; the callback above drives
    // create, migrate and open.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow or view tables; only HistoryBean is observed for changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HistoryBean");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes rows but keeps the table and its schema.
      _db.execSQL("DELETE FROM `HistoryBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, whether it committed or not, and forces a full WAL
      // checkpoint; the cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
    }
  }

  @Override
  public HistoryDao getHistoryDao() {
    // Fast path without locking; the synchronized block checks again, so only one HistoryDaoImpl
    // is created per database.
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

    // Returns the same handle it was given, after writing it to mDatabase.
    public static SupportSQLiteDatabase setDatabaseHandle(HistoryDatabase_Impl historyDatabase_impl, SupportSQLiteDatabase _db) {
        historyDatabase_impl.mDatabase = _db;
        return  _db;
    }

    // Returns the list mCallbacks itself, not a copy, and it may be null.
    public static List getCallbacks(HistoryDatabase_Impl historyDatabase_impl) {
      return historyDatabase_impl.mCallbacks;
    }

    // Same as getCallbacks.
    public static List getCallbackList(HistoryDatabase_Impl historyDatabase_impl) {
      return historyDatabase_impl.mCallbacks;
    }
}
