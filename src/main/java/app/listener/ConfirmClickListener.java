package app.listener;


import android.view.View;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import app.picker.model.DateInfo;
import app.latex.view.LatexDialog;

import com.zalridor.practice.supercalculatorjava.activity.HistoryActivity;
import com.zalridor.practice.supercalculatorjava.util.MyApplication;

/**
 * Saves the text typed into the dialog as the remark of a history record. It then persists the
 * record, redraws the history list and closes the dialog.
 */
public class ConfirmClickListener implements View.OnClickListener {
    public final HistoryActivity activity;
    public final LatexDialog dialog;
    public final EditText input;
    public final DateInfo dateInfo;
    
    public ConfirmClickListener(HistoryActivity activity, EditText input, DateInfo dateInfo, LatexDialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dateInfo = dateInfo;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        String content = input.getText().toString();
        // Empty input shows a toast and leaves the dialog open, so the record and its old remark
        // stay unchanged. Whitespace-only text is not empty, so it is saved as it is.
        if (!TextUtils.isEmpty(content)) {
            dateInfo.remarks = content;
            // The field is set before updateRecord so the stored record carries the new remark.
            MyApplication.instance.updateRecord(dateInfo);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.historyList.getAdapter().notifyDataSetChanged();
                }
            });
            // The dialog closes only after a successful save. On the empty-input branch it stays
            // open so the user can retry.
            dialog.dismiss();
        } else {
            Toast toast = Toast.makeText(activity, "输入内容不能为空", Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
