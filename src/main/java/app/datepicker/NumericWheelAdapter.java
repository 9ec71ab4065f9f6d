/*
 * Labels a contiguous integer range for a wheel, where index i shows minValue + i and the count is
 * maxValue - minValue + 1. The number of items alone decides the label style, so a month, hour,
 * minute, day or year range gets its matching suffix or two-digit form.
 */
package app.datepicker;

import app.core.AppUtil;

public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;
    /**
     * padded and format start as false and null, and nothing here changes them, so the plain
     * branches run.
     */
    private boolean padded = false;
    private String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = null;
    }

    public String getItem(int index) {
        String value = null;
        if (index >= 0 && index < getItemCount()) {
            int number = minValue + index;
            // Styles by count: 12 gets 月, 24 and 60 get AppUtil.twoDigits, 13 to 31 get two digits
            // plus 日, 366 gets null unless padded, and anything else gets 年 (1901 to 2049 is 149
            // items).
            if (getItemCount() == 12) {
                value = format != null ? String.format(format, number) : number + "月";
            } else if (getItemCount() == 24) {
                value = padded ? ("" + number) : (format != null ? String.format(format, AppUtil.twoDigits(number)) : AppUtil.twoDigits(number));
            } else if (getItemCount() == 60) {
                value = padded ? ("" + number) : (format != null ? String.format(format, AppUtil.twoDigits(number)) : AppUtil.twoDigits(number));
            } else if (getItemCount() > 12 && getItemCount() < 32) {
                value = format != null ? String.format(format, AppUtil.twoDigits(number)) : AppUtil.twoDigits(number) + "日";
            } else if (getItemCount() == 366) {
                value = padded ? ("" + number) : null;
            } else {
                value = format != null ? String.format(format, number) : number + "年";
            }
            return value;
        }
        return null;
    }

    public int getItemCount() {
        return maxValue - minValue + 1;
    }

    public int getMaxTextLength() {
        // Counts the digits of the larger magnitude plus one for a minus sign: 1901..2049 gives 4,
        // and -5..3 gives 2.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int len = Integer.toString(max).length();
        if (minValue < 0) {
            len++;
        }
        return len;
    }
}
