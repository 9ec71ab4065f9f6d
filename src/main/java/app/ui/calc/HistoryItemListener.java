package app.ui.calc;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import app.calc.list.HistoryAdapter;
import com.zalridor.practice.supercalculatorjava.fragment.FractionFragment;
import com.zalridor.practice.supercalculatorjava.sql.bean.FractionData;
import com.ffhbjccfp.R;

/**
 * Handles a history row being picked or long-pressed for deletion.
 */
public final class HistoryItemListener implements HistoryAdapter.HistoryListener {
    public final FractionCallback callback;

    public HistoryItemListener(FractionCallback callback) {
        this.callback = callback;
    }

    /**
     * Removing the record hands it to the fragment as the picked value; position must be a valid
     * index or remove throws.
     */
    @Override
    public void removeItem(int position) {
        FractionData data = HistoryPopup.records.remove(position); // remove item from list
        callback.onItemPicked(data, position); // notify callback
        HistoryPopup.setWindowAlpha(1.0F); // restore transparency
        HistoryPopup.popupWindow.dismiss(); // close the popup
    }

    @Override
    public void showDeleteDialog(final int position) {
        // HistoryPopup.context must be an Activity because the cast below needs its layout
        // inflater.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HistoryPopup.context, R.style.dialogActivityTheme);
        View dialogView = ((Activity) HistoryPopup.context).getLayoutInflater().inflate(R.layout.delete_layout_2, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialogView.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: the database row goes first, and only then the list entry and the
                // adapter refresh, so a failed delete leaves the row in both and says so.
                try {
                    // Position is captured when the dialog opens; if the list changes before
                    // confirming, a different record or an out-of-range index may be hit.
                    FractionData data = HistoryPopup.records.get(position);
                    HistoryPopup.dataManager.delete(data); // delete from database
                    HistoryPopup.records.remove(position); // remove item from list
                    HistoryPopup.adapter.notifyDataSetChanged(); // refresh the list
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HistoryPopup.context, "删除失败", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss(); // close the dialog
            }
        });

        dialogView.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss(); // close the dialog
            }
        });
        dialog.show();
    }
}
