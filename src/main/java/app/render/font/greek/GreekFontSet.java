/*
 * Names the font description asset and the Greek and Greek Extended Unicode blocks that this font
 * set covers.
 */
package app.render.font.greek;

import app.render.layout.FontSet;

public class GreekFontSet implements FontSet {

    @Override
    public String getFontPath() {
        return "fonts/language_greek.xml";
    }

    @Override
    public Object getKey() {
        // The instance itself is the key, and with no equals override each instance is a distinct
        // key.
        return GreekFontSet.this;
    }

    @Override
    public Character.UnicodeBlock[] getUnicodeBlocks() {
        return new Character.UnicodeBlock[]{Character.UnicodeBlock.GREEK, Character.UnicodeBlock.GREEK_EXTENDED};
    }
}
