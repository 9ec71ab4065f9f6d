/*
 * Unchecked JMathTeXException with a null message; only package members or subclasses construct
 * it.
 */
package be.dradenia.caagt.jmathtex;

public class FormulaNotFoundException extends JMathTeXException {
    protected FormulaNotFoundException() {
        super((String) null);
    }
}
