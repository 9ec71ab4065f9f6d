/*
 * Unchecked exception built from a message, optionally keeping the underlying cause for its stack
 * trace.
 */
package be.dradenia.caagt.jmathtex.mathml;

public class MathMLException extends RuntimeException {
    public MathMLException(String message) {
        super(message);
    }

    public MathMLException(String message, Throwable cause) {
        super(message, cause);
    }
}
