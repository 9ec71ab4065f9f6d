/*
 * Unchecked JMathTeXException whose message is null, constructible within this package or
 * subclasses.
 */
package be.dradenia.caagt.jmathtex;

public class InvalidSymbolTypeException extends JMathTeXException {
    protected InvalidSymbolTypeException() {
        super((String) null);
    }
}
