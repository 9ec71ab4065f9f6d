package app.picker.model;

/**
 * The editor's exported text, or the message why it could not be exported (valid is false then);
 * text and description start empty, not null.
 */
public class Info
{
    public boolean valid = false;
    public String text = "";
    public String description = "";
}
