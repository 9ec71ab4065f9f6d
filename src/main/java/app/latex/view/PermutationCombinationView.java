/*
 * Renders a permutation or combination symbol with an upper and a lower argument slot, and turns
 * it into formula text. The constructor inflates a layout by nesting level, binds the symbol label
 * and the two slots, and sets an italic font on the label. Navigation treats the upper slot as
 * first and the lower slot as second. moveLeft and moveRight use the id of the slot being left to
 * decide whether to cross to the other slot or to hand the cursor to FormulaManager outside this
 * view. collectInfo writes into the shared Info either a server expression or a bracketed command,
 * depending on the static Settings flags.
 */
package app.latex.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ffhbjccfp.R;

import app.picker.model.Info;
import app.picker.model.Settings;
import app.util.FormulaManager;
import app.text.ViewUtils;

public class PermutationCombinationView extends LatexBaseView {

    public ConstraintLayout root;
    public LinearLayout upRoot;
    public LinearLayout downRoot;
    public TextView text;

    public PermutationCombinationView(Context context, int level, String text) {
        super(context, level);

        // Levels 1 and 2 have dedicated layouts, and any other level uses the level-3 layout.
        if (this.level == 1) {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_permutation_combination_1, this);
        } else if (this.level == 2) {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_permutation_combination_2, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_permutation_combination_3, this);
        }

        root = findViewById(R.id.permutation_combination_root);
        upRoot = findViewById(R.id.permutation_combination_up_root);
        downRoot = findViewById(R.id.permutation_combination_down_root);
        this.text = findViewById(R.id.permutation_combination_text);

        configureRoot(root, false, true);
        configureRoot(upRoot, true, false);
        configureRoot(downRoot, false, false);

        // The font is loaded from assets each time a view is built, and Typeface.createFromAsset
        // throws if the asset cannot be read.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/texgyretermes-italic.otf");
        this.text.setTypeface(typeface);

        // A null or empty label keeps the text set in the layout.
        if (!TextUtils.isEmpty(text)) {
            this.text.setText(text);
        }
    }

    @Override
    public void moveCursorToEnd() {
        // The end of this view is the end of the lower slot, since that slot comes second in
        // navigation order. A slot with one child or fewer is treated as empty and gets focus
        // itself.
        if (downRoot.getChildCount() <= 1) {
            focusDown();
        } else {
            View child = ViewUtils.getChildFromEnd(downRoot, 1);
            if (child instanceof LatexBaseView) {
                ((LatexBaseView) child).moveCursorToEnd();
            } else if (child instanceof EditableView) {
                // The caret goes after the last child of the lower slot, one level deeper than
                // this view.
                FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(downRoot.getId()), downRoot.getChildCount(), getLevel() + 1);
            }
        }
    }

    @Override
    public void collectInfo(Info info) {

        // An empty label aborts the whole export. The name is replaced with the null-function
        // string, and valid is set to false.
        String permutationCombinationText = text.getText().toString();
        if (TextUtils.isEmpty(permutationCombinationText)) {
            // This overwrites info.text rather than appending to it, so text gathered from earlier
            // siblings is dropped.
            info.text = getContext().getString(R.string.formula_function_null);
            info.valid = false;
            return;
        }

        // In server form the lower slot is written before the upper one, separated by a comma. For
        // example, lower n and upper k become "(ff(n,k))" when the text equals "A".
        if (Settings.serverForm) {
            // Only the labels "A" and "C" get a function prefix here; any other label adds no
            // prefix.
            if (text.getText().equals("A")) {
                info.text += "(ff(";
            }
            if (text.getText().equals("C")) {
                info.text += "(binomial(";
            }
            appendChild(downRoot, info);
            // A false valid value from a child stops output at once, so info.text is left
            // partial.
            if (!info.valid) {
                return;
            }
            info.text += ",";
            appendChild(upRoot, info);
            if (!info.valid) {
                return;
            }
            info.text += "))";
            return;
        }

        // Outside debug mode the command name leads: label C, upper k and lower n give "\C[k]{n}".
        // In debug mode the name moves between the groups, giving "[k]\C{n}".
        if (!Settings.debugMode) {
            info.text += "\\" + permutationCombinationText;
        }
        info.text += "[";
        appendChild(upRoot, info);
        if (!info.valid) {
            return;
        }
        info.text += "]";

        if (Settings.debugMode) {
            info.text += "\\" + permutationCombinationText;
        }

        info.text += "{";
        appendChild(downRoot, info);
        if (!info.valid) {
            return;
        }
        info.text += "}";
    }

    @Override
    public void moveLeft(String deletedId) {
        Resources res = getResources();
        // deletedId is matched against each slot's resource entry name. Leaving the lower slot
        // leftward lands at the end of the upper slot, recursing into a nested view when the last
        // child is one.
        if (ViewUtils.hasResourceEntryName(downRoot, res, deletedId)) {
            if (upRoot.getChildCount() <= 1) {
                focusUp();
            } else {
                View child = ViewUtils.getChildFromEnd(upRoot, 1);
                if (child instanceof LatexBaseView) {
                    ((LatexBaseView) child).moveCursorToEnd();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(upRoot.getId()), upRoot.getChildCount(), getLevel() + 1);
                }
            }
        } else {
            res = getResources();
            // Leaving the upper slot leftward exits this view, so this view is passed to
            // FormulaManager.moveSelectionToFormula.
            if (ViewUtils.hasResourceEntryName(upRoot, res, deletedId)) {
                FormulaManager.getInstance().moveSelectionToFormula(this);
            }
        }
    }

    @Override
    public void moveCursorToStart() {
        // The start of this view is the start of the upper slot, at index 1, the first position
        // used for content.
        if (upRoot.getChildCount() <= 1) {
            focusUp();
        } else {
            View child = upRoot.getChildAt(1);
            if (child instanceof LatexBaseView) {
                ((LatexBaseView) child).moveCursorToStart();
            } else if (child instanceof EditableView) {
                FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(upRoot.getId()), 1, getLevel() + 1);
            }
        }
    }

    @Override
    public void moveRight(String deletedId) {
        Resources res = getResources();
        // Leaving the upper slot rightward lands at the start of the lower slot, at index 1.
        if (ViewUtils.hasResourceEntryName(upRoot, res, deletedId)) {
            if (downRoot.getChildCount() <= 1) {
                focusDown();
            } else {
                View child = downRoot.getChildAt(1);
                if (child instanceof LatexBaseView) {
                    ((LatexBaseView) child).moveCursorToStart();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(downRoot.getId()), 1, getLevel() + 1);
                }
            }
        } else {
            res = getResources();
            // Leaving the lower slot rightward exits the view through
            // FormulaManager.moveSelectionAfter.
            if (ViewUtils.hasResourceEntryName(downRoot, res, deletedId)) {
                FormulaManager.getInstance().moveSelectionAfter(this);
            }
        }
    }

    public void focusRoot() {
        onClick(root);
    }

    public int getMiddleBottomDistance() {
        // Measures from the label's bottom to the root's inner bottom edge. With a root bottom of
        // 100, a label bottom of 70 and a root bottom padding of 10, it returns 20. All three
        // values come from layout, so they read as zero before the first layout pass.
        return root.getBottom() - text.getBottom() - root.getPaddingBottom();
    }

    public void setMiddleBottomDistance(int value) {
        // Pads the whole view at the bottom and replaces its other three paddings. It does not
        // change the distance measured above.
        setPadding(0, 0, 0, value);
    }

    public void focusUp() {
        onClick(upRoot);
    }

    public void focusDown() {
        onClick(downRoot);
    }
}
