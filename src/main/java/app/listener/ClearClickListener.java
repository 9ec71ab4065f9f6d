package app.listener;

import android.view.View;

import app.picker.model.DateInfo;
import app.latex.view.LatexDialog;

import com.zalridor.practice.supercalculatorjava.activity.HistoryActivity;
import com.zalridor.practice.supercalculatorjava.util.MyApplication;

/**
 * Clears the remark of one history record and saves it through MyApplication. It then redraws the
 * history list and closes the dialog.
 */
public class ClearClickListener implements View.OnClickListener {
    public final HistoryActivity activity;
    public final DateInfo dateInfo;
    public final LatexDialog dialog;
    
    public ClearClickListener(HistoryActivity activity, DateInfo dateInfo, LatexDialog dialog) {
        this.activity = activity;
        this.dateInfo = dateInfo;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        // An empty string is used instead of null, so readers of remarks never see null after a
        // clear.
        dateInfo.remarks = "";
        MyApplication.instance.updateRecord(dateInfo);
        // The adapter refresh goes through runOnUiThread so the list redraws with the saved
        // record. onClick already runs on the UI thread, so the refresh runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.historyList.getAdapter().notifyDataSetChanged();
            }
        });
        dialog.dismiss();
    }
}
