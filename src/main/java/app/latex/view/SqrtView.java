/*
 * Renders a root with an index slot above and a radicand slot below, and exports it as formula
 * text. The constructor inflates a layout by nesting level and binds the two slots, configuring
 * the index slot with different flags from the radicand. Navigation treats the index as first and
 * the radicand as second. moveLeft and moveRight use the id of the slot being left to cross
 * between the slots or to pass the cursor to FormulaManager outside the root. collectInfo writes
 * either a power with a reciprocal exponent or a bracketed command, depending on the static
 * Settings flags.
 */
package app.latex.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ffhbjccfp.R;

import app.picker.model.Info;
import app.picker.model.Settings;
import app.util.FormulaManager;
import app.text.ViewUtils;

public class SqrtView extends LatexBaseView {

    public ConstraintLayout root;
    public LinearLayout upRoot;
    public LinearLayout downRoot;

    public SqrtView(Context context, int level) {
        super(context, level);

        // Levels 1 and 2 get their own layouts, and any other level uses the level-3 layout.
        if (this.level == 1) {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_sqrt_1, this);
        } else if (this.level == 2) {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_sqrt_2, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_sqrt_3, this);
        }

        root = findViewById(R.id.sqrt_root);
        upRoot = findViewById(R.id.sqrt_up_root);
        downRoot = findViewById(R.id.sqrt_down_root);

        configureRoot(root, false, true);

        configureRoot(upRoot, true, false);
        configureRoot(downRoot, false, false);
    }

    @Override
    public void moveCursorToEnd() {
        // The end of the root is the end of the radicand. A radicand with one child or fewer is
        // treated as empty and gets focus itself.
        if (downRoot.getChildCount() <= 1) {
            focusDown();
        } else {
            // The local name fraction holds whatever view sits last in the radicand, of any type.
            View fraction = ViewUtils.getChildFromEnd(downRoot, 1);
            if (fraction instanceof LatexBaseView) {
                ((LatexBaseView) fraction).moveCursorToEnd();
            } else if (fraction instanceof EditableView) {
                FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(downRoot.getId()), downRoot.getChildCount(), getLevel() + 1);
            }
        }
    }

    @Override
    public void collectInfo(Info info) {

        // With index 3 and radicand x, server form yields "((x)**(1/3))".
        if (Settings.serverForm) {
            // radicand first, then the root index as the reciprocal exponent
            info.text += "((";
            appendChild(downRoot, info);
            // A child clearing valid stops export immediately, so the parentheses stay
            // unclosed.
            if (!info.valid) {
                return;
            }
            info.text += ")**(1/";
            appendChild(upRoot, info);
            if (!info.valid) {
                return;
            }
            info.text += "))";
            return;
        }

        // Normal mode gives "\sqrt[3]{x}". Debug mode drops the leading name and inserts it after
        // the index, giving "[3]\sqrt{x}".
        if (!Settings.debugMode) {
            info.text += "\\sqrt";
        }
        info.text += "[";
        appendChild(upRoot, info);
        if (!info.valid) {
            return;
        }
        info.text += "]";

        if (Settings.debugMode) {
            info.text += "\\sqrt";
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
        // Leaving the radicand leftward moves to the end of the index, recursing into a nested
        // view when the last child is one.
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
            // Leaving the index leftward exits the root, so this view is handed to
            // FormulaManager.moveSelectionToFormula.
            if (ViewUtils.hasResourceEntryName(upRoot, res, deletedId)) {
                FormulaManager.getInstance().moveSelectionToFormula(this);
            }
        }
    }

    @Override
    public void moveCursorToStart() {
        // The start of the root is the start of the index, at index 1, the first position used for
        // content.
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
        // Leaving the index rightward enters the radicand at index 1, or focuses the radicand when
        // it holds one child or fewer.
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
            // Leaving the radicand rightward exits the root through
            // FormulaManager.moveSelectionAfter.
            if (ViewUtils.hasResourceEntryName(downRoot, res, deletedId)) {
                FormulaManager.getInstance().moveSelectionAfter(this);
            }
        }
    }

    public void focusRoot() {
        onClick(root);
    }

    /**
     * Pads the whole view at the bottom. setPadding also sets the left, top and right padding to
     * zero.
     */
    public void setMiddleBottomDistance(int value) {
        setPadding(0, 0, 0, value);
    }

    public void focusUp() {
        onClick(upRoot);
    }

    public void focusDown() {
        onClick(downRoot);
    }
}
