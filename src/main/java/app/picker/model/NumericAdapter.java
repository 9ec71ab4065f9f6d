package app.picker.model;

/**
 * Plain settings holder; currentIndex starts at -1.
 */
public class NumericAdapter
{
    public String label;
    public int maxValue;
    public String format;
    public boolean cyclic = false;
    public int currentIndex = -1;
}
