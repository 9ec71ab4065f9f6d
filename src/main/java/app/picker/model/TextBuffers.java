package app.picker.model;

/**
 * Pair of separate builders so the exponent and coefficient text can be built independently.
 */
public class TextBuffers
{
    public StringBuilder exponentBuffer = new StringBuilder();
    public StringBuilder coefficientBuffer = new StringBuilder();
}
