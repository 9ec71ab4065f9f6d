/*
 * Names the font description asset and the Cyrillic Unicode block that this font set covers.
 */
package app.render.font.cyrillic;

import app.render.layout.FontSet;

public class  CyrillicFontSet implements FontSet{

    @Override
    public String getFontPath() {
        return "fonts/language_cyrillic.xml";
    }

    @Override
    public Object getKey() {
        // The instance itself is the key, and with no equals override each instance is a distinct
        // key.
        return CyrillicFontSet.this;
    }

    @Override
    public Character.UnicodeBlock[] getUnicodeBlocks() {
        return new Character.UnicodeBlock[]{Character.UnicodeBlock.CYRILLIC};
    }
}
