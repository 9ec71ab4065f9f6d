package app.picker.model;

public class DateInfo
{
    public DateInfo()
    {
    }

    /**
     * The parameter names do not match the fields: aZodiac goes into week and aGanzhi into lunar.
     */
    public DateInfo(String aYearName, String aMonthName, String aDayName, String aZodiac, String aGanzhi, boolean aCheck)
    {
        year = aYearName;
        month = aMonthName;
        day = aDayName;
        week = aZodiac;
        lunar = aGanzhi;
        leap = aCheck;
    }

    /**
     * Not set by either constructor, so it stays 0 unless assigned.
     */
    public long millis;

    public String year;
    public String month;
    public String day;

    public boolean leap;

    public String week;
    public String lunar;
}
