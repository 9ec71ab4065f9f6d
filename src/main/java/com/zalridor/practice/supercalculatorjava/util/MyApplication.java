/*
 * Sets up one single-thread executor at startup, applies the stored theme, and then acts as the
 * entry point for history database work. Each record insert, delete, update, sync and list reload
 * is queued on that executor. These tasks therefore run one at a time, in submission order, off
 * the UI thread; a showHistory queued after insertRecord sees the inserted row. List reloads go
 * through HistoryLoader, which posts its result back to the UI thread via AdapterUpdater.
 */
package com.zalridor.practice.supercalculatorjava.util;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import app.calc.list.HistoryAdapter2;
import app.core.AppUtil;
import app.picker.model.DateInfo;
import app.util.DecimalPlaces;
import app.util.HistoryDaoImpl;

import com.zalridor.practice.supercalculatorjava.ScienceFragment;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MyApplication extends Application {

    /**
     * Static, so other components reach the executor and the application without a context; both
     * are assigned only in onCreate.
     */
    public static Executor executor;
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // One worker thread serializes all queued database tasks, so no two of them touch the
        // history data at the same time.
        executor = Executors.newSingleThreadExecutor();
        System.loadLibrary("msaoaidsec");
        SharedPreferences sp = getSharedPreferences("student_pref", MODE_PRIVATE);
        // A missing key reads as light; any stored value other than light selects the dark theme.
        String style = sp.getString("theme_type", "light");
        //设置主题
        if (style.equals("light")) {
            AppUtil.applyTheme("light");
        } else {
            AppUtil.applyTheme("dark");
        }
    }

    public HistoryDatabase getDatabase() {
        return HistoryDatabase.getInstance(this);
    }

    /**
     * Removes every record whose locked flag is false, then reloads the list only if the activity is
     * still alive.
     */
    public void refreshAdapter(Activity activity, RecyclerView recyclerView, HistoryAdapter2.HistoryListener listener) {
        // The reload is queued through showHistory onto the same single thread. It therefore
        // starts only after every deletion in this task has finished. It is skipped entirely when
        // the activity is already gone.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 把非挂载的都给移除
                List<DateInfo> infoList = ((HistoryDaoImpl) getDatabase().getHistoryDao()).getAll();
                if (infoList.size() > 0) {
                    for (int i = 0; i < infoList.size(); i++) {
                        DateInfo info = infoList.get(i);
                        if (!info.locked) {
                            ((HistoryDaoImpl) getDatabase().getHistoryDao()).delete(info);
                        }
                    }
                }
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    // 重新更新列表
                    showHistory(activity, recyclerView, listener);
                }
            }
        });
    }

    /**
     * Runs asynchronously, and no callback reports completion or failure.
     */
    public void deleteRecord(DateInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ((HistoryDaoImpl) getDatabase().getHistoryDao()).delete(info);
            }
        });
    }

    /**
     * The callback must be a ScienceFragment.InsertListener, since it is cast to that type. It is
     * invoked on the executor thread with the new row id, not on the UI thread.
     */
    public void insertRecord(DateInfo info, InsertCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HistoryDaoImpl dao = (HistoryDaoImpl) getDatabase().getHistoryDao();
                // Throws when run on the main thread. The transaction with endTransaction in
                // finally keeps the insert atomic. If the insert throws, the callback and the
                // trimming below are skipped.
                dao.__db.assertNotMainThread();
                dao.__db.beginTransaction();
                long insert;
                try {
                    insert = dao.__insertionAdapterOfHistoryBean.insertAndReturnId(info);
                    dao.__db.setTransactionSuccessful();
                } finally {
                    dao.__db.endTransaction();
                }
                ((ScienceFragment.InsertListener) callback).onInserted(insert);
                // Trims by at most one row per insert: with 901 rows, the first entry that getAll
                // returns is deleted, leaving 900.
                List<DateInfo> infoList = ((HistoryDaoImpl) getDatabase().getHistoryDao()).getAll();
                // 数量太多了，干掉之前的吧
                if (infoList.size() > 900) {
                    DateInfo oldValue = infoList.get(0);
                    ((HistoryDaoImpl) getDatabase().getHistoryDao()).delete(oldValue);
                }
            }
        });
    }

    public int getDecimalPlaces() {
        return DecimalPlaces.getInstance(this).getDecimalLength();
    }

    /**
     * Only queues a HistoryLoader; the read happens later on the executor thread, after any tasks
     * already queued.
     */
    public void showHistory(Activity activity, RecyclerView recyclerView, HistoryAdapter2.HistoryListener listener) {
        executor.execute(new HistoryLoader(this, activity, listener, recyclerView));
    }

    public void syncRecord(DateInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Records are matched on uuid; when a stored copy exists, its locked and remarks
                // values are kept and overwrite those passed in.
                DateInfo oldValue = ((HistoryDaoImpl) getDatabase().getHistoryDao()).getByUuid(info.uuid);
                // Because info itself is changed, the caller's object also ends up holding the
                // stored locked and remarks values.
                if (oldValue != null) {
                    info.locked = oldValue.locked;
                    info.remarks = oldValue.remarks;
                }
                ((HistoryDaoImpl) getDatabase().getHistoryDao()).update(info);
            }
        });
    }

    /**
     * Writes info as given, unlike syncRecord, which first restores the stored locked and remarks
     * values.
     */
    public void updateRecord(DateInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ((HistoryDaoImpl) getDatabase().getHistoryDao()).update(info);
            }
        });
    }

    public interface InsertCallback {
        void onInserted(long id);
    }
}
