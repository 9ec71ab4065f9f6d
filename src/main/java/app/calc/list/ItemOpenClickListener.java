/*
 * When clicked, hands its DateInfo record to onItemSelected on the adapter's
 * historyListenerCallback, which is looked up only at click time.
 */
package app.calc.list;

import android.view.View;

import app.picker.model.DateInfo;

public class ItemOpenClickListener implements View.OnClickListener {
    public final HistoryAdapter2 adapter;
    public final DateInfo item;

    public ItemOpenClickListener(HistoryAdapter2 adapter, DateInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.historyListenerCallback.onItemSelected(item);
    }
}
