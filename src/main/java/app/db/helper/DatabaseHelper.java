/*
 * Opens the SQLite database "calculator.db" at schema version 4 through OrmLite. It creates the
 * FractionData table on first open and rebuilds it on upgrade. getInstance hands out one shared
 * helper, and getDao caches DAOs until close clears them.
 */
package app.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalridor.practice.supercalculatorjava.sql.bean.FractionData;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static volatile DatabaseHelper instance;
    public Map<String, Dao> daoCache = new HashMap<>();

    /**
     * Double-checked locking on the volatile field builds at most one instance, and it holds only
     * the application context.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public DatabaseHelper(Context context) {
        // Raising this version number makes the platform call onUpgrade, which drops all stored
        // fractions.
        super(context, "calculator.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, FractionData.class);
        } catch (SQLException e) {
            // Wrapping the exception makes a table-creation failure surface as an unchecked
            // exception from the open call.
            throw new RuntimeException(e);
        }
    }

    /**
     * The fraction records are a history only: an older table is dropped and made anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, so a missing table does not stop the rebuild.
            TableUtils.dropTable(connectionSource, FractionData.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void close() {
        super.close();
        // Clearing the cache makes later getDao calls create fresh DAOs instead of returning ones
        // built before the close.
        daoCache.clear();
    }

    public Dao getDao(Class clazz) throws SQLException {
        Dao dao;
        // The cache key is the simple class name, not the Class object.
        String className = clazz.getSimpleName();
        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        } else {
            dao = DaoManager.createDao(getConnectionSource(), clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }

}
