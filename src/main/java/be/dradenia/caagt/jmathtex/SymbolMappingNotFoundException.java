/*
 * Unchecked JMathTeXException without a message, created within this package or by subclasses.
 */
package be.dradenia.caagt.jmathtex;

public class SymbolMappingNotFoundException extends JMathTeXException {
    protected SymbolMappingNotFoundException() {
        super((String) null);
    }
}
