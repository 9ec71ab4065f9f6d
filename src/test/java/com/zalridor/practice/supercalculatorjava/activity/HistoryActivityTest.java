/*
 * Seeds the history database with three records through MyApplication's insert path: one on a
 * fixed date, one yesterday and one today. It then opens HistoryActivity to check day headers,
 * reopening a row, remarks, and locking, deleting and clearing. Database work runs on
 * MyApplication.executor, so onWorker submits a job there and blocks on it. settle then drains the
 * main looper and lays out the list so row views exist. The shared HistoryDatabase instance is
 * reset before and closed after each test.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.picker.model.DateInfo;
import app.picker.model.DateRecord;
import app.calc.list.HistoryAdapter2;
import app.util.HistoryDaoImpl;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.ScienceFragment;
import com.zalridor.practice.supercalculatorjava.util.HistoryDatabase;
import com.zalridor.practice.supercalculatorjava.util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private HistoryActivity activity;
    private RecyclerView list;

    private static String day(int daysBack) {
        // Dates use year-month-day without zero padding, like the fixed "2024-3-5". The month gets
        // 1 added because Calendar counts months from 0.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysBack);
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private <T> T onWorker(Callable<T> job) throws Exception {
        // get() blocks until the job ends, and a failure inside it is rethrown wrapped in
        // ExecutionException.
        return ((ExecutorService) MyApplication.executor).submit(job).get();
    }

    private void settle() throws Exception {
        // Waiting on an empty job gives database work queued before it a chance to finish before
        // the looper is drained.
        onWorker(() -> null);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is measured and laid out by hand at 1080 wide and up to 4000 tall, because
        // findViewHolderForAdapterPosition only finds rows that have been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
    }

    private List<DateInfo> rows() throws Exception {
        return onWorker(((HistoryDaoImpl) MyApplication.instance.getDatabase().getHistoryDao())::getAll);
    }

    private View row(int position) {
        // Returns null, and so throws here, for a row that was not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Before
    public void openHistory() throws Exception {
        // Dropping the instance makes the next access open the database afresh for this test.
        HistoryDatabase.INSTANCE = null;
        ScienceFragment science = new ScienceFragment();
        MyApplication.instance.insertRecord(new DateInfo("\\frac[1]{2}", "0.5", "2024-3-5", "NotSecific", null, false), science.new InsertListener());
        MyApplication.instance.insertRecord(new DateInfo("2×3", "6", day(1), "NotSecific", null, false), science.new InsertListener());
        MyApplication.instance.insertRecord(new DateInfo("1+2", "3", day(0), "NotSecific", null, false), science.new InsertListener());
        // The inserts must finish before the activity loads the list.
        onWorker(() -> null);
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().visible().get();
        list = activity.historyList;
        settle();
    }

    @After
    public void closeDatabase() throws Exception {
        onWorker(() -> null);
        HistoryDatabase.INSTANCE.close();
        HistoryDatabase.INSTANCE = null;
    }

    @Test
    public void rowsStandUnderTheirDayHeaders() {
        List<DateRecord> items = ((HistoryAdapter2) list.getAdapter()).historyItems;
        // Three records on three days give one header and one row each, oldest first: headers at
        // 0, 2 and 4, rows at 1, 3 and 5.
        assertEquals(6, items.size());
        assertEquals("2024-3-5", items.get(0).label);
        assertEquals(activity.getString(R.string.yesterday), items.get(2).label);
        assertEquals(activity.getString(R.string.today), items.get(4).label);
        assertEquals("3", ((TextView) row(5).findViewById(R.id.history_result)).getText().toString());
    }

    @Test
    public void tappingARowReopensItInTheCalculator() {
        // Row 5 is today's 1+2. Tapping it finishes the screen with result code 103 and the
        // formula as an extra.
        row(5).performClick();
        assertEquals(103, shadowOf(activity).getResultCode());
        assertEquals("1+2", shadowOf(activity).getResultIntent().getStringExtra("history_formula_data"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remarkIsSavedAndAnEmptyOneRefused() throws Exception {
        row(5).findViewById(R.id.remarks_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the remark still empty, the positive button leaves the dialog open.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edit)).setText("homework");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("homework", rows().get(2).remarks);
    }

    @Test
    public void lockedRowsOutliveClearingAndDeletedRowsGo() throws Exception {
        // Row 1 is the fixed-date record, which gets locked. Row 3, yesterday's, is then deleted,
        // leaving two records.
        row(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lock).performClick();
        settle();
        row(3).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        settle();
        assertEquals(2, rows().size());

        // Clearing removes every unlocked record, so only the locked 0.5 record remains.
        activity.findViewById(R.id.btn_empty).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.positive).performClick();
        settle();
        List<DateInfo> left = rows();
        assertEquals(1, left.size());
        assertEquals("0.5", left.get(0).result);
        assertTrue(left.get(0).locked);
    }
}
