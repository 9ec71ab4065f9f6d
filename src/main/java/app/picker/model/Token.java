package app.picker.model;

/**
 * Span marker holding start and end characters and a count; end stays null until assigned.
 */
public class Token
{
    public Character start;
    public Character end;
    public int count;

    public Token()
    {
    }

    public Token(Character aStart)
    {
        start = aStart;
    }

    public Token(Character aStart, int aCount)
    {
        start = aStart;
        count = aCount;
    }
}
