package app.datepicker;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * A solar date as a date of the Chinese lunar calendar (through ICU's ChineseCalendar), with the
 * month and day names the pickers show.
 */
public class LunarCalendar {
    /** The difference between the Chinese calendar's extended year and the Gregorian year. */
    public static final int YEAR_OFFSET = 2637;
    /**
     * Indexed by month - 1; months 11 and 12 are named 冬 and 腊.
     */
    public static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * Indexed by digit - 1, so a digit of 0 has no entry; getDayName handles days 10, 20 and 30 on
     * their own.
     */
    public static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** Whether the last date converted lies in a leap month. */
    public static boolean leap;
    /**
     * Set together with leap by every conversion.
     */
    public static boolean leapMonthSelected;

    /**
     * The picker fields start equal to the converted lunar date.
     */
    public int year;
    public int month;
    public int day;
    public int lunarYear;
    public int lunarMonth;
    public int lunarDay;

    public LunarCalendar(Calendar solar) {
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.setTimeInMillis(solar.getTimeInMillis());
        // The extended year minus YEAR_OFFSET gives the lunar year as a Gregorian year number.
        year = lunarYear = chinese.get(ChineseCalendar.EXTENDED_YEAR) - YEAR_OFFSET;
        // ICU months are 0-based; a leap month keeps the number of the month it repeats and sets
        // IS_LEAP_MONTH instead.
        month = lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
        day = lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        leap = leapMonthSelected = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /**
     * Builds a lunar date from a year in Gregorian numbering, a month of 1 to 12, the leap flag
     * and a day.
     */
    public static ChineseCalendar lunar(int year, int month, boolean leapMonth, int day) {
        ChineseCalendar chinese = new ChineseCalendar();
        // Clears the current time so that fields not set below are not left at their present
        // values.
        chinese.clear();
        chinese.set(ChineseCalendar.EXTENDED_YEAR, year + YEAR_OFFSET);
        chinese.set(ChineseCalendar.MONTH, month - 1);
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, leapMonth ? 1 : 0);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, day);
        return chinese;
    }

    /** The month that the year repeats as a leap month, or 0. */
    public static int getLeapMonth(int year) {
        // A month counts only if, once resolved, the calendar still reports the leap flag and the
        // same month; a leap request on an ordinary month fails this check.
        for (int month = 1; month <= 12; month++) {
            ChineseCalendar chinese = lunar(year, month, true, 1);
            if (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 && chinese.get(ChineseCalendar.MONTH) == month - 1) {
                return month;
            }
        }
        // No month of this year is repeated.
        return 0;
    }

    /**
     * Days in the year's leap month, or 0 when the year has none.
     */
    public static int getLeapMonthDays(int year) {
        int month = getLeapMonth(year);
        // A lunar month has 29 or 30 days.
        return month == 0 ? 0 : lunar(year, month, true, 1).getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
    }

    /**
     * Days in the ordinary, non-leap month of that number.
     */
    public static int getMonthDays(int year, int month) {
        return lunar(year, month, false, 1).getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
    }

    /** "正月" ... "腊月", "闰二月" for a leap month. */
    public static String getMonthName(int month, boolean leapMonth) {
        // month must be 1 to 12, or the array index throws.
        return (leapMonth ? "闰" : "") + MONTHS[month - 1] + "月";
    }

    /** "初一" ... "三十". */
    public static String getDayName(int day) {
        // Days 10, 20 and 30 are handled here because day % 10 would be 0 and index DIGITS at -1.
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // For example, 3 gives "初三", 15 gives "十五" and 21 gives "廿一".
        String tens = day < 10 ? "初" : day < 20 ? "十" : day < 30 ? "廿" : "三";
        return tens + DIGITS[day % 10 - 1];
    }

    public String getLunarDateText() {
        // The leap prefix comes from the static leap flag.
        return getMonthName(lunarMonth, leap) + getDayName(lunarDay);
    }

    public String getLunarString() {
        // For example, year 2023, month 2, day 1 and no leap gives "2023年二月初一".
        return lunarYear + "年" + getLunarDateText();
    }
}
