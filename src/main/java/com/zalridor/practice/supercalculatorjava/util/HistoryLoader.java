/*
 * Reads every history entry from the database and puts a title row before each run of entries that
 * share the same timeText. It then hands the finished list to an AdapterUpdater on the UI thread.
 * MyApplication.showHistory submits this loader to the application's single-thread executor, so
 * the database read and the list building happen off the UI thread. A title's label becomes the
 * localized today or yesterday string when its date text matches the current or previous day.
 */
package com.zalridor.practice.supercalculatorjava.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.calc.list.HistoryAdapter2;
import app.picker.model.DateInfo;
import app.picker.model.DateRecord;
import app.util.HistoryDaoImpl;

import com.ffhbjccfp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds a flat list in which title rows (viewType 2) precede the entry rows (viewType 1) of each day.
 */
public class HistoryLoader implements Runnable {

    /**
     * AdapterUpdater reads activity, listener and recyclerView from these fields when it builds
     * the adapter.
     */
    public final MyApplication app;
    public final Activity activity;
    public final HistoryAdapter2.HistoryListener listener;
    public final RecyclerView recyclerView;

    public HistoryLoader(MyApplication app, Activity activity, HistoryAdapter2.HistoryListener listener, RecyclerView recyclerView) {
        this.app = app;
        this.activity = activity;
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        List<DateInfo> infoList = ((HistoryDaoImpl) app.getDatabase().getHistoryDao()).getAll();
        List items = new ArrayList();
        String previousDay = null;
        for (DateInfo info : infoList) {
            DateRecord record = null;
            // 防止出现新的日期的时候，我需要生成新的标题头
            if (!info.timeText.equals(previousDay)) {
                previousDay = info.timeText;
                DateRecord titleRecord = new DateRecord();
                titleRecord.viewType = 2;
                titleRecord.label = handleTime(activity, info.timeText);
                items.add(titleRecord);
                record = new DateRecord();
            } else {
                record = new DateRecord();
            }
            record.viewType = 1;
            record.info = info;
            items.add(record);
        }
        // 先在子线程中，计算好之后的列表，才通知
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(new AdapterUpdater(this, items));
        }
    }

    /**
     * Expects year-month-day text split on hyphens. Each part goes through Integer.valueOf, so a
     * zero-padded part like 05 matches 5. Calendar.MONTH is zero-based, hence the +1. Yesterday is
     * found by stepping the calendar back one day, which rolls over month and year boundaries.
     * Non-numeric parts throw and are caught, and the label comes back unchanged, as do labels
     * without exactly three parts.
     */
    private String handleTime(Context context, String label) {
        try {
            if (!TextUtils.isEmpty(label) && label.contains("-")) {
                String[] split = label.split("-");
                if (split.length == 3) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    if (year == Integer.valueOf(split[0]) && month == Integer.valueOf(split[1]) && day == Integer.valueOf(split[2])) {
                        label = context.getString(R.string.today);
                    } else {
                        calendar.add(Calendar.DATE, -1);
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH) + 1;
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                        if (year == Integer.valueOf(split[0]) && month == Integer.valueOf(split[1]) && day == Integer.valueOf(split[2])) {
                            label = context.getString(R.string.yesterday);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return label;
    }
}
