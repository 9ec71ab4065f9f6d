/*
 * A formula symbol as a tappable text view: it writes its symbol into an export and, when tapped,
 * hands FormulaManager its own name and the template and slot that hold it.
 */
package app.latex.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.picker.model.Info;
import app.util.FormulaManager;

import com.ffhbjccfp.R;

/**
 * One symbol of the input (a digit, an operator, a function name ...), exported as its text. A tap
 * puts the caret just after it.
 */
public class EditableView extends AppCompatTextView implements View.OnClickListener {
    /**
     * Shared by every instance and raised once per construction, so each symbolName within the
     * process gets its own number.
     */
    public static int count;

    public final String symbol;
    public final String symbolName;
    public final int level;
    /**
     * Set by LatexBaseView.insertChild to the holding template's key; parentClickViewName gets the
     * slot name there.
     */
    public String parentFormulaViewName;
    public String parentClickViewName;

    public EditableView(Context context, String symbol, int level) {
        super(context);
        this.symbol = symbol;
        this.level = level;
        // LatexBaseView.indexOf matches on this name to find the view's position in its slot.
        this.symbolName = EditableView.class.getSimpleName() + (++count);
        setText(symbol);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.main_text_color));
        // A level of 1 or less gives 26sp, level 2 gives 18sp, and any deeper level gives 14sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, level <= 1 ? 26 : level == 2 ? 18 : 14);
        setOnClickListener(this);
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void appendInfo(Info info) {
        info.text += symbol;
    }

    @Override
    public void onClick(View v) {
        // Both parent fields are null until the view is inserted into a slot, and those nulls are
        // then passed on.
        FormulaManager.getInstance().addLine(parentFormulaViewName, parentClickViewName, symbolName, level, false);
    }
}
