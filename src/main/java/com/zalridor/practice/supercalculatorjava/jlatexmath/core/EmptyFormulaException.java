/*
 * Checked exception with a fixed message for operations on an empty formula.
 */
package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

public class EmptyFormulaException extends Exception {
	
	public EmptyFormulaException() {
		super("Illegal operation with an empty Formula!");
	}

}
