package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

/**
 * Exception class, thrown when a new alphabet cannot be registered.
 */
public class AlphabetRegistrationException extends Exception {

}
