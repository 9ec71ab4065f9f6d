/*
 * Message-less unchecked JMathTeXException, created only from this package or its subclasses.
 */
package be.dradenia.caagt.jmathtex;

public class InvalidTeXFormulaException extends JMathTeXException {
    protected InvalidTeXFormulaException() {
        super((String) null);
    }
}
