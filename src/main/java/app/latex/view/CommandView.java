/*
 * Renders a named command with one argument slot as a nested formula view. The constructor picks
 * one of three layouts by nesting level. It binds the name label, the argument row and two bracket
 * labels, and registers the rows through configureRoot. Cursor moves enter the argument row at its
 * first or last child, or pass to FormulaManager when the cursor leaves the command. collectInfo
 * appends the command's text to the shared Info in tree order.
 */
package app.latex.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ffhbjccfp.R;

import app.picker.model.Info;
import app.util.FormulaManager;
import app.text.ViewUtils;
import app.core.AppUtil;

public class CommandView extends LatexBaseView {

    public LinearLayout root;
    public TextView text;
    public LinearLayout horizontalRoot;
    public TextView leftBracket;
    public TextView rightBracket;

    public CommandView(Context context, int level, String text) {
        super(context, level);

        // Levels 1 and 2 get their own layouts. Every other level, including 0 or negative values,
        // falls back to the level-3 layout.
        if (this.level == 1) {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_sct_1, this);
        } else if (this.level == 2) {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_sct_2, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_sct_3, this);
        }

        root = findViewById(R.id.sct_root);
        this.text = findViewById(R.id.sct_text);
        horizontalRoot = findViewById(R.id.sct_horizontal_root);
        leftBracket = findViewById(R.id.sct_left_bracket);
        rightBracket = findViewById(R.id.sct_right_bracket);

        configureRoot(root, false, true);
        configureRoot(horizontalRoot, true, false);

        this.text.setTypeface(AppUtil.getTypeface(getContext()));

        // A null or empty name keeps whatever text the inflated layout defines.
        if (!TextUtils.isEmpty(text)) {
            this.text.setText(text);
        }
    }

    @Override
    public void moveCursorToEnd() {
        // A count of one or less counts as an empty row, so the row itself gets focus. Content
        // starts at index 1, as moveCursorToStart also assumes.
        if (horizontalRoot.getChildCount() <= 1) {
            focusHorizontal();
        } else {
            View child = ViewUtils.getChildFromEnd(horizontalRoot, 1);
            if (child instanceof LatexBaseView) {
                ((LatexBaseView) child).moveCursorToEnd();
            } else if (child instanceof EditableView) {
                // The position is the child count, which places the caret after the last child.
                // The level is one deeper because the row sits inside this command.
                FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(horizontalRoot.getId()), horizontalRoot.getChildCount(), getLevel() + 1);
            }
        }
    }

    @Override
    public void collectInfo(Info info) {
        String commandText = text.getText().toString();
        // An empty command name replaces the output with the null-function string and marks the
        // export invalid.
        if (TextUtils.isEmpty(commandText)) {
            info.text = getContext().getString(R.string.formula_function_null);
            info.valid = false;
            return;
        }

        // For a name "frac" and argument "x" this adds "\frac{x}". A child that clears valid
        // leaves the brace open, and the method returns at once.
        info.text += "\\" + commandText;
        info.text += "{";
        appendChild(horizontalRoot, info);
        if (!info.valid) {
            return;
        }
        info.text += "}";
    }

    @Override
    public void moveLeft(String deletedId) {
        FormulaManager.getInstance().moveSelectionToFormula(this);
    }

    @Override
    public void moveCursorToStart() {
        if (horizontalRoot.getChildCount() <= 1) {
            focusHorizontal();
        } else {
            View child = horizontalRoot.getChildAt(1);
            if (child instanceof LatexBaseView) {
                ((LatexBaseView) child).moveCursorToStart();
            } else if (child instanceof EditableView) {
                FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(horizontalRoot.getId()), 1, getLevel() + 1);
            }
        }
    }

    @Override
    public void moveRight(String deletedId) {
        FormulaManager.getInstance().moveSelectionAfter(this);
    }

    public void focusRoot() {
        onClick(root);
    }

    /**
     * Reads the label's bottom padding, which setUnificationBottomPadding sets.
     * setMiddleBottomDistance pads the whole view instead, so it does not change this value.
     */
    public int getMiddleBottomDistance() {
        return text.getPaddingBottom();
    }

    public void setMiddleBottomDistance(int value) {
        setPadding(0, 0, 0, value);
    }

    public void focusHorizontal() {
        onClick(horizontalRoot);
    }

    /**
     * setPadding replaces all four sides, so any left, top or right padding from the layout is
     * zeroed on the label and on both brackets.
     */
    public void setUnificationBottomPadding(int bottomPadding) {
        text.setPadding(0, 0, 0, bottomPadding);
        leftBracket.setPadding(0, 0, 0, bottomPadding);
        rightBracket.setPadding(0, 0, 0, bottomPadding);
    }
}
