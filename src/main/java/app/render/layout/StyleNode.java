/*
 * Yields a StyledBox that carries a style code and sizes from the layout context, while reporting
 * zero width and height as a node.
 */
package app.render.layout;

public class StyleNode extends BaseNode {

    public int style;

    public StyleNode(int style) {
        this.style = style;
    }

    @Override
    public LayoutBox layout(LayoutContext lc) {
        float textSize = 12 * UnitConverter.toPixels(5, lc);
        // Style 5 is passed as 4 with the last flag true, and any other style passes through with
        // false. The three sizes are 1, 0.07 and 0.125 times textSize.
        return new StyledBox(style == 5 ? 4 : style, 1f * textSize, 0.07f * textSize, 0.125f * textSize,
                style == 5);
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

}
