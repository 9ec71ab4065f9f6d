/*
 * Draws a bitmap inside text with its middle on the middle of the surrounding text, and reserves
 * matching line height.
 */
package formula.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticallyCenteredImageSpan extends ImageSpan {
    public VerticallyCenteredImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int replacedRangeStart, int replacedRangeEnd, float xpos, int ascent, int centerY, int baseline, Paint paint) {
        Drawable drawable = getDrawable();
        // draw the drawable at the correct horizontal position and correct vertical position
        FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // centerY receives the baseline in ReplacementSpan.draw order; baseline 100, ascent -16,
        // descent 4 and image height 40 give 100+(-12-40)/2 = 74, centring the image at 94, midway
        // between ascent and descent.
        int transY = (centerY + ((fontMetricsInt.descent + fontMetricsInt.ascent) - drawable.getBounds().bottom) / 2);
        // Save and restore keep the translation from shifting later drawing.
        canvas.save();
        canvas.translate(xpos, (float)transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int startRange, int replacedRangeLength, FontMetricsInt fontMetricsInt) {
        Rect bounds = getDrawable().getBounds();
        if (fontMetricsInt != null) {
            FontMetricsInt textFontMetrics = paint.getFontMetricsInt();
            // Lifts the reserved area by a quarter of the text height: image 40 and text 20 give
            // ascent -25 and descent 15, still 40 in total.
            int realRange = (textFontMetrics.bottom - textFontMetrics.top) / 4;
            int halfHeight = (bounds.bottom - bounds.top) / 2;
            int range = halfHeight - realRange;
            fontMetricsInt.ascent = -(halfHeight + realRange);
            fontMetricsInt.bottom = range;
            fontMetricsInt.descent = range;
            fontMetricsInt.top = -(halfHeight + realRange);
        }
        // Width is the right edge of the drawable bounds.
        return bounds.right;
    }
}
