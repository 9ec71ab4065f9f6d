/*
 * Unchecked exception whose message names the missing predefined formula and the XML file expected
 * to define it.
 */
package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

public class FormulaNotFoundException extends JMathTeXException {

	public FormulaNotFoundException(final String name) {
		super("There's no predefined TeXFormula with the name '" + name
				+ "' defined in 'PredefinedTeXFormulas.xml'!");
	}
}
