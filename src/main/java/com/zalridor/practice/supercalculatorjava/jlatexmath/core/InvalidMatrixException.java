package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

/**
 * Exception class, which occurs when an invalid matrix is used.
 */
public class InvalidMatrixException extends JMathTeXException {

    /**
     * The message is null, so callers must rely on the type alone. Only the package or subclasses
     * can construct it.
     */
    protected InvalidMatrixException() {
	super(null);
    }
}
