package com.zalridor.practice.supercalculatorjava.jlatexmath.core;

/**
 * Exception class, which occurs when a <tt>text-style</tt> is not mapped to a
 * valid <tt>font-style</tt>.
 */
public class TextStyleMappingNotFoundException extends JMathTeXException {

	/**
	 * The message says where to add the missing TextStyleMapping element. The style is quoted as
	 * given, and null prints as 'null'.
	 */
	public TextStyleMappingNotFoundException(final String style) {
		super("No mapping found for the text style '" + style
				+ "'! Insert a <" + "TextStyleMapping"
				+ ">-element in '" + "DefaultTeXFont.xml"
				+ "'.");
	}
}
