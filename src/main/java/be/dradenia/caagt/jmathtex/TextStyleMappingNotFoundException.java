/*
 * Message-less unchecked JMathTeXException whose protected constructor admits only package code
 * and subclasses.
 */
package be.dradenia.caagt.jmathtex;

public class TextStyleMappingNotFoundException extends JMathTeXException {
    protected TextStyleMappingNotFoundException() {
        super((String) null);
    }
}
