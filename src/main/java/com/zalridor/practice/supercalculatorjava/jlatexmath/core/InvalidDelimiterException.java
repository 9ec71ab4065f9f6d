package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

/**
 * Exception class, which occurs when an invalid delimiter is used.
 */
public class InvalidDelimiterException extends JMathTeXException {

	/**
	 * Built with a null message, so handlers get no text from getMessage(). The constructor is
	 * limited to the package and subclasses.
	 */
	protected InvalidDelimiterException() {
		super(null);
	}
}
