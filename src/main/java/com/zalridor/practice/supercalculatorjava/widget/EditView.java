package com.zalridor.practice.supercalculatorjava.widget;

import android.content.Context;
import android.view.View;

import app.latex.view.LatexBaseView;
import app.util.FormulaManager;

/**
 * One equation line of the editor: its children are the symbols and templates of that line. A tap
 * on the line's free space puts the caret at its end.
 */
public class EditView extends LatexBaseView {

    public EditView(Context context, int index) {
        super(context, 1);
        // The class simple name is the key this line reports on a tap, together with its index.
        this.key = EditView.class.getSimpleName();
        this.fvIndex = index;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No child view is passed because the tap landed on the line, not on a symbol.
        FormulaManager.getInstance().onViewClicked(fvIndex, key, null, false);
    }
}
