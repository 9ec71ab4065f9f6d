/*
 * Message-less unchecked JMathTeXException; only this package or subclasses can construct it.
 */
package be.dradenia.caagt.jmathtex;

public class ResourceParseException extends JMathTeXException {
    protected ResourceParseException() {
        super((String) null);
    }
}
