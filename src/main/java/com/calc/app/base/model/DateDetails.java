package com.calc.app.base.model;

/**
 * The interval between two moments in the units the date tools list.
 */
public class DateDetails {
    public String day;
    /** The days written as weeks and days. */
    public String weeksAndDays;
    public String week;
    public String month;
    public String year;
    public String hour;
    public String minute;
}
