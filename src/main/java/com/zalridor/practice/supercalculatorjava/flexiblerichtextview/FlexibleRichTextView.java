/*
 * Turns a string with optional colour markup and dollar-delimited TeX into one FormulaText and
 * hands it to a single child FormulaView. setText first strips a colour wrapper that spans the
 * whole string. It then replaces each formula with one placeholder character carrying a span with
 * its TeX, and finally colours all the text. The constructor flag chooses FormulaView or
 * UnlimitedFormulaView once, in init.
 */
package com.zalridor.practice.supercalculatorjava.flexiblerichtextview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import formula.view.FormulaText;
import formula.view.FormulaView;
import formula.view.UnlimitedFormulaView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text with TeX formulas: "[c=#rrggbb]...[/c]" colours the text, "$$...$$" (display) and "$...$"
 * (inline) are drawn as formulas by its FormulaView.
 */
public class FlexibleRichTextView extends LinearLayout {
    /**
     * Used with matches, so the tag must wrap the whole text; a tag around only part of it stays
     * literal. The greedy .* runs to the last [/c].
     */
    public static final Pattern COLOR = Pattern.compile("\\[c=(#[0-9a-fA-F]{6})\\](.*)\\[/c\\]", Pattern.DOTALL);
    /**
     * The $$ branch is tried first at each position, so "$$x$$" is one display formula rather than
     * an inline match. The non-greedy bodies stop at the nearest closing delimiter.
     */
    public static final Pattern FORMULA = Pattern.compile("\\$\\$(.+?)\\$\\$|\\$(.+?)\\$", Pattern.DOTALL);
    /** The widest a formula image may be; 0 leaves them at their own width. */
    public static int maxImageWidth;

    public Context context;
    public FormulaView formulaView;

    /** unlimited: formulas are never narrowed to maxImageWidth. */
    public FlexibleRichTextView(Context context, boolean unlimited) {
        super(context);
        init(context, unlimited);
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, false);
    }

    public void init(Context context, boolean unlimited) {
        this.context = context;
        formulaView = unlimited ? new UnlimitedFormulaView(context) : new FormulaView(context);
        addView(formulaView);
    }

    public void setText(String text) {
        Integer color = null;
        Matcher colored = COLOR.matcher(text);
        if (colored.matches()) {
            color = Color.parseColor(colored.group(1));
            text = colored.group(2);
        }
        StringBuilder plain = new StringBuilder();
        Matcher formula = FORMULA.matcher(text);
        FormulaText formulaText = new FormulaText("");
        int last = 0;
        while (formula.find()) {
            // Copies the plain text between the previous formula and this one.
            plain.append(text, last, formula.start());
            boolean display = formula.group(1) != null;
            // The span covers exactly the placeholder appended next, at index plain.length(). The
            // last argument is 0 for display and 1 for inline, and colour is 0 when none was set.
            // For "a$x$b" the span is 1..2, and plain becomes "a", the object replacement
            // character, then "b".
            formulaText.span.add(new FormulaText.FormulaSpan(plain.length(), plain.length() + 1,
                    display ? formula.group(1) : formula.group(2), color == null ? 0 : color, display ? 0 : 1));
            plain.append('\uFFFC');
            last = formula.end();
        }
        plain.append(text.substring(last));
        formulaText.append(plain);
        // Applied after the append so that the span can end at the full length.
        if (color != null) {
            formulaText.setSpan(new ForegroundColorSpan(color), 0, formulaText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        formulaView.setTextWithFormula(formulaText);
    }
}
