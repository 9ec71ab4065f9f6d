/*
 * Unchecked exception whose only state is the message handed to RuntimeException.
 */
package be.dradenia.caagt.jmathtex;

public class JMathTeXException extends RuntimeException {
    public JMathTeXException(String message) {
        super(message);
    }
}
