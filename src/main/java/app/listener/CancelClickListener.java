package app.listener;

import android.view.View;

import app.latex.view.LatexDialog;

import com.zalridor.practice.supercalculatorjava.activity.HistoryActivity;

/**
 * Closes the dialog and does nothing else. No record changes, and the HistoryActivity argument is
 * not kept.
 */
public class CancelClickListener implements View.OnClickListener {
    public final LatexDialog dialog;
    
    public CancelClickListener(HistoryActivity activity, LatexDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
