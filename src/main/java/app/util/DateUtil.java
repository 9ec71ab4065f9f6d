/*
 * Works out whether a date falls today, and the length of an interval as days, weeks, months,
 * years, hours and minutes in the default time zone.
 */
package app.util;

import app.core.AppUtil;

import com.calc.app.base.model.DateDetails;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar questions of the history lists and the date tools.
 */
public class DateUtil {

    /**
     * Matches on year and day of year, so any time on the current calendar day counts.
     */
    public static boolean isToday(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** The interval from begin to end; with includeEndDay the last day counts as well. */
    public static DateDetails calculate(Date begin, Date end, boolean includeEndDay) {
        // The earlier date goes into from, so the argument order does not change the result; equal
        // dates give zero.
        Calendar from = Calendar.getInstance();
        from.setTime(begin.before(end) ? begin : end);
        Calendar to = Calendar.getInstance();
        to.setTime(begin.before(end) ? end : begin);
        // Jan 1 00:00 to Jan 3 00:00 is 2880 minutes; with includeEndDay it becomes 4320, which is
        // 3 days.
        long minutes = (to.getTimeInMillis() - from.getTimeInMillis()) / 60000L + (includeEndDay ? 24 * 60 : 0);
        // Integer division drops a partial day.
        long days = minutes / (24 * 60);
        // Months count calendar-month steps: Jan 31 to Mar 1 gives 2, and the day check below
        // lowers it to 1 unless includeEndDay is set.
        int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        if (to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH) && !includeEndDay) {
            months--;
        }
        DateDetails details = new DateDetails();
        details.day = String.valueOf(days);
        // For 10 days this gives "1周3天".
        details.weeksAndDays = days / 7 + "周" + days % 7 + "天";
        details.week = String.valueOf(days / 7);
        details.month = String.valueOf(months);
        // Years come from whole months, so 23 months is 1.
        details.year = String.valueOf(months / 12);
        details.hour = String.valueOf(minutes / 60);
        details.minute = String.valueOf(minutes);
        return details;
    }

    /** 星期日 ... 星期六 of the calendar's day. */
    public static String getWeekDay(Calendar calendar) {
        return AppUtil.weekDayName(calendar.get(Calendar.DAY_OF_WEEK));
    }
}
