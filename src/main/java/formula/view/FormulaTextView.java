package formula.view;

import a.b.p.n;

import android.content.Context;

public class FormulaTextView extends n {

    /**
     * Per-view flag, false at start; this class only stores it.
     */
    public boolean expanded = false;

    public FormulaTextView(Context context) {
        super(context);
    }

}
