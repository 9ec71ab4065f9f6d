/*
 * Unchecked JMathTeXException with null message, constructible from this package or subclasses
 * only.
 */
package be.dradenia.caagt.jmathtex;

public class ParseException extends JMathTeXException {
    protected ParseException() {
        super((String) null);
    }
}
