package app.picker.model;

/**
 * Pairs one DateInfo with a label and a view type.
 */
public class DateRecord
{
    public DateInfo info;
    public String label;
    public int viewType;
}
