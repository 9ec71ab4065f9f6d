/*
 * FormulaView whose -1 limit fails the positive check, so bitmaps are never scaled down.
 */
package formula.view;

import android.content.Context;

public class UnlimitedFormulaView extends FormulaView {
    public UnlimitedFormulaView(Context context) {
        super(context);
    }

    @Override
    public int getMaxImageWidth() {
        return -1;
    }
}
