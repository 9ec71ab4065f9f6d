package app.render.latex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.scilab.forge.jlatexmath.TeXFormula;
import org.scilab.forge.jlatexmath.TeXIcon;

import ru.noties.jlatexmath.awt.AndroidGraphics2D;
import ru.noties.jlatexmath.awt.Insets;

/**
 * Draws a TeX formula into a bitmap with jlatexmath (AppUtil.initRenderer must have run).
 */
public class FormulaRenderer {

    /**
     * style is a TeXConstants style (0 = display), size the text size; a transparent or missing
     * foreground draws black, a missing background leaves the bitmap transparent.
     */
    public static Bitmap render(String latex, int style, float size, Integer foreground, Integer background) {
        TeXIcon icon = new TeXFormula(latex).createTeXIcon(style, size);
        // A 2-pixel margin on every side of the formula.
        icon.setInsets(new Insets(2, 2, 2, 2));
        // A fully transparent colour would draw nothing, so black is used.
        int color = foreground == null || Color.alpha(foreground) == 0 ? Color.BLACK : foreground;
        icon.setForeground(new ru.noties.jlatexmath.awt.Color(color));
        // createBitmap throws on a zero width or height, so each is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without a background the ARGB_8888 bitmap stays transparent.
        if (background != null) {
            canvas.drawColor(background);
        }
        AndroidGraphics2D graphics = new AndroidGraphics2D();
        graphics.setCanvas(canvas);
        icon.paintIcon(null, graphics, 0, 0);
        return bitmap;
    }
}
