package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

/**
 * Exception class, which occurs when an invalid TYPE is passed.
 */
public class InvalidSymbolTypeException extends JMathTeXException {

	/**
	 * The type string becomes the whole message with no surrounding text. A null type gives a null
	 * message.
	 */
	public InvalidSymbolTypeException(final String type) {
		super(type);
	}
}
