package app.datepicker;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Lunar dates back to solar ones; a leap month arrives as its number plus 12.
 */
public class LunarConverter {

    /** {year, month, day} of the solar date. */
    public static int[] lunarToSolar(int year, int month, int day) {
        // A month of 13 to 24 is a leap month; 14 means the leap 二月.
        boolean leapMonth = month > 12;
        ChineseCalendar chinese = LunarCalendar.lunar(year, leapMonth ? month - 12 : month, leapMonth, day);
        // The solar fields are read in the default time zone.
        Calendar solar = Calendar.getInstance();
        solar.setTimeInMillis(chinese.getTimeInMillis());
        // Calendar.MONTH is 0-based, so 1 is added.
        return new int[]{solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH)};
    }
}
