/*
 * Wraps a base node and rescales its layout to a target width, height or both, each given as a
 * unit script. The constructor parses each script once into a reference unit and a factor. layout
 * converts that unit to pixels through the layout context and wraps the base box in a
 * ScaledLayoutBox.
 */
package app.render.layout;

public class ScriptedNode extends BaseNode {

    public BaseNode base;
    public boolean keepRatio;

    /**
     * -1 marks no target. Any other value is a unit for UnitConverter.toPixels, and the matching
     * Scale field multiplies the result.
     */
    public int widthRef;
    public float widthScale;
    public int heightRef;
    public float heightScale;

    public ScriptedNode(BaseNode base, String widthScript, String heightScript, boolean keepRatio) {
        context = base.context;
        this.base = base;

        this.keepRatio = keepRatio;

        if (widthScript == null)
            widthScript = "";
        if (heightScript == null)
            heightScript = "";

        // Only a two-element parse result sets a target; any other length leaves the reference at
        // -1.
        float w[] = UnitConverter.parse(widthScript);
        float h[] = UnitConverter.parse(heightScript);

        if (w.length != 2) { // no scale
            widthRef = -1;
        } else {
            widthRef = (int) w[0];
            widthScale = w[1];
        }

        if (h.length != 2) { // no scale
            heightRef = -1;
        } else {
            heightRef = (int) h[0];
            heightScale = h[1];
        }
    }

    @Override
    public int getWidth() {
        return base.getWidth();
    }

    @Override
    public int getHeight() {
        return base.getHeight();
    }

    @Override
    public LayoutBox layout(LayoutContext lc) {

        LayoutBox lb = base.layout(lc);

        // With neither target set, the base box is returned unchanged.
        if (widthRef == -1 && heightRef == -1) // no scale
            return lb;

        double sx, sy;

        if (widthRef != -1 && heightRef != -1) { // both

            // For example, a width reference worth 100 px with widthScale 0.5 and a base width of
            // 25 gives sx = 2.
            sx = UnitConverter.toPixels(widthRef, lc) * widthScale / lb.width;
            sy = UnitConverter.toPixels(heightRef, lc) * heightScale / lb.height;

            if (keepRatio) {
                // The smaller factor keeps the aspect ratio while staying within both targets.
                double s = Math.min(sx, sy);
                sx = s;
                sy = s;
            }
        } else {
            float full;
            if (widthRef != -1 && heightRef == -1) { // width
                full = UnitConverter.toPixels(widthRef, lc) * widthScale;
                sx = full / lb.width;
                // With one target, the same factor scales both axes, so proportions hold whatever
                // keepRatio says.
                sy = sx;
            } else { // height
                full = UnitConverter.toPixels(heightRef, lc) * heightScale;
                sy = full / lb.height;
                sx = sy;
            }
        }

        return new ScaledLayoutBox(lb, sx, sy);
    }

}
