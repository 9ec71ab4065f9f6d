/*
 * Unchecked JMathTeXException carrying a null message, constructible from package or subclasses.
 */
package be.dradenia.caagt.jmathtex;

public class SymbolNotFoundException extends JMathTeXException {
    protected SymbolNotFoundException() {
        super((String) null);
    }
}
