package com.zalridor.practice.supercalculatorjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.picker.model.DateInfo;
import app.picker.model.Settings;
import app.util.HistoryDaoImpl;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.util.HistoryDatabase;
import com.zalridor.practice.supercalculatorjava.util.MyApplication;
import com.zalridor.practice.supercalculatorjava.widget.CustomImageButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import app.core.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class ScienceFragmentTest {
    private ScienceHostActivity activity;
    private ScienceFragment fragment;

    @Before
    public void openCalculator() {
        HistoryDatabase.INSTANCE = null;
        ScienceFragment.firstRecord = true;
        Settings.names = null;
        activity = Robolectric.buildActivity(ScienceHostActivity.class).setup().visible().get();
        fragment = activity.fragment;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeDatabase() throws Exception {
        onWorker(() -> null);
        if (HistoryDatabase.INSTANCE != null) {
            HistoryDatabase.INSTANCE.close();
            HistoryDatabase.INSTANCE = null;
        }
    }

    /** Presses a key of the keypad page in view, through its own click handler. */
    private void press(String... keys) {
        for (String key : keys) {
            View button = null;
            for (CustomImageButton candidate : AppUtil.findViewsByType(fragment.keyboardLayout, CustomImageButton.class)) {
                if (key.equals(candidate.getTag())) {
                    button = candidate;
                }
            }
            assertNotNull("key " + key, button);
            button.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T> T onWorker(Callable<T> job) throws Exception {
        return ((ExecutorService) MyApplication.executor).submit(job).get();
    }

    private String shownResult() {
        return ((TextView) fragment.flowLayout.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void keysEvaluateAndTheResultIsSavedThenSynced() throws Exception {
        press("1", "+", "2", "×", "3", "=");
        assertEquals("=7", shownResult());
        assertEquals("7", Settings.names.get(0));
        HistoryDaoImpl dao = (HistoryDaoImpl) MyApplication.instance.getDatabase().getHistoryDao();
        List<DateInfo> rows = onWorker(dao::getAll);
        assertEquals(1, rows.size());
        assertEquals("1+2×3", rows.get(0).year);

        press("+", "1", "=");
        assertEquals("=8", shownResult());
        rows = onWorker(dao::getAll);
        assertEquals(1, rows.size());
        assertEquals("8", rows.get(0).month);
    }
}
