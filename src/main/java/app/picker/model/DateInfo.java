/*
 * Plain data holder whose six-argument constructor fills every field except uuid; the empty
 * constructor leaves all fields at their defaults (null, false, 0).
 */
package app.picker.model;

public class DateInfo
{
    public DateInfo()
    {
    }

    public DateInfo(String aFormula, String aResult, String aTimeText, String aResultType, String aRemarks, boolean aLocked)
    {
        formula = aFormula;
        result = aResult;
        timeText = aTimeText;
        resultType = aResultType;
        remarks = aRemarks;
        locked = aLocked;
    }

    public long uuid;

    public String formula;
    public String result;
    public String timeText;

    public boolean locked;

    public String resultType;
    public String remarks;
}
