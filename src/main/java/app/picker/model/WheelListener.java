package app.picker.model;

/**
 * Four string fields with no behaviour of their own.
 */
public class WheelListener
{
    public String tag;
    public String key;
    public String value;
    public String hint;
}
