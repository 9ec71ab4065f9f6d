/*
 * Message-less unchecked JMathTeXException, constructible only from this package or subclasses.
 */
package be.dradenia.caagt.jmathtex;

public class DelimiterMappingNotFoundException extends JMathTeXException {
    protected DelimiterMappingNotFoundException() {
        super((String) null);
    }
}
