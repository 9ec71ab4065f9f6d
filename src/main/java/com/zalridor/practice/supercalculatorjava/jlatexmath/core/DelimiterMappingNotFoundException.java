package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

/**
 * Exception class, which occurs when a delimiter cannot be mapped to the symbol
 */
public class DelimiterMappingNotFoundException extends JMathTeXException {

    /**
     * No detail message, so getMessage() returns null. Only this package and subclasses can
     * construct it.
     */
    protected DelimiterMappingNotFoundException() {
	super(null);
    }

}
