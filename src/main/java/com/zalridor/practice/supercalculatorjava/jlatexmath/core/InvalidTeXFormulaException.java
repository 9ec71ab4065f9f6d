package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

/**
 * Exception class, which occurs when an invalid TeX-formula is passed.
 */
public class InvalidTeXFormulaException extends JMathTeXException {

    /**
     * No detail message is set, so getMessage() returns null. Construction is limited to the
     * package and subclasses.
     */
    protected InvalidTeXFormulaException() {
	super(null);
    }
}
