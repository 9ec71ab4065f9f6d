/*
 * Switches the dialog between solar and lunar wheels and keeps the chosen day. It reads the
 * Gregorian date before flipping solarMode, because the getters decode the wheels by the current
 * mode. It then updates the checkbox and rebuilds the wheels through setDate.
 */
package app.datepicker;

import android.view.View;
import android.widget.ImageView;

import com.ffhbjccfp.R;

public class LunarToggleListener implements View.OnClickListener {

    public final LunarDatePickerDialog dialog;

    @Override
    public void onClick(View view) {
        int year = this.dialog.getYear();
        int month = this.dialog.getMonth();
        int day = this.dialog.getDay();

        this.dialog.solarMode = ! this.dialog.solarMode;
        ImageView ivLunarCheckBox = view.findViewById(R.id.box);
        ivLunarCheckBox.setImageResource(this.dialog.solarMode ? R.drawable.picker_box : R.drawable.picker_box_checked);
        this.dialog.setDate(year, month, day);
    }

    public LunarToggleListener(LunarDatePickerDialog aDialog) {
        this.dialog = aDialog;
    }
}
