/*
 * Text that also carries a list of LaTeX ranges; FormulaView.setTextWithFormula reads each entry's
 * start, end and latex and covers that range with a rendered image.
 */
package formula.view;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class FormulaText extends SpannableStringBuilder {
    public List<FormulaSpan> span = new ArrayList<>();

    public FormulaText(CharSequence charSequence) {
        super(charSequence);
    }

    public static class FormulaSpan {
        public int start, end, color, style;
        public String latex;

        public FormulaSpan(int start, int end, String latex, int color, int style) {
            this.start = start;
            this.end = end;
            this.latex = latex;
            this.color = color;
            this.style = style;
        }
    }
}
