package formula.view;

import a.b.k.v;
import a.b.p.y;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import app.render.layout.Padding;
import app.render.layout.FormulaRenderer;
import app.render.layout.ScaledBox;

import com.zalridor.practice.supercalculatorjava.flexiblerichtextview.FlexibleRichTextView;
import com.ffhbjccfp.R;

import java.util.List;

public class FormulaView extends y {
    public FormulaView(Context context) {
        super(context);
    }

    public int getMaxImageWidth() {
        return FlexibleRichTextView.maxImageWidth;
    }

    /**
     * Draws the parsed formula onto a transparent bitmap sized to its box plus padding of 5 on
     * each side.
     */
    public final Bitmap renderFormula(FormulaRenderer formulaRenderer) {
        FormulaRenderer.Builder builder = formulaRenderer.new Builder();
        Integer zero = 0;
        builder.style = zero;
        builder.setSize(20.0F);
        // Dividing by density turns the pixel text size into density-independent units.
        float textSize = getPaint().getTextSize() / getPaint().density;
        builder.widthUnit = 9;
        builder.width = textSize;
        builder.alignment = zero;
        builder.widthSpecified = true;
        // widthUnit was just set, so this check cannot throw here.
        if (builder.widthUnit == null) {
            throw new IllegalStateException("Cannot set 'isMaxWidth' without having specified a width!");
        }
        builder.alignment = zero;
        builder.isMaxWidth = true;
        textSize = getPaint().getTextSize() / getPaint().density;
        // Inter-line spacing uses the font spacing measured at the same text size.
        v.t_2.setTextSize(textSize);
        textSize = v.t_2.getFontSpacing();
        if (builder.widthUnit == null) {
            throw new IllegalStateException("Cannot set inter line spacing without having specified a width!");
        }
        builder.interLineUnit = 9;
        builder.interLineSpacing = textSize;
        ScaledBox box = builder.build();
        box.applyPadding(new Padding(5, 5, 5, 5));
        Bitmap bitmap = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Color 0 is fully transparent, clearing the bitmap before drawing.
        canvas.drawColor(0);
        box.draw(canvas, 0, 0);
        return bitmap;
    }

    public void setTextWithFormula(FormulaText formulaText) {
        List<FormulaText.FormulaSpan> spanList = formulaText.span;
        // Only color spans overlapping the first 1000 characters are found; the last one supplies
        // the formula color.
        ForegroundColorSpan[] colorSpans = formulaText.getSpans(0, 1000, ForegroundColorSpan.class);
        for (FormulaText.FormulaSpan formulaSpan : spanList) {
            // Parsing runs outside the try, so parse exceptions reach the caller.
            FormulaRenderer formulaRenderer = FormulaRenderer.parse(formulaSpan.latex);
            // A formula that fails to render is skipped and keeps its original text.
            try {
                Bitmap bitmap = renderFormula(formulaRenderer);
                // Shrinks to the maximum width while keeping aspect ratio, e.g. 600x90 with max
                // 400 becomes 400x60; a non-positive maximum disables it.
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
                bitmap = v.b(bitmap, color);
                // INCLUSIVE_EXCLUSIVE: text inserted at start joins the span, text inserted at end
                // does not.
                formulaText.setSpan(new VerticallyCenteredImageSpan(getContext(), bitmap), formulaSpan.start, formulaSpan.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {

            }
        }
        // Set after all image spans are attached so the view shows them.
        setText(formulaText);
    }
}
