package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

/**
 * Exception class, which occurs when a non-existing TeX-symbol is used.
 */
public class SymbolNotFoundException extends JMathTeXException {

	/**
	 * A null name prints as 'null'. The message points to the file expected to define the symbol.
	 */
	public SymbolNotFoundException(final String name) {
		super("There's no symbol with the name '" + name
				+ "' defined in 'TeXSymbols.xml'!");
	}
}
