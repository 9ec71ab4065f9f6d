/*
 * Unchecked JMathTeXException carrying no message, created from this package or subclasses.
 */
package be.dradenia.caagt.jmathtex;

public class InvalidAtomTypeException extends JMathTeXException {
    protected InvalidAtomTypeException() {
        super((String) null);
    }
}
