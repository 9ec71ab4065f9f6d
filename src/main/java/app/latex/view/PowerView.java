/*
 * Renders a power with a base slot on the left and an exponent slot on the right, and exports it
 * as formula text. The constructor inflates a layout by nesting level, binds the two slots and the
 * two brackets around the base, and gives the brackets the shared app typeface. Navigation runs
 * base first and exponent second. moveLeft and moveRight use the id of the slot being left to
 * cross between the slots or to pass the cursor to FormulaManager outside the power. collectInfo
 * appends to the shared Info in one of three forms, chosen by the static Settings flags.
 */
package app.latex.view;

import android.content.Context;
import android.content.res.Resources;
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
import app.core.AppUtil;

public class PowerView extends LatexBaseView {

    public ConstraintLayout root;
    public LinearLayout leftRoot;
    public LinearLayout rightRoot;
    public TextView leftLeftBracket;
    public TextView leftRightBracket;
    /**
     * Returned as is by getMiddleBottomDistance. Nothing in this class assigns it, so it stays at
     * the int default of 0 unless a caller sets it.
     */
    public int middleBottomDistance;

    public PowerView(Context context, int level) {
        super(context, level);

        // Levels 1 and 2 have their own layouts. Every other level falls back to the level-3
        // layout.
        if (this.level == 1) {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_power_1, this);
        } else if (this.level == 2) {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_power_2, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_power_3, this);
        }

        root = findViewById(R.id.power_root);
        leftRoot = findViewById(R.id.power_left_root);
        rightRoot = findViewById(R.id.power_right_root);
        leftLeftBracket = findViewById(R.id.power_left_left_bracket);
        leftRightBracket = findViewById(R.id.power_left_right_bracket);

        configureRoot(root, false, true);

        configureRoot(leftRoot, true, false);
        configureRoot(rightRoot, false, false);

        leftLeftBracket.setTypeface(AppUtil.getTypeface(getContext()));
        leftRightBracket.setTypeface(AppUtil.getTypeface(getContext()));
    }

    @Override
    public void moveCursorToEnd() {
        // The end of a power is the end of the exponent. An exponent with one child or fewer is
        // treated as empty and receives focus itself.
        if (rightRoot.getChildCount() <= 1) {
            focusRight();
        } else {
            View child = ViewUtils.getChildFromEnd(rightRoot, 1);
            if (child instanceof LatexBaseView) {
                ((LatexBaseView) child).moveCursorToEnd();
            } else if (child instanceof EditableView) {
                // The caret goes after the last exponent child, one nesting level below this view.
                FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(rightRoot.getId()), rightRoot.getChildCount(), getLevel() + 1);
            }
        }
    }

    /**
     * In server form this produces "(a)**(b)". Otherwise it produces "\\power[a]{b}", or
     * "[a]\\power{b}" in debug mode.
     */
    @Override
    public void collectInfo(Info info) {

        // With base x and exponent 2, server form gives "(x)**(2)", normal mode gives
        // "\power[x]{2}" and debug mode gives "[x]\power{2}".
        if (Settings.serverForm) {
            info.text += "(";
        } else {
            if (!Settings.debugMode) {
                info.text += "\\power";
            }
            info.text += "[";
        }
        appendChild(leftRoot, info);
        // A failed child ends output here, leaving info.text unclosed.
        if (!info.valid) {
            return;
        }

        if (Settings.serverForm) {
            info.text += ")**(";
        } else {
            info.text += "]";
        }

        // The debug-mode command goes between the base and exponent groups, and only when not
        // in server form.
        if (!Settings.serverForm && Settings.debugMode) {
            info.text += "\\power";
        }

        // Server form uses no braces. Its exponent is closed by the parenthesis added at the end.
        if (!Settings.serverForm) {
            info.text += "{";
        }
        appendChild(rightRoot, info);
        if (!info.valid) {
            return;
        }

        if (Settings.serverForm) {
            info.text += ")";
        } else {
            info.text += "}";
        }
    }

    @Override
    public void moveLeft(String deletedId) {
        Resources res = getResources();
        // Leaving the exponent leftward puts the caret at the end of the base, recursing into a
        // nested view when the base's last child is one.
        if (ViewUtils.hasResourceEntryName(rightRoot, res, deletedId)) {
            if (leftRoot.getChildCount() <= 1) {
                focusLeft();
            } else {
                View child = ViewUtils.getChildFromEnd(leftRoot, 1);
                if (child instanceof LatexBaseView) {
                    ((LatexBaseView) child).moveCursorToEnd();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(leftRoot.getId()), leftRoot.getChildCount(), getLevel() + 1);
                }
            }
        } else {
            res = getResources();
            // Leaving the base leftward exits the power, so this view is handed to
            // FormulaManager.moveSelectionToFormula.
            if (ViewUtils.hasResourceEntryName(leftRoot, res, deletedId)) {
                FormulaManager.getInstance().moveSelectionToFormula(this);
            }
        }
    }

    @Override
    public void moveCursorToStart() {
        // The start of a power is the start of the base, at index 1, the first position used for
        // content.
        if (leftRoot.getChildCount() <= 1) {
            focusLeft();
        } else {
            View child = leftRoot.getChildAt(1);
            if (child instanceof LatexBaseView) {
                ((LatexBaseView) child).moveCursorToStart();
            } else if (child instanceof EditableView) {
                FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(leftRoot.getId()), 1, getLevel() + 1);
            }
        }
    }

    @Override
    public void moveRight(String deletedId) {
        Resources res = getResources();
        // Leaving the base rightward enters the exponent at its first content child, index 1.
        if (ViewUtils.hasResourceEntryName(leftRoot, res, deletedId)) {
            if (rightRoot.getChildCount() <= 1) {
                focusRight();
            } else {
                View child = rightRoot.getChildAt(1);
                if (child instanceof LatexBaseView) {
                    ((LatexBaseView) child).moveCursorToStart();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(rightRoot.getId()), 1, getLevel() + 1);
                }
            }
        } else {
            res = getResources();
            // Leaving the exponent rightward exits the power through
            // FormulaManager.moveSelectionAfter.
            if (ViewUtils.hasResourceEntryName(rightRoot, res, deletedId)) {
                FormulaManager.getInstance().moveSelectionAfter(this);
            }
        }
    }

    public void focusRoot() {
        onClick(root);
    }

    /**
     * Gives both base brackets the same bottom padding so they line up. setPadding also clears
     * their left, top and right padding.
     */
    public void setUnificationBottomLeftPadding(int value) {
        leftLeftBracket.setPadding(0, 0, 0, value);
        leftRightBracket.setPadding(0, 0, 0, value);
    }

    public int getMiddleBottomDistance() {
        return middleBottomDistance;
    }

    public void setMiddleBottomDistance(int value) {
        // Pads the whole view at the bottom and zeroes its other sides. It leaves the
        // middleBottomDistance field unchanged.
        setPadding(0, 0, 0, value);
    }

    public void focusLeft() {
        onClick(leftRoot);
    }

    public void focusRight() {
        onClick(rightRoot);
    }
}
