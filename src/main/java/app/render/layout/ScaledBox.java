/*
 * Wraps a laid-out box with a drawing scale and integer padding, and reports its pixel size. It
 * draws onto a scaled Canvas. The static globalScale and globalUnit, once set, override or
 * multiply the scale of each box built afterwards.
 */
package app.render.layout;

import android.graphics.Canvas;
import android.graphics.Color;

public class ScaledBox {

    public final float scale;
    public LayoutBox content;
    public boolean fixed;
    public Padding padding = new Padding(0, 0, 0, 0);

    static {
        Integer.valueOf(Color.rgb(0, 0, 0));
    }

    /**
     * -1 means unset; any other value replaces the scale given to the constructor.
     */
    static public float globalScale = -1;
    /**
     * 0 means unset; otherwise the scale is multiplied by its absolute value.
     */
    static public float globalUnit = 0;

    public int getWidth() {
        // Adding 0.99 before truncation rounds the scaled width up. For example, width 10.1 at
        // scale 1.5 gives 15.15, which becomes 16.14, plus padding, then is truncated.
        int r = (int) (content.width * scale + 0.99 + padding.left + padding.right);
        return r;
    }

    public int getHeight() {
        // Height and depth are each rounded up on their own before being summed.
        int r = (int) (content.height * scale + 0.99 + padding.top);
        return r + (int) (content.depth * scale + 0.99 + padding.bottom);
    }

    public void draw(Canvas canvas, int x0, int y0) {
        // After the canvas is scaled, positions are divided by scale to stay at the same pixels.
        // The y passed is the baseline, content.height below the top padding.
        canvas.scale(scale, scale);
        content.draw(canvas, (x0 + padding.left) / scale, (y0 + padding.top) / scale + content.height);
    }

    public void applyPadding(Padding padding) {
        // The given Padding object replaces the constructor's padding and is mutated in place.
        // Each side gains (int)(scale*0.18), for example 3 at scale 20, where this scale includes
        // globalUnit.
        this.padding = padding;
        this.padding.top += (int) (scale * 0.18f);
        this.padding.bottom += (int) (scale * 0.18f);
        this.padding.left += (int) (scale * 0.18f);
        this.padding.right += (int) (scale * 0.18f);
    }

    public ScaledBox(LayoutBox content, float scale, boolean fixed) {
        this.content = content;

        float final_scale = globalScale == -1 ? scale : globalScale;

        if (globalUnit != 0)
            this.scale = final_scale * Math.abs(globalUnit);
        else
            this.scale = final_scale;

        // Fixed boxes get no padding. Other boxes get (int)(final_scale*0.18) per side, taken
        // before globalUnit is applied.
        if (!fixed) {
            this.padding.top += (int) (final_scale * 0.18f);
            this.padding.bottom += (int) (final_scale * 0.18f);
            this.padding.left += (int) (final_scale * 0.18f);
            this.padding.right += (int) (final_scale * 0.18f);
        }
    }
}
