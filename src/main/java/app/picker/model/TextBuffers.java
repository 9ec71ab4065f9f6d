package app.picker.model;

/**
 * Pair of separate builders so the header and body text can be built independently.
 */
public class TextBuffers
{
    public StringBuilder headerBuffer = new StringBuilder();
    public StringBuilder bodyBuffer = new StringBuilder();
}
