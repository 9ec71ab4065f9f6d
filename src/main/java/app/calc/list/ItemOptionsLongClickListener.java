/*
 * On a long press, builds an AlertDialog around dialog_delete_layout, whose three views act as
 * buttons. Positive deletes the record through MyApplication and from the adapter's historyItems.
 * Negative only closes the dialog. Lock flips the record's locked flag and saves it.
 */
package app.calc.list;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.picker.model.DateInfo;
import com.zalridor.practice.supercalculatorjava.ScienceFragment;
import com.zalridor.practice.supercalculatorjava.util.MyApplication;
import com.ffhbjccfp.R;

/**
 * Opens a dialog to delete, lock or unlock a date record. When a record is deleted, a header
 * (viewType == 2) left with no entries under it is removed too.
 */
public class ItemOptionsLongClickListener implements View.OnLongClickListener {

    public final HistoryAdapter2 adapter;
    public final DateInfo item;
    /**
     * Kept so that the row's adapter position is read when delete is confirmed, not when the
     * dialog opens.
     */
    public final HistoryAdapter2.HistoryViewHolder positionHolder;

    public ItemOptionsLongClickListener(HistoryAdapter2 adapter, DateInfo item, HistoryAdapter2.HistoryViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.positionHolder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context, R.style.alertDialog);
        View view = LayoutInflater.from(adapter.context).inflate(R.layout.dialog_delete_layout, null);
        TextView tv = view.findViewById(R.id.lock);
        // The lock button's label follows item.locked: "解锁" (unlock) when it is set, "锁定" (lock)
        // otherwise.
        tv.setText(item.locked ? "解锁" : "锁定");
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.instance.deleteRecord(item);
                // The position is read at confirm time and must be at least 1, since the row
                // before it is checked.
                int position = positionHolder.getAdapterPosition();
                if (adapter.historyItems.get(position - 1).viewType == 2) {
                    // Example: [header, entry] becomes empty.
                    if (adapter.historyItems.size() <= 2) {
                        adapter.historyItems.clear();
                    } else if (position == adapter.historyItems.size() - 1) { //早列最后一个项被删除,同时删除记录名称
                        // The entry is removed before its header so that the header's index,
                        // position - 1, still holds. With five rows and position 4, for example,
                        // rows 4 and then 3 are removed.
                        adapter.historyItems.remove(position);
                        adapter.historyItems.remove(position - 1);
                    } else if (position < adapter.historyItems.size() - 1) {  //中间任意项被删除
                        // A following entry keeps the header in use, so only this row is removed.
                        if (adapter.historyItems.get(position + 1).viewType != 2) {
                            //如果下个不是记录名称,则删除当前项
                            adapter.historyItems.remove(position);
                        } else {
                            //如果下个是记录名称,同时删除当前项和标题名称
                            adapter.historyItems.remove(position);
                            // Example: [H, E, H, E] with position 1 loses rows 1 and 0, which
                            // leaves [H, E].
                            adapter.historyItems.remove(position - 1);
                        }
                    }
                } else {
                    // The previous row is an entry, so the header above still has at least one
                    // entry under it.
                    adapter.historyItems.remove(position);
                }
                // Static flags tell ScienceFragment that the history has changed.
                ScienceFragment.historyChanged = true;
                ScienceFragment.historyUpToDate = false;
                // The whole list is redrawn because one or two rows may have been removed.
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The flag is flipped in memory and saved through updateRecord, and then the list
                // is redrawn.
                item.locked = !item.locked;
                MyApplication.instance.updateRecord(item);
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
        return true;
    }
}
