package app.picker.model;

/**
 * Span marker holding start and end characters and a position; end stays null until assigned.
 */
public class Token
{
    public Character start;
    public Character end;
    public int position;

    public Token()
    {
    }

    public Token(Character aStart)
    {
        start = aStart;
    }

    public Token(Character aStart, int aPosition)
    {
        start = aStart;
        position = aPosition;
    }
}
