/*
 * Confirm handler for LunarDatePickerDialog. With futureBlocked set, it first compares the
 * selection with the current time; otherwise it dismisses at once. It then copies the dialog's
 * selected Calendar and mode into the DatePickedCallback's owner and fills two text views, one
 * with a formatted Gregorian date and one with the LunarCalendar text.
 */
package app.datepicker;

import android.view.View;

import app.util.ToastUtil;

import com.zalridor.practice.supercalculatorjava.fragment.DateViewPagerFragment;

import java.util.Calendar;

/**
 * Applies the selection: closes the dialog, then writes the date into the owner's views. A
 * rejected date changes neither.
 */
public class ConfirmClickListener implements View.OnClickListener {

    public final LunarDatePickerDialog dialog;

    @Override
    public void onClick(View view) {
        if (this.dialog.futureBlocked) {
            Calendar currentDate = Calendar.getInstance();
            Calendar selectedDate = this.dialog.getSelectedDate();
            // The selection is set to 00:00 of its day but keeps the current seconds, so any time
            // today passes while tomorrow is refused.
            if (selectedDate.getTimeInMillis() > currentDate.getTimeInMillis()) {
                ToastUtil.showShort(this.dialog.getContext(), "选择日期不能超过今天");
                return;
            } else {
                this.dialog.dismiss();
            }
        } else {
            this.dialog.dismiss();
        }
        // This part runs once the dialog was dismissed above.
        DateViewPagerFragment.DatePickedCallback pickerCallback;
        // A null callback skips the write-back; a callback of any other type fails this cast.
        if ((pickerCallback = (DateViewPagerFragment.DatePickedCallback) this.dialog.callback) != null) {
            // getSelectedDate builds a new Calendar on each call, so the owner gets its own
            // instance.
            pickerCallback.owner.pickerCalendar = this.dialog.getSelectedDate();
            pickerCallback.owner.pickerShowsTime = this.dialog.solarMode;
            LunarCalendar lunarCalendar = new LunarCalendar(pickerCallback.owner.pickerCalendar);
            String lunarDate = lunarCalendar.getLunarDateText();
            // Solar mode puts the prefixed Gregorian text in targetView and the prefixed lunar
            // text in dateTvEndTime; lunar mode swaps which view gets which text, and each text
            // keeps its prefix.
            if (pickerCallback.owner.pickerShowsTime) {
                pickerCallback.targetView.setText(DateViewPagerFragment.beginLabelPrefix + pickerCallback.owner.dateFormat.format(pickerCallback.owner.pickerCalendar.getTime()));
                pickerCallback.owner.dateTvEndTime.setText(DateViewPagerFragment.endLabelPrefix + lunarDate);
            } else {
                pickerCallback.targetView.setText(DateViewPagerFragment.endLabelPrefix + lunarDate);
                pickerCallback.owner.dateTvEndTime.setText(DateViewPagerFragment.beginLabelPrefix + pickerCallback.owner.dateFormat.format(pickerCallback.owner.pickerCalendar.getTime()));
            }
        }
    }

    public ConfirmClickListener(LunarDatePickerDialog aDialog) {
        this.dialog = aDialog;
    }
}
