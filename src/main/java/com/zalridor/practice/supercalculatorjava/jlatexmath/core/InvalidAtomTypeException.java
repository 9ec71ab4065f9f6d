package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

/**
 * Exception class, which occurs when an invalid ATOM-type is passed.
 */
public class InvalidAtomTypeException extends JMathTeXException {

    /**
     * There is no detail message, so getMessage() returns null. Only package code or subclasses
     * can create it.
     */
    protected InvalidAtomTypeException() {
	super(null);
    }
}
