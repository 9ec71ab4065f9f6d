/*
 * Bottom-anchored dialog of year, month and day wheels that show either Gregorian or lunar dates,
 * depending on solarMode. The constructor binds the views and click listeners. setDate then fills
 * the wheels from a Gregorian year, 0-based month and day, and attaches change listeners that
 * rebuild the day list (and in lunar mode the month list) and clamp indexes. getYear, getMonth and
 * getDay read the wheels back as a Gregorian date, converting lunar selections through
 * LunarConverter. updateWeekLabels and getSelectedDate build on those getters, and the listener
 * classes in this package change solarMode and call setDate or dismiss.
 */
package app.datepicker;

import app.core.AppUtil;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalridor.practice.supercalculatorjava.datepicker.WheelView;
import com.ffhbjccfp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class LunarDatePickerDialog extends Dialog
{
    /**
     * ConfirmClickListener casts this to DateViewPagerFragment.DatePickedCallback, so only that
     * type works there; null skips the write-back.
     */
    public PickerCallback callback;

    /**
     * When true, confirm refuses a selection later than the current moment and keeps the dialog
     * open.
     */
    public boolean futureBlocked;
    /**
     * True means the wheels hold Gregorian values directly; false means they hold lunar values
     * that the getters convert. The wheel listeners read this field live, so a change must be
     * followed by setDate to rebuild the lists.
     */
    public boolean solarMode;

    /**
     * Defaults to true and can be overridden by the constructor's optional trailing argument;
     * together with showYear it decides whether a leap month gets its own wheel entry.
     */
    public boolean leapMonthEnabled = true;
    public boolean deadLineMode = false;
    /**
     * Besides hiding the year wheel, false makes getMonthNames, getDayNames and the getters ignore
     * leap months.
     */
    public boolean showYear;
    public int startYear;

    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;

    /**
     * Five weekday labels around the selection: the constructor binds week_text1 to week_text5,
     * running from two days before to two days after.
     */
    public TextView weekLabelAfter;
    public TextView weekLabelAfter2;
    public TextView weekLabelToday;
    public TextView weekLabelBefore;
    public TextView weekLabel2Before;

    public PickerListener listener;

    /**
     * The first boolean sets showYear and the second sets solarMode; initialMonth is 0-based like
     * Calendar.MONTH and initialDay is 1-based. An empty varargs keeps leapMonthEnabled true, and
     * values past the first are ignored.
     */
    public LunarDatePickerDialog(Context context, boolean solar, boolean showsYear, int initialYear, int initialMonth, int initialDay, int displayedYear, boolean... enableLeapMonth)
    {
        super(context);
        if (enableLeapMonth.length > 0)
        {
            this.leapMonthEnabled = enableLeapMonth[0];
        }
        this.showYear = solar;
        this.startYear = displayedYear;
        this.solarMode = showsYear;

        // Window features must be requested before setContentView, so this order is required.
        this.requestWindowFeature(1);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.picker_date_layout);

        // Edits the window's attribute object so the dialog spans the full width, wraps its height
        // and sits at the bottom.
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;

        weekLabel2Before = findViewById(R.id.week_text1);
        weekLabelBefore = findViewById(R.id.week_text2);
        weekLabelToday = findViewById(R.id.week_text3);
        weekLabelAfter = findViewById(R.id.week_text4);
        weekLabelAfter2 = findViewById(R.id.week_text5);

        LinearLayout weekLayout = findViewById(R.id.week_layout);
        // Here deadLineMode still holds its field default, false, so the else branch runs: it
        // wires the lunar toggle row and hides the dead-line row.
        if (deadLineMode)
        {
            ViewGroup deadLineLayout = findViewById(R.id.dead_line_select_layout);
            deadLineLayout.setOnClickListener(new DeadLineClickListener(this));

            ViewGroup lunarLayout = findViewById(R.id.lunar_select_layout);
            lunarLayout.setVisibility(View.GONE);
        }
        else
        {
            ViewGroup deadLineLayout = findViewById(R.id.lunar_select_layout);
            ImageView ivLunarCheckBox = deadLineLayout.findViewById(R.id.box);
            // An empty box means solar mode and a checked box means lunar mode;
            // LunarToggleListener keeps the same mapping.
            ivLunarCheckBox.setImageResource(solarMode ? R.drawable.picker_box : R.drawable.picker_box_checked);
            deadLineLayout.setOnClickListener(new LunarToggleListener(this));

            ViewGroup lunarLayout = findViewById(R.id.dead_line_select_layout);
            lunarLayout.setVisibility(View.GONE);
        }

        // Cancel captures the mode and initial date now, so pressing it rebuilds the wheels as
        // they were when the dialog opened.
        findViewById(R.id.negative_button).setOnClickListener(new CancelClickListener(this, solarMode, initialYear, initialMonth, initialDay));

        findViewById(R.id.positive_button).setOnClickListener(new ConfirmClickListener(this));

        // Must run after the week labels are bound, because setDate ends in updateWeekLabels,
        // which writes to them.
        this.setDate(initialYear, initialMonth, initialDay);

        findViewById(R.id.year_select_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Expects a Gregorian year, a 0-based month and a 1-based day. Solar mode places them on the
     * wheels directly; lunar mode first converts them through LunarCalendar. The wheels are filled
     * in year, month, day order because each list depends on the one before it.
     */
    public void setDate(int year, int month, int day)
    {
        Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so out-of-range values roll over; for example, month 12
        // becomes January of the next year.
        c.set(year, month, day);
        LunarCalendar lunarCalendar = new LunarCalendar(c);
        // Month numbers are held as strings and matched against the 1-based month: those in
        // leapMonths get 31 days, those in regularMonths 30, and the only other month, 2, gets 28
        // or 29.
        final List<String> leapMonths = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
        final List<String> regularMonths = Arrays.asList("4", "6", "9", "11");

        yearWheel = findViewById(R.id.year);
        if (!showYear)
        {
            yearWheel.setVisibility(View.GONE);
        }
        else
        {
            yearWheel.setVisibility(View.VISIBLE);
        }

        // Index i maps to year 1901 + i, so the years 1901 to 2048 are indexes 0 to 147, matching
        // getMinYear.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(1901, 2048);
        yearWheel.setAdapter(yearAdapter);
        yearWheel.setCyclic(false);

        if (solarMode)
        {
            // For example, year 2024 selects index 123.
            yearWheel.setCurrentItem(year - getMinYear());
        }
        else
        {
            yearWheel.setCurrentItem(lunarCalendar.lunarYear - getMinYear());
        }

        monthWheel = findViewById(R.id.month);
        if (solarMode)
        {
            NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);
            monthWheel.setAdapter(monthAdapter);
            // month is already 0-based, so it is used as the index directly; month 0 shows 1.
            monthWheel.setCurrentItem(month);
        }
        else
        {
            ArrayWheelAdapter monthAdapter = new ArrayWheelAdapter(getMonthNames(lunarCalendar.lunarYear));
            // Starts as the 1-based lunar month and is shifted by one when a leap entry sits
            // before it in the list.
            int selectedMonth = lunarCalendar.lunarMonth - 1 + 1;
            if (leapMonthEnabled && showYear)
            {
                // && binds tighter than ||, so leapMonthSelected alone also forces the shift.
                // Example: with leap month 4, lunar month 6 becomes 7, which is index 6, because
                // the list reads 1, 2, 3, 4, leap 4, 5, 6.
                if (selectedMonth > LunarCalendar.getLeapMonth(lunarCalendar.lunarYear) && LunarCalendar.getLeapMonth(lunarCalendar.lunarYear) > 0 || LunarCalendar.leapMonthSelected)
                {
                    ++selectedMonth;
                }
            }
            monthWheel.setAdapter(monthAdapter);
            monthWheel.setCurrentItem(selectedMonth - 1);
        }

        monthWheel.setCyclic(true);

        dayWheel = findViewById(R.id.day);
        dayWheel.setCyclic(true);

        if (solarMode)
        {
            // month + 1 gives the 1-based number the lists hold. For example, month 1 (February)
            // of 2000 passes the % 400 test and gets 29 days, while 1900 would fail the % 100
            // test.
            if (leapMonths.contains(String.valueOf(month + 1)))
            {
                NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 31);
                dayWheel.setAdapter(dayAdapter);
            }
            else if (regularMonths.contains(String.valueOf(month + 1)))
            {
                NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 30);
                dayWheel.setAdapter(dayAdapter);
            }
            else if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
            {
                NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 29);
                dayWheel.setAdapter(dayAdapter);
            }
            else
            {
                NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 28);
                dayWheel.setAdapter(dayAdapter);
            }
            dayWheel.setCurrentItem(day - 1);
        }
        else
        {
            // The day list is built from the month index set above, so the month wheel must be
            // filled first.
            ArrayWheelAdapter dayAdapter = new ArrayWheelAdapter(
                    getDayNames(yearWheel.getCurrentItem() + getMinYear(), monthWheel.getCurrentItem() + 1));
            dayWheel.setAdapter(dayAdapter);
            int lunarDay = lunarCalendar.lunarDay;
            dayWheel.setCurrentItem(lunarDay - 1);
        }

        yearWheel.setTextStyle(0);
        monthWheel.setTextStyle(0);
        dayWheel.setTextStyle(0);

        // Runs only once all three wheels hold values, because it reads the date back through the
        // getters.
        updateWeekLabels();

        OnWheelChangedListener listener = new OnWheelChangedListener()
        {

            @Override
            public void onChanged(WheelView wheelView, int i, int i1)
            {
                // Treats i1 as the new year index; for example, 123 gives 2024.
                int adapterYear = getMinYear() + i1;
                if (solarMode)
                {
                    // Only February's length depends on the year, but the day list is rebuilt for
                    // whatever month is selected.
                    if (leapMonths.contains(String.valueOf(monthWheel.getCurrentItem() + 1)))
                    {
                        NumericWheelAdapter adapter31 = new NumericWheelAdapter(1, 31);
                        LunarDatePickerDialog.this.dayWheel.setAdapter(adapter31);
                    }
                    else if (regularMonths.contains(String.valueOf(monthWheel.getCurrentItem() + 1)))
                    {
                        NumericWheelAdapter adapter30 = new NumericWheelAdapter(1, 30);
                        LunarDatePickerDialog.this.dayWheel.setAdapter(adapter30);
                    }
                    else if (adapterYear % 4 == 0 && adapterYear % 100 != 0 || adapterYear % 400 == 0)
                    {
                        NumericWheelAdapter adapter29 = new NumericWheelAdapter(1, 29);
                        LunarDatePickerDialog.this.dayWheel.setAdapter(adapter29);
                    }
                    else
                    {
                        NumericWheelAdapter adapter28 = new NumericWheelAdapter(1, 28);
                        LunarDatePickerDialog.this.dayWheel.setAdapter(adapter28);
                    }
                }
                else
                {
                    // A new year can add or drop a leap month, which changes the month list
                    // between 12 and 13 entries.
                    ArrayWheelAdapter monthAdapter = new ArrayWheelAdapter(LunarDatePickerDialog.this.getMonthNames(adapterYear));
                    LunarDatePickerDialog.this.monthWheel.setAdapter(monthAdapter);
                    ArrayWheelAdapter dayAdapter = new ArrayWheelAdapter(
                            LunarDatePickerDialog.this.getDayNames(adapterYear, monthWheel.getCurrentItem() + 1));
                    LunarDatePickerDialog.this.dayWheel.setAdapter(dayAdapter);
                }

                // For example, index 12 (the 13th entry of a year with a leap month) moves to
                // index 11 in a year with 12 months.
                if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemCount())
                {
                    LunarDatePickerDialog.this.monthWheel.setCurrentItemAnimated(monthWheel.getAdapter().getItemCount() - 1, true);
                }

                int currentDay = LunarDatePickerDialog.this.dayWheel.getCurrentItem();
                int itemCount = LunarDatePickerDialog.this.dayWheel.getAdapter().getItemCount();
                // A day past the end of the new day list is pulled back to the last day.
                if (currentDay >= itemCount)
                {
                    LunarDatePickerDialog.this.dayWheel.setCurrentItem(itemCount - 1);
                }
                LunarDatePickerDialog.this.updateWeekLabels();
            }
        };
        yearWheel.addChangedListener(listener);

        OnWheelChangedListener monthListener = new OnWheelChangedListener()
        {

            @Override
            public void onChanged(WheelView wheelView, int i, int i1)
            {
                // Despite its name, this holds the 1-based month, i1 + 1.
                int adapterYear = i1 + 1;
                if (solarMode)
                {
                    if (leapMonths.contains(String.valueOf(adapterYear)))
                    {
                        NumericWheelAdapter adapter31 = new NumericWheelAdapter(1, 31);
                        LunarDatePickerDialog.this.dayWheel.setAdapter(adapter31);
                    }
                    else if (regularMonths.contains(String.valueOf(adapterYear)))
                    {
                        NumericWheelAdapter adapter30 = new NumericWheelAdapter(1, 30);
                        LunarDatePickerDialog.this.dayWheel.setAdapter(adapter30);
                    }
                    else if ((yearWheel.getCurrentItem() + getMinYear()) % 4 == 0 && (yearWheel.getCurrentItem() + getMinYear()) % 100 != 0 || (yearWheel.getCurrentItem() + getMinYear()) % 400 == 0)
                    {
                        NumericWheelAdapter adapter29 = new NumericWheelAdapter(1, 29);
                        LunarDatePickerDialog.this.dayWheel.setAdapter(adapter29);
                    }
                    else
                    {
                        NumericWheelAdapter adapter28 = new NumericWheelAdapter(1, 28);
                        LunarDatePickerDialog.this.dayWheel.setAdapter(adapter28);
                    }
                }
                else
                {
                    // The raw wheel position is passed because getDayNames maps leap positions
                    // itself.
                    ArrayWheelAdapter dayAdapter = new ArrayWheelAdapter(
                            LunarDatePickerDialog.this.getDayNames(yearWheel.getCurrentItem() + getMinYear(), adapterYear));
                    LunarDatePickerDialog.this.dayWheel.setAdapter(dayAdapter);
                }

                int currentDay = LunarDatePickerDialog.this.dayWheel.getCurrentItem();
                int itemCount = LunarDatePickerDialog.this.dayWheel.getAdapter().getItemCount();
                // A day past the end of the new day list is pulled back to the last day.
                if (currentDay >= itemCount)
                {
                    LunarDatePickerDialog.this.dayWheel.setCurrentItem(itemCount - 1);
                }
                LunarDatePickerDialog.this.updateWeekLabels();
            }
        };
        monthWheel.addChangedListener(monthListener);

        OnWheelChangedListener dayListener = new OnWheelChangedListener()
        {

            @Override
            public void onChanged(WheelView wheelView, int i, int i1)
            {
                // A day change leaves the month and day lists as they are, so only the labels are
                // refreshed.
                LunarDatePickerDialog.this.updateWeekLabels();
            }
        };
        dayWheel.addChangedListener(dayListener);
    }

    /**
     * Must equal the year adapter's lower bound, since every conversion between year index and
     * year adds this value.
     */
    public static int getMinYear()
    {
        return 1901;
    }

    /**
     * Returns the 1-based Gregorian day of the month. In lunar mode, the month position is turned
     * into the code LunarConverter takes: positions after the leap entry shift down by one, and
     * the leap entry itself becomes leap month + 12. Example with leap month 4: index 4 gives m =
     * 5, then 4, which equals the leap month, so 16; index 5 gives 5.
     */
    public int getDay()
    {
        int m = LunarDatePickerDialog.this.monthWheel.getCurrentItem() + 1;
        int c;
        if (solarMode)
        {
            c = dayWheel.getCurrentItem() + 1;
            return c;
        }
        else
        {
            if (LunarDatePickerDialog.this.leapMonthEnabled && showYear)
            {
                c = LunarCalendar.getLeapMonth(LunarDatePickerDialog.this.yearWheel.getCurrentItem() + getMinYear());
                if (c > 0 && m > c)
                {
                    --m;
                    if (m == c)
                    {
                        m += 12;
                    }
                }
            }

            int[] solarDate = LunarConverter.lunarToSolar(LunarDatePickerDialog.this.yearWheel.getCurrentItem() + getMinYear(),
                    m, LunarDatePickerDialog.this.dayWheel.getCurrentItem() + 1);
            // The lunarToSolar result is read as year, month and day at indexes 0, 1 and 2.
            c = solarDate[2];
            return c;
        }
    }

    /**
     * Builds 12 regular names, and inserts the leap name right after its regular month when
     * leapMonthEnabled and showYear allow it and the year has a leap month. For example, leap
     * month 4 gives 13 entries, with the leap entry at index 4.
     */
    public final String[] getMonthNames(int year)
    {
        List list = new ArrayList();
        int leapMonth = LunarCalendar.getLeapMonth(year);
        leapMonth = showYear ? leapMonth : 0;

        for (int i = 1; i <= 12; ++i)
        {
            String monthName = LunarCalendar.getMonthName(i, false);
            list.add(monthName);
            if (leapMonthEnabled && i == leapMonth)
            {
                monthName = LunarCalendar.getMonthName(i, true);
                list.add(monthName);
            }
        }

        String[] names = new String[list.size()];
        return (String[]) list.toArray(names);
    }

    /**
     * month is the 1-based wheel position, which counts the leap entry, so it is mapped back to a
     * real month before LunarCalendar is asked for the length.
     */
    public final String[] getDayNames(int year, int month)
    {
        List arrayList = new ArrayList();
        int c = LunarCalendar.getLeapMonth(year);
        boolean yearVisible = showYear;
        // c holds the leap month here and is then reused for the day count. Example with leap
        // month 4: position 5 uses getLeapMonthDays, position 6 uses getMonthDays(year, 5), and
        // position 3 stays 3.
        c = yearVisible ? c : 0;
        // a selected month right after the leap month is the leap month itself
        c = leapMonthEnabled && c != 0 && month == c + 1 ? LunarCalendar.getLeapMonthDays(year) : LunarCalendar.getMonthDays(year,
                c != 0 && month > c ? month - 1 : month);

        for (int i = 1; i <= c; ++i)
        {
            String day = LunarCalendar.getDayName(i);
            arrayList.add(day);
        }

        String[] names = new String[arrayList.size()];
        return (String[]) arrayList.toArray(names);
    }

    /**
     * Returns a 0-based month for Calendar: the wheel index in solar mode, or the converted solar
     * month minus 1 in lunar mode, with the same leap mapping as getDay.
     */
    public int getMonth()
    {
        int m = monthWheel.getCurrentItem() + 1;
        int c;
        if (solarMode)
        {
            c = monthWheel.getCurrentItem();
            return c;
        }
        else
        {
            if (leapMonthEnabled && showYear)
            {
                c = LunarCalendar.getLeapMonth(yearWheel.getCurrentItem() + getMinYear());
                if (c > 0 && m > c)
                {
                    --m;
                    if (m == c)
                    {
                        m += 12;
                    }
                }
            }

            int[] solarDate = LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + getMinYear(),
                    m, dayWheel.getCurrentItem() + 1);
            c = solarDate[1] - 1;
            return c;
        }
    }

    /**
     * Hour and minute become 0, while seconds and milliseconds keep the current time's values.
     * Each getter converts the wheels on its own, so lunar mode runs lunarToSolar three times.
     */
    public Calendar getSelectedDate()
    {
        Calendar c = Calendar.getInstance();
        int year = this.getYear();
        int month = this.getMonth();
        int day = this.getDay();
        c.set(year, month, day, 0, 0);
        return c;
    }

    /**
     * In lunar mode, the Gregorian year comes from the conversion rather than from the year wheel,
     * so the two can differ.
     */
    public int getYear()
    {
        int m = monthWheel.getCurrentItem() + 1;
        int c;
        if (solarMode)
        {
            c = yearWheel.getCurrentItem() + getMinYear();
            return c;
        }
        else
        {
            if (leapMonthEnabled && showYear)
            {
                c = LunarCalendar.getLeapMonth(yearWheel.getCurrentItem() + getMinYear());
                if (c > 0 && m > c)
                {
                    --m;
                    if (m == c)
                    {
                        m += 12;
                    }
                }
            }

            int[] solarDate = LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + getMinYear(),
                    m, LunarDatePickerDialog.this.dayWheel.getCurrentItem() + 1);
            c = solarDate[0];
            return c;
        }
    }

    /**
     * Shows the selected date's weekday in the middle label, or the fixed today text when the date
     * equals the current date, and the weekdays of the two days before and the two days after in
     * the outer labels.
     */
    public final void updateWeekLabels()
    {
        Calendar weekCalendar = Calendar.getInstance();
        weekCalendar.set(this.getYear(), this.getMonth(), this.getDay());
        Calendar currentCalendar = Calendar.getInstance();
        if (weekCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) && weekCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) && weekCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH))
        {
            weekLabelToday.setText("今天");
        }
        else
        {
            weekLabelToday.setText(AppUtil.weekDayName(weekCalendar.get(Calendar.DAY_OF_WEEK)));
        }

        // The clones leave weekCalendar unchanged, and add rolls across months and years; for
        // example, 1 January steps back to 31 and then 30 December.
        Calendar beforeCalendar = (Calendar) weekCalendar.clone();
        beforeCalendar.add(Calendar.DAY_OF_MONTH, -1);
        weekLabelBefore.setText(AppUtil.weekDayName(beforeCalendar.get(Calendar.DAY_OF_WEEK)));
        beforeCalendar.add(Calendar.DAY_OF_MONTH, -1);
        weekLabel2Before.setText(AppUtil.weekDayName(beforeCalendar.get(Calendar.DAY_OF_WEEK)));
        Calendar afterCalendar = (Calendar) weekCalendar.clone();
        afterCalendar.add(Calendar.DAY_OF_MONTH, 1);
        weekLabelAfter.setText(AppUtil.weekDayName(afterCalendar.get(Calendar.DAY_OF_WEEK)));
        afterCalendar.add(Calendar.DAY_OF_MONTH, 1);
        weekLabelAfter2.setText(AppUtil.weekDayName(afterCalendar.get(Calendar.DAY_OF_WEEK)));
    }

    /**
     * 用于在选择确定后对子界面的内容进行更改
     */
    public interface PickerCallback
    {
    }

    public interface PickerListener
    {
    }
}
