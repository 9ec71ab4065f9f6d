/*
 * Renders LaTeX snippets to bitmaps with jlatexmath and shows them as image spans in text.
 * setTextWithFormula walks the FormulaText's span list, calls renderFormula for each, shrinks wide
 * results to getMaxImageWidth, tints them, attaches them over each range and then sets the text;
 * subclasses change the limit by overriding getMaxImageWidth.
 */
package formula.view;

import androidx.appcompat.widget.AppCompatTextView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import app.core.AppUtil;

import org.scilab.forge.jlatexmath.TeXConstants;
import org.scilab.forge.jlatexmath.TeXFormula;
import org.scilab.forge.jlatexmath.TeXIcon;

import ru.noties.jlatexmath.awt.AndroidGraphics2D;
import ru.noties.jlatexmath.awt.Insets;

import com.zalridor.practice.supercalculatorjava.flexiblerichtextview.FlexibleRichTextView;
import com.ffhbjccfp.R;

import java.util.List;

public class FormulaView extends AppCompatTextView {
    public FormulaView(Context context) {
        super(context);
    }

    public int getMaxImageWidth() {
        return FlexibleRichTextView.maxImageWidth;
    }

    public final Bitmap renderFormula(TeXFormula formula) {
        TeXFormula.TeXIconBuilder builder = formula.new TeXIconBuilder();
        builder.setStyle(TeXConstants.STYLE_DISPLAY);
        builder.setSize(20.0F);
        // Pixel text size divided by density; this same number is passed as the width limit in sp.
        float textSize = getPaint().getTextSize() / getPaint().density;
        builder.setWidth(TeXConstants.UNIT_SP, textSize, TeXConstants.ALIGN_LEFT);
        builder.setIsMaxWidth(true);
        textSize = getPaint().getTextSize() / getPaint().density;
        // Sets the size on the shared AppUtil paint, which keeps it afterwards, only to read its
        // font spacing as line spacing.
        AppUtil.formulaPaint.setTextSize(textSize);
        textSize = AppUtil.formulaPaint.getFontSpacing();
        builder.setInterLineSpacing(TeXConstants.UNIT_SP, textSize);
        TeXIcon box = builder.build();
        // Leaves a margin of 5 on each side of the drawn formula.
        box.setInsets(new Insets(5, 5, 5, 5));
        Bitmap bitmap = Bitmap.createBitmap(box.getIconWidth(), box.getIconHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Clears the bitmap before drawing.
        canvas.drawColor(Color.TRANSPARENT);
        AndroidGraphics2D graphics = new AndroidGraphics2D();
        graphics.setCanvas(canvas);
        box.paintIcon(null, graphics, 0, 0);
        return bitmap;
    }

    public void setTextWithFormula(FormulaText formulaText) {
        List<FormulaText.FormulaSpan> spanList = formulaText.span;
        // Only spans found within indices 0 to 1000 count, and the last of them gives one colour
        // for every formula.
        ForegroundColorSpan[] colorSpans = formulaText.getSpans(0, 1000, ForegroundColorSpan.class);
        for (FormulaText.FormulaSpan formulaSpan : spanList) {
            TeXFormula formula = new TeXFormula(formulaSpan.latex);
            try {
                Bitmap bitmap = renderFormula(formula);
                // A limit of 0 or less turns scaling off; otherwise height keeps the ratio with
                // integer division, so 800x100 with limit 400 becomes 400x50.
                if (bitmap.getWidth() > getMaxImageWidth() && getMaxImageWidth() > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, getMaxImageWidth(), bitmap.getHeight() * getMaxImageWidth() / bitmap.getWidth(), false);
                }
                int color = 0;
                if (colorSpans != null && colorSpans.length > 0) {
                    ForegroundColorSpan foregroundColorSpan = colorSpans[colorSpans.length - 1];
                    color = foregroundColorSpan.getForegroundColor();
                } else {
                    color  = getResources().getColor(R.color.text_color);
                }
                bitmap = AppUtil.tintBitmap(bitmap, color);
                // Spans go onto the caller's formulaText before setText; an exception while
                // rendering leaves that range without an image.
                formulaText.setSpan(new VerticallyCenteredImageSpan(getContext(), bitmap), formulaSpan.start, formulaSpan.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {

            }
        }
        setText(formulaText);
    }
}
