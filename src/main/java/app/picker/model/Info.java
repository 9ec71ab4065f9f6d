package app.picker.model;

/**
 * Plain list entry; name and description start empty, not null.
 */
public class Info
{
    public boolean selected = false;
    public String name = "";
    public String description = "";
}
