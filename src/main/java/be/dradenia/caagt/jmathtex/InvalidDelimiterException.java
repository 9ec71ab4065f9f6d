/*
 * Message-less unchecked JMathTeXException; its protected constructor limits creation to package
 * or subclasses.
 */
package be.dradenia.caagt.jmathtex;

public class InvalidDelimiterException extends JMathTeXException {
    protected InvalidDelimiterException() {
        super((String) null);
    }
}
