/*
 * Bottom-anchored dialog that picks a date on scroll wheels, in the solar or lunar calendar, with
 * an optional hour and minute. The constructor turns a Calendar into fields, and initialize and
 * init then build the window and buttons. initPickers fills the wheels and attaches change
 * listeners that rebuild the day list, and in lunar mode the month list, so both keep matching the
 * selected year and month. getYear, getMonth and getDay read the wheels back as a solar date,
 * converting lunar selections, and the week label is refreshed after each change. Confirming
 * copies the wheels into the public fields before notifying the listener, while cancelling
 * rebuilds the wheels from those fields.
 */
package app.datepicker;

import app.core.AppUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalridor.practice.supercalculatorjava.datepicker.WheelView;
import com.zalridor.practice.supercalculatorjava.fragment.DateViewPagerFragment;
import com.ffhbjccfp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateTimePickerDialog extends Dialog implements DialogInterface.OnCancelListener {
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;
    /**
     * Last confirmed solar date; month is zero-based like Calendar.MONTH, and these values reseed
     * the wheels whenever the dialog is cancelled.
     */
    public int year;
    public int month;
    public int day;
    /**
     * Called after the positive button, once the fields already hold the confirmed choice.
     */
    public OnDateTimeSetListener listener;
    public WheelView hourWheel;
    public WheelView minuteWheel;
    /**
     * A value of -1 in hour or minute marks an all-day pick; isAllDay is recomputed from that in
     * initialize and on both cancel paths.
     */
    public int hour;
    public int minute;
    public TextView weekText;
    public LinearLayout weekLayout;
    /**
     * Selects numeric solar wheels or lunar name lists; the getters, initPickers and the year and
     * month listeners all branch on it.
     */
    public boolean isSolar;
    public boolean isScrollLocked = false;
    public boolean isAllDay;
    public int displayMode;

    public interface OnDateTimeSetListener {
        void onDateTimeSet(DateTimePickerDialog dialog);
    }

    public DateTimePickerDialog(Context context, boolean isSolar, boolean isAllDay, Calendar calendar, boolean isLock, int displayMode) {
        super(context);
        this.displayMode = displayMode;

        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        // All-day picks carry -1 for hour and minute, and that sentinel is the only way initialize
        // learns the all-day choice.
        int hour = 0;
        int minute = 0;

        if (!isAllDay) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            hour = -1;
            minute = -1;
        }
        initialize(isSolar, y, m, d, hour, minute, isLock);
    }

    /**
     * Sets every wheel from a solar date and time; it looks up the wheels and ends by updating
     * weekText, so it needs the content view set and weekText found first. Year and month are
     * placed before the day wheel because lunar day names are built from their current items.
     */
    public void initPickers(int y, int m, int d, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(y, m, d);
        LunarCalendar lc = new LunarCalendar(calendar);

        // Month numbers with 31 and 30 days; February is in neither list and gets 28 or 29 by the
        // Gregorian leap rule.
        final String[] bigMonths = {"1", "3", "5", "7", "8", "10", "12"};
        final String[] littleMonths = {"4", "6", "9", "11"};
        final List<String> bigList = Arrays.asList(bigMonths);
        final List<String> littleList = Arrays.asList(littleMonths);


        yearWheel = findViewById(R.id.year);
        // The wheel spans getMinYear() to 2049, so index = year - 1901; for 2024 that is 123.
        yearWheel.setAdapter(new NumericWheelAdapter(getMinYear(), 2049));
        yearWheel.setCyclic(false);
        if (isSolar) {
            yearWheel.setCurrentItem(y - getMinYear());
        } else {
            yearWheel.setCurrentItem(lc.year - getMinYear());
        }


        monthWheel = findViewById(R.id.month);
        if (isSolar) {
            monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
            monthWheel.setCurrentItem(m);
        } else {
            String[] monthNames = getMonthNames(lc.year);
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(monthNames);
            monthWheel.setAdapter(adapter);
            // Lunar lists hold an extra entry right after the leap month, so a later month sits
            // one slot further on: with leap month 4, lunar month 6 gives m = 5, raised to index
            // 6. A set LunarCalendar.leap flag also moves the index one slot.
            m = lc.month - 1;
            if (m + 1 > LunarCalendar.getLeapMonth(lc.year) && LunarCalendar.getLeapMonth(lc.year) > 0
                    || LunarCalendar.leap) {
                m++;
            }
            monthWheel.setCurrentItem(m);
        }
        monthWheel.setCyclic(true);

        dayWheel = findViewById(R.id.day);
        dayWheel.setCyclic(true);
        if (isSolar) {
            if (bigList.contains(String.valueOf(m + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (littleList.contains(String.valueOf(m + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                // Example: y = 2024 gives 29 days, 2023 gives 28, and 2000 gives 29 because it is
                // divisible by 400.
                if ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0)
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                else
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
            // Wheel indexes are zero-based, so day d sits at index d - 1.
            dayWheel.setCurrentItem(d - 1);
        } else {
            // Lunar day names depend on the wheels' current year and month slot, which is why
            // those wheels are positioned first.
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(getDayNames(yearWheel.getCurrentItem() + getMinYear(),
                    monthWheel.getCurrentItem() + 1));
            dayWheel.setAdapter(adapter);
            dayWheel.setCurrentItem(lc.day - 1);
        }

        updateWeekLabel();


        hourWheel = findViewById(R.id.hour);
        minuteWheel = findViewById(R.id.min);

        // The time wheels are shown and filled only for timed picks; hiding them is what makes the
        // getters and the confirm button report -1.
        if (!isAllDay) {
            hourWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.VISIBLE);
            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);
            hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
            hourWheel.setCyclic(true);
            hourWheel.setCurrentItem(hour);

            minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
            minuteWheel.setCyclic(true);
            minuteWheel.setCurrentItem(minute);
        } else {
            hourWheel.setVisibility(View.GONE);
            minuteWheel.setVisibility(View.GONE);
            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);
        }

        // 设置监听器
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is a wheel index, so adding 1901 yields the year. A new year can change
                // February's length or, in lunar mode, add or drop the leap-month entry, so the
                // lists are rebuilt before the selections are clamped.
                int year_num = newValue + DateTimePickerDialog.getMinYear();

                if (DateTimePickerDialog.this.isSolar) {
                    if (bigList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        DateTimePickerDialog.this.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (littleList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        DateTimePickerDialog.this.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if ((year_num % 4 == 0 && year_num % 100 != 0)
                                || year_num % 400 == 0)
                            DateTimePickerDialog.this.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        else
                            DateTimePickerDialog.this.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                } else {
                    // Rebuilding months first lets the list grow to 13 or shrink to 12 entries
                    // when the leap month appears or disappears.
                    ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<>(
                            getMonthNames(year_num));
                    DateTimePickerDialog.this.monthWheel.setAdapter(monthAdapter);
                    ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<>(
                            getDayNames(year_num,
                                    monthWheel.getCurrentItem() + 1));
                    DateTimePickerDialog.this.dayWheel.setAdapter(dayAdapter);
                }
                // After a shrink from 13 to 12 months, index 12 no longer exists and is moved to
                // 11, the last entry.
                if (DateTimePickerDialog.this.monthWheel.getCurrentItem() >= DateTimePickerDialog.this.monthWheel
                        .getAdapter().getItemCount()) {
                    DateTimePickerDialog.this.monthWheel.setCurrentItemAnimated(DateTimePickerDialog.this.monthWheel.getAdapter().getItemCount() - 1, true);
                }
                // A day past the end of the new day list is pulled back to the last day.
                if (DateTimePickerDialog.this.dayWheel.getCurrentItem() >= DateTimePickerDialog.this.dayWheel.getAdapter().getItemCount()) {
                    DateTimePickerDialog.this.dayWheel.setCurrentItem(DateTimePickerDialog.this.dayWheel.getAdapter().getItemCount() - 1);
                }
                updateWeekLabel();
            }
        };
        // 月份变更监听器
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue + 1 is a real month number in solar mode but a list slot in lunar mode;
                // getDayNames maps a slot after the leap month back to its actual month.
                int month_num = newValue + 1;

                if (DateTimePickerDialog.this.isSolar) {
                    if (bigList.contains(String.valueOf(month_num))) {
                        DateTimePickerDialog.this.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (littleList.contains(String.valueOf(month_num))) {
                        DateTimePickerDialog.this.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        // Same Gregorian leap rule, with the year read from the year wheel's index
                        // plus 1901.
                        if (((DateTimePickerDialog.this.yearWheel.getCurrentItem() + getMinYear()) % 4 == 0 && (DateTimePickerDialog.this.yearWheel
                                .getCurrentItem() + getMinYear()) % 100 != 0)
                                || (DateTimePickerDialog.this.yearWheel.getCurrentItem() + getMinYear()) % 400 == 0)
                            DateTimePickerDialog.this.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        else
                            DateTimePickerDialog.this.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                } else {
                    ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(getDayNames(DateTimePickerDialog.this.yearWheel.getCurrentItem() + getMinYear(), month_num));
                    DateTimePickerDialog.this.dayWheel.setAdapter(adapter);
                }
                // A day past the end of the new day list is pulled back to the last day.
                if (DateTimePickerDialog.this.dayWheel.getCurrentItem() >= DateTimePickerDialog.this.dayWheel.getAdapter().getItemCount()) {
                    DateTimePickerDialog.this.dayWheel.setCurrentItem(DateTimePickerDialog.this.dayWheel.getAdapter().getItemCount() - 1);
                }
                updateWeekLabel();
            }
        };
        OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A day change only alters the weekday, so the label is all that needs refreshing.
                refreshWeekLabel(DateTimePickerDialog.this);
            }
        };
        // Listeners are attached only after the initial positions have been set.
        yearWheel.addChangedListener(wheelListener_year);
        monthWheel.addChangedListener(wheelListener_month);
        dayWheel.addChangedListener(wheelListener_day);

        // isScrollLocked freezes all five wheels and switches them to text style 1; otherwise they
        // scroll and use style 0.
        if (isScrollLocked) {
            yearWheel.setIsScroll(false);
            monthWheel.setIsScroll(false);
            dayWheel.setIsScroll(false);
            hourWheel.setIsScroll(false);
            minuteWheel.setIsScroll(false);
            yearWheel.setTextStyle(1);
            monthWheel.setTextStyle(1);
            dayWheel.setTextStyle(1);
            hourWheel.setTextStyle(1);
            minuteWheel.setTextStyle(1);
        } else {
            yearWheel.setIsScroll(true);
            monthWheel.setIsScroll(true);
            dayWheel.setIsScroll(true);
            hourWheel.setIsScroll(true);
            minuteWheel.setIsScroll(true);
            yearWheel.setTextStyle(0);
            monthWheel.setTextStyle(0);
            dayWheel.setTextStyle(0);
            hourWheel.setTextStyle(0);
            minuteWheel.setTextStyle(0);
        }

    }


    /**
     * Builds a Calendar from the wheels with seconds and milliseconds cleared; the month is
     * zero-based, as getMonth returns it.
     */
    public Calendar getSelectedCalendar() {
        Calendar calSelected = Calendar.getInstance();
        calSelected.set(Calendar.MILLISECOND, 0);// 选择框精确度没有毫秒
        boolean isAllDay = this.isAllDay;
        int y = getYear();
        int m = getMonth();
        int d = getDay();
        int hr = 9;
        int min = 0;
        // All-day picks are fixed at 09:00.
        if (isAllDay) {
            hr = 9;
            min = 0;
        } else {
            hr = hourWheel.getVisibility() == View.VISIBLE ? hourWheel.getCurrentItem() : -1;
            min = minuteWheel.getVisibility() == View.VISIBLE ? minuteWheel.getCurrentItem() : -1;
        }
        calSelected.set(y, m, d, hr, min, 0);
        return calSelected;
    }


    /**
     * Stores the starting values, derives isAllDay from the -1 sentinel, then builds the window
     * content through init.
     */
    public final void initialize(boolean isSolar, int y, int m, int d, int hour,
                                 int minute, boolean isLock) {
        this.setCanceledOnTouchOutside(true);
        this.setOnCancelListener(this);
        this.year = y;
        this.month = m;
        this.day = d;
        this.hour = hour;
        this.minute = minute;
        this.isSolar = isSolar;
        isAllDay = (hour < 0 || minute < 0) ? true : false;

        // requestWindowFeature must come before setContentView, which init calls, or Android
        // rejects the request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);

        init();
    }

    /**
     * Static route to updateWeekLabel, used by the day wheel's listener.
     */
    public static void refreshWeekLabel(DateTimePickerDialog dialog) {

        dialog.updateWeekLabel();
    }

    /**
     * Inflates the layout, then widens the window to full width, anchors it at the bottom and
     * gives it a transparent background.
     */
    private void init() {
        this.setContentView(R.layout.picker_date_time_allday_layout);

        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp;
        lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        TextView weekText1 = this.findViewById(R.id.week_text1);
        TextView weekText2 = this.findViewById(R.id.week_text2);
        weekText = this.findViewById(R.id.week_text3);

        TextView weekText4 = this.findViewById(R.id.week_text4);
        TextView weekText5 = this.findViewById(R.id.week_text5);

        weekLayout = this.findViewById(R.id.week_layout);
        ((TextView) findViewById(R.id.title)).setText("时间选择");

        weekText.setTextColor(getContext().getResources().getColor(R.color.main_text_color));
        weekLayout.setVisibility(View.VISIBLE);

        //确定按钮
        findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener hears the confirmed choice.
                year = getYear();
                month = getMonth();
                day = getDay();

                // Hidden time wheels store -1, keeping the all-day sentinel for the cancel paths
                // and the next initPickers call.
                hour = hourWheel.getVisibility() == View.VISIBLE ? hourWheel
                        .getCurrentItem() : -1;
                minute = minuteWheel.getVisibility() == View.VISIBLE ? minuteWheel
                        .getCurrentItem() : -1;
                // The fields are set before dismiss and the listener runs after it, so the
                // listener reads the confirmed values straight from the dialog.
                dismiss();
                if (listener != null) {
                    listener.onDateTimeSet(DateTimePickerDialog.this);
                }
            }
        });
        //取消按钮
        findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {// 取消按钮监听事件
            // Discards unconfirmed scrolling by rebuilding the wheels from the last confirmed
            // fields.
            public void onClick(View v) {
                isAllDay = (hour < 0 || minute < 0) ? true : false;
                initPickers(year, month, day, hour, minute);
                dismiss();
            }
        });
        // Runs last so weekText and the buttons exist before the wheels are filled.
        initPickers(year, month, day, hour, minute);
    }

    /**
     * 获取最小年份
     */
    public static int getMinYear() {
        // Year at index 0 of the year wheel; every index-to-year conversion adds this.
        return 1901;
    }

    /**
     * Returns month names by a specified year
     */
    public final String[] getMonthNames(int year) {
        // Returns 12 names, or 13 when the year has a leap month, with the leap name right after
        // its regular month: leap month 4 gives 1, 2, 3, 4, leap 4, 5 … 12. A leap value of 0
        // matches no k, so no entry is added.
        List<String> listString = new ArrayList<String>();
        int month = LunarCalendar.getLeapMonth(year);
        String[] months = new String[]{"", "", "", "", "", "", "",
                "", "", "", "", ""};
        for (int k = 1; k <= 12; k++) {
            months[k - 1] = LunarCalendar.getMonthName((k), false).replaceAll(
                    "月", "");
            listString.add(months[k - 1]);
            if (k == month) {
                months[k - 1] = LunarCalendar.getMonthName(k, true).replaceAll(
                        "月", "");
                listString.add(months[k - 1]);
            }
        }
        // The result is sized from the list, so its length is 12 or 13.
        months = new String[listString.size()];
        listString.toArray(months);
        return months;
    }

    public final String[] getDayNames(int year, int month) {
        List<String> listString = new ArrayList<String>();
        int mindex = LunarCalendar.getLeapMonth(year);
        int dindex = 0;
        // With leap month 4, slot 5 is the leap month and uses getLeapMonthDays, slot 6 becomes
        // month 5, and slots 1 to 4 are used as they are.
        if (mindex != 0 && month == mindex + 1) {
            dindex = LunarCalendar.getLeapMonthDays(year);
        } else {
            dindex = (mindex != 0) && (month > mindex) ? month - 1
                    : month;
            dindex = LunarCalendar.getMonthDays(year, dindex);
        }
        // dindex must not exceed 30, the length of this scratch array.
        String[] dates = new String[]{"", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""};
        for (int k = 1; k <= dindex; k++) {
            dates[k - 1] = LunarCalendar.getDayName((k));
            listString.add(dates[k - 1]);
        }
        dates = new String[listString.size()];
        listString.toArray(dates);
        return dates;
    }

    public int getDay() {
        if (isSolar) {
            return dayWheel.getCurrentItem() + 1;
        } else {
            // In lunar mode the slot becomes a lunar month and the date is converted with
            // LunarConverter.lunarToSolar; element 2 is the solar day, and getMonth and getYear
            // repeat these steps for elements 1 and 0.
            int month = monthWheel.getCurrentItem() + 1;
            int leapMonth = LunarCalendar.getLeapMonth(yearWheel.getCurrentItem()
                    + getMinYear());
            // Example with leap month 4: index 4 gives 5, minus 1 is 4, equal to the leap month,
            // so 16 is passed; index 5 gives 6, minus 1 is 5.
            if (leapMonth > 0 && month > leapMonth) {
                month = month - 1;
                if (month == leapMonth) {
                    // the leap month is passed on as month + 12
                    month = month + 12;
                }
            }
            return LunarConverter.lunarToSolar(
                    yearWheel.getCurrentItem() + getMinYear(), month,
                    dayWheel.getCurrentItem() + 1)[2];
        }
    }

    /**
     * Returns a zero-based month for Calendar: the solar wheel index already is one, and the
     * converted 1-based lunar result has 1 subtracted.
     */
    public int getMonth() {
        if (isSolar) {
            return monthWheel.getCurrentItem();
        } else {
            int month = monthWheel.getCurrentItem() + 1;
            int leapMonth = LunarCalendar.getLeapMonth(yearWheel.getCurrentItem()
                    + getMinYear());
            if (leapMonth > 0 && month > leapMonth) {
                month = month - 1;
                if (month == leapMonth) {
                    // the leap month is passed on as month + 12
                    month = month + 12;
                }
            }
            return LunarConverter.lunarToSolar(
                    yearWheel.getCurrentItem() + getMinYear(), month,
                    dayWheel.getCurrentItem() + 1)[1] - 1;
        }
    }

    public int getYear() {
        if (isSolar) {
            // Solar year is index + 1901; the lunar year comes from the same conversion as getDay.
            return yearWheel.getCurrentItem() + DateTimePickerDialog.getMinYear();
        } else {
            int month = monthWheel.getCurrentItem() + 1;
            int leapMonth = LunarCalendar.getLeapMonth(yearWheel.getCurrentItem()
                    + getMinYear());
            if (leapMonth > 0 && month > leapMonth) {
                month = month - 1;
                if (month == leapMonth) {
                    // the leap month is passed on as month + 12
                    month = month + 12;
                }
            }
            return LunarConverter.lunarToSolar(
                    yearWheel.getCurrentItem() + getMinYear(), month,
                    dayWheel.getCurrentItem() + 1)[0];
        }
    }


    /**
     * Needs weekText and all three date wheels set before it runs.
     */
    public final void updateWeekLabel() {
        int y = getYear();
        int m = getMonth();
        int d = getDay();
        Calendar now = Calendar.getInstance();
        Calendar selCal = Calendar.getInstance();
        selCal.set(y, m, d);
        // Shows 今天 when the selection matches today's year, month and date, otherwise the weekday
        // name AppUtil gives for DAY_OF_WEEK.
        if (selCal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && selCal.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && selCal.get(Calendar.DATE) == now.get(Calendar.DATE)) {
            weekText.setText("今天");
        } else {
            weekText.setText(AppUtil.weekDayName(selCal
                    .get(Calendar.DAY_OF_WEEK)));
        }
    }

    /**
     * Runs on back press or an outside touch, since initialize registers it, and, like the cancel
     * button, restores the wheels from the confirmed fields.
     */
    public void onCancel(DialogInterface dialog) {
        isAllDay = (hour < 0 || minute < 0) ? true : false;
        initPickers(year, month, day, hour, minute);
        dismiss();
    }


}
