package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

/**
 * Exception class, which occurs when a <tt>symbol-name</tt> is not mapped to the
 * symbol
 */
public class SymbolMappingNotFoundException extends JMathTeXException {

	/**
	 * The message names the element and file where the missing mapping belongs. A null symbol
	 * prints as 'null'.
	 */
	public SymbolMappingNotFoundException(final String symbol) {
		super("No mapping found for the symbol '" + symbol
				+ "'! Insert a <" + "SymbolMapping"
				+ ">-element in '" + "DefaultTeXFont.xml"
				+ "'.");
	}
}
