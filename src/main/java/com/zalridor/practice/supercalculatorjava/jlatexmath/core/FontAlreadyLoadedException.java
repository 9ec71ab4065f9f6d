package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

/**
 * Exception class, thrown when a font is tried to be loaded again.
 */
public class FontAlreadyLoadedException extends ResourceParseException {

    /**
     * Creates a new exception instance with a detail message
     * 
     * @param msg
     *            the detail message
     */
    public FontAlreadyLoadedException(final String msg) {
	// The message passes unchanged to ResourceParseException, so handlers for that type also
	// catch this one.
	super(msg);
    }
}
