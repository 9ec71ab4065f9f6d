package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

/**
 * Exception class, which occurs when an XML-file of a font cannot be parsed.
 */
public class ResourceParseException extends JMathTeXException {

    public ResourceParseException(final String msg) {
	super(msg);
    }

    /**
     * Keeps t as the cause, so the original parse failure stays in the trace.
     */
    public ResourceParseException(final String msg, final Throwable t) {
	super(msg, t);
    }
}
