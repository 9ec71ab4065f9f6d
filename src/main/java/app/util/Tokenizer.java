/*
 * Steps through a char array from a start position; peek yields char 0 past the end or for a null
 * array, and advance never moves beyond the end.
 */
package app.util;

public class Tokenizer {
    public final char[] chars;
    public int position = 0;

    public Tokenizer(char[] c, int start) {
        chars = c;
        position = start;
    }

    public char peek() {
        if (chars != null && position < chars.length) {
            return chars[position];
        }
        return (char) 0;
    }

    public void advance() {
        if (chars != null && position < chars.length) {
            position++;
        }
    }

    /**
     * Reads digits with at most one '.', stopping before a second dot. From "3.14.5" it returns
     * "3.14" and leaves position at 4; with no digits it returns "".
     */
    public String readNumber() {
        int start = position;
        boolean dotseen = false;
        while (Character.isDigit(peek()) || peek() == '.') {
            if (peek() == '.') {
                if (peek() == '.' && dotseen) {
                    break;
                }
                dotseen = true;
            }
            advance();
        }
        int end = position;
        return new String(chars, start, end - start);
    }
}
