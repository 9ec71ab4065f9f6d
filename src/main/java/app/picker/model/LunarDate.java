/*
 * Plain holder of a year plus lunar display texts, with no behaviour.
 */
package app.picker.model;

public class LunarDate {
    public int year;
    public String yearName;
    public String monthName;
    public String dayName;
    public String zodiac;
    public String ganzhi;
    public char leapMark;
}
