package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

/**
 * Base class for the runtime exceptions of JMathTeX.
 */
public class JMathTeXException extends RuntimeException {

    /**
     * Unchecked base, so every subclass propagates without throws clauses. msg may be null.
     */
    public JMathTeXException(final String msg) {
	super(msg);
    }

    /**
     * Keeps t as the cause so the underlying stack trace survives.
     */
    public JMathTeXException(final String msg, final Throwable t) {
	super(msg, t);
    }
}
