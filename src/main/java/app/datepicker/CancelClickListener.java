/*
 * Restores the dialog as it was when built: the solarMode and the Gregorian year, 0-based month
 * and day captured at construction go back through setDate, then the dialog is dismissed.
 */
package app.datepicker;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {

    public final LunarDatePickerDialog dialog;

    public final boolean solarMode;
    public final int year;
    public final int month;
    public final int day;

    @Override
    public void onClick(View view) {
        this.dialog.solarMode = this.solarMode;
        this.dialog.setDate(year, month, day);
        this.dialog.dismiss();
    }

    public CancelClickListener(LunarDatePickerDialog aDialog, boolean aMode, int aYear, int aMonth, int aDay) {
        this.dialog = aDialog;
        this.solarMode = aMode;
        this.year = aYear;
        this.month = aMonth;
        this.day = aDay;
    }
}
