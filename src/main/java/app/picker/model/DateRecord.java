package app.picker.model;

/**
 * Pairs one DateInfo with a label and a count.
 */
public class DateRecord
{
    public DateInfo info;
    public String label;
    public int count;
}
