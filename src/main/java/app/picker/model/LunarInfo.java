/*
 * Plain holder pairing a numeric year with month and day texts.
 */
package app.picker.model;

public class LunarInfo {
    public int year;
    public String monthText;
    public String dayText;
}
