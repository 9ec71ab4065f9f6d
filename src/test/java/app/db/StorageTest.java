/*
 * Robolectric tests for two stores: the Room history database, reached through its DAO, and the
 * fraction records kept by FractionDataManager. Room calls go through offMain, which runs them on
 * one worker thread and blocks until each is done. After each test, closeDatabases closes both
 * singletons and nulls them, so the next test opens new ones. The migration test writes a
 * version-1 file before the first getInstance, so Room has to upgrade it.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import app.db.repository.FractionDataManager;
import app.db.helper.DatabaseHelper;
import app.picker.model.DateInfo;
import app.util.HistoryDaoImpl;

import com.zalridor.practice.supercalculatorjava.sql.bean.FractionData;
import com.zalridor.practice.supercalculatorjava.util.HistoryDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so each test gets its own executor, which
     * closeDatabases shuts down.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void closeDatabases() {
        // Nulling the singletons makes the next getInstance build a new database instead of
        // handing back a closed one.
        if (HistoryDatabase.INSTANCE != null) {
            HistoryDatabase.INSTANCE.close();
            HistoryDatabase.INSTANCE = null;
        }
        if (DatabaseHelper.instance != null) {
            DatabaseHelper.instance.close();
            DatabaseHelper.instance = null;
        }
        worker.shutdown();
    }

    /** Room refuses the main thread, as the app's executor does not run there. */
    private <T> T offMain(Callable<T> job) throws Exception {
        // get blocks the test thread and rethrows any failure wrapped in an ExecutionException, so
        // a DAO error still fails the test.
        return worker.submit(job).get();
    }

    @Test
    public void historyRecordIsInsertedReadUpdatedAndDeleted() throws Exception {
        HistoryDaoImpl dao = (HistoryDaoImpl) HistoryDatabase.getInstance(context).getHistoryDao();
        DateInfo info = new DateInfo("1+2", "3", "2026-12-12", "0", null, false);
        // Inserts through the DAO's insertion adapter to get the new row's id, which getByUuid
        // then uses.
        long id = offMain(() -> dao.__insertionAdapterOfHistoryBean.insertAndReturnId(info));

        DateInfo stored = offMain(() -> dao.getByUuid(id));
        assertEquals("1+2", stored.formula);
        assertEquals("3", stored.result);
        assertEquals("2026-12-12", stored.timeText);

        stored.remarks = "remark";
        stored.locked = true;
        // A Callable must return a value, so the void DAO calls return null.
        offMain(() -> { dao.update(stored); return null; });
        DateInfo updated = offMain(() -> dao.getAll()).get(0);
        assertEquals("remark", updated.remarks);
        assertTrue(updated.locked);

        offMain(() -> { dao.delete(updated); return null; });
        // Once the row is deleted, getByUuid yields null rather than throwing.
        assertNull(offMain(() -> dao.getByUuid(id)));
    }

    @Test
    public void versionOneTableMigratesToTheValidatedSchema() throws Exception {
        // The databases directory is created first so openOrCreateDatabase can create the file.
        context.getDatabasePath("HistoryDatabase").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("HistoryDatabase"), null);
        // This table has only uuid, formula, result and timeText. Opening it through Room must
        // upgrade it and keep the row, with locked reading false.
        old.execSQL("CREATE TABLE HistoryBean (uuid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, formula TEXT, result TEXT, timeText TEXT)");
        old.execSQL("INSERT INTO HistoryBean (formula, result, timeText) VALUES ('2*3', '6', '2026-1-1')");
        // Version 1 is what marks the file as an older schema for Room to migrate.
        old.setVersion(1);
        old.close();

        HistoryDaoImpl dao = (HistoryDaoImpl) HistoryDatabase.getInstance(context).getHistoryDao();
        List<DateInfo> rows = offMain(() -> dao.getAll());
        assertEquals(1, rows.size());
        assertEquals("6", rows.get(0).result);
        assertEquals(false, rows.get(0).locked);
    }

    @Test
    public void fractionRecordsAreSavedListedDeletedAndCleared() throws Exception {
        FractionDataManager manager = new FractionDataManager(context);
        for (String expression : new String[]{"1/2+1/3", "2/3*3/4", "1_1/2-1/4"}) {
            FractionData data = new FractionData();
            data.setExpression(expression);
            data.setResult("r");
            data.setCreateTime(System.currentTimeMillis());
            manager.saveFraction(data);
        }
        List<FractionData> all = manager.loadFractions();
        assertEquals(3, all.size());

        // Deleting the middle record leaves the first and third in their saved order, so index 1
        // is the third expression.
        manager.delete(all.get(1));
        List<FractionData> left = manager.loadFractions();
        assertEquals(2, left.size());
        assertEquals("1_1/2-1/4", left.get(1).getExpression());

        manager.clearFractions();
        // Checked through a new manager, so the clear must have reached storage.
        assertTrue(new FractionDataManager(context).loadFractions().isEmpty());
    }
}
