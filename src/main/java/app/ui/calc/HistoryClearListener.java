/*
 * Handles the history popup's clear button. With no records it only shows a toast; otherwise a
 * confirmation dialog opens, and confirming wipes stored and listed records, informs the callback
 * and closes the popup. Every step works on HistoryPopup's static fields, which must already be
 * set, with context an Activity.
 */
package app.ui.calc;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.zalridor.practice.supercalculatorjava.fragment.FractionFragment;
import com.ffhbjccfp.R;

public final class HistoryClearListener implements View.OnClickListener {
    public final FractionCallback callback;

    public HistoryClearListener(FractionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // A null or empty record list ends here, so the dialog never opens and nothing is cleared.
        if (HistoryPopup.records == null || HistoryPopup.records.size() == 0) {
            Toast.makeText(HistoryPopup.context, "暂无历史记录", Toast.LENGTH_LONG).show(); // no records message
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HistoryPopup.context, R.style.dialogActivityTheme);
        View dialogView = ((Activity) HistoryPopup.context).getLayoutInflater().inflate(R.layout.history_clear_layout, null);
        dialogBuilder.setView(dialogView);

        // Created before the buttons are wired so both handlers can close this same dialog
        // instance.
        final AlertDialog dialog = dialogBuilder.create();
        dialogView.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    HistoryPopup.setWindowAlpha(1.0F); // reset transparency
                    // Without a data manager only the in-memory list is cleared, and stored rows
                    // stay.
                    if (HistoryPopup.dataManager != null) {
                        HistoryPopup.dataManager.clearFractions(); // clear all history
                    }
                    HistoryPopup.records.clear(); // clear local records
                    HistoryPopup.adapter.notifyDataSetChanged(); // refresh the list
                    callback.onHistoryCleared(); // notify parent
                    HistoryPopup.popupWindow.dismiss(); // close the popup
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the dialog closes even when a clearing step throws; the
                // steps after the throwing one are then skipped.
                dialog.dismiss();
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
