package app.db.helper;

import android.content.Context;

import c.e.a.a.f.a_2;
import c.e.a.b.f_2;
import c.e.a.b.g_2;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton over "calculator.db" at schema version 4, with DAOs cached by class
 * simple name.
 */
public class DatabaseHelper extends a_2 {
    public static DatabaseHelper instance;
    public Map<String, f_2> daoCache = new HashMap<>();

    /**
     * The check is repeated inside the lock so two threads cannot both create an instance. The
     * application context keeps the singleton from holding a shorter-lived context.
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
        super(context, "calculator.db", null, 4);
    }


    /**
     * The cache is cleared so DAOs tied to the closed connection are not handed out again.
     */
    @Override
    public void close() {
        super.close();
        daoCache.clear();
    }

    public f_2 getDao(Class clazz) throws SQLException {
        f_2 d;
        String className = clazz.getSimpleName();
        if (daoCache.containsKey(className)) {
            d = daoCache.get(className);
        } else {
            d = g_2.a(a(), clazz);
            daoCache.put(className, d);
        }
        return d;
    }

}
