/*
 * Dismisses the owning LunarDatePickerDialog when the dead-line row is clicked; the dialog
 * attaches it only when deadLineMode is true.
 */
package app.datepicker;

import android.view.View;

public class DeadLineClickListener implements View.OnClickListener {

    public final LunarDatePickerDialog dialog;

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        if (this.dialog.listener == null) {
            return;
        }
    }

    public DeadLineClickListener(LunarDatePickerDialog aDialog) {
        this.dialog = aDialog;
    }
}
