/*
 * Lays out an editable fraction as an upper box over a lower box, picking one of three layouts by
 * level (1, 2, anything else). collectInfo writes the upper box's text before the lower box's text
 * into result.text, in one of three forms chosen by global Settings flags. It stops as soon as a
 * child clears result.valid. Moving right goes from the upper box into the lower box, and moving
 * left goes back. Leaving the upper box to the left, or the lower box to the right, is handed to
 * the FormulaManager singleton.
 */
package app.latex.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.picker.model.Info;
import app.picker.model.Settings;
import app.util.FormulaManager;
import com.ffhbjccfp.R;
import app.text.ViewUtils;

public class FractionView extends LatexBaseView {
    public LinearLayout root;
    public LinearLayout upRoot;
    public LinearLayout downRoot;

    public FractionView(Context context, int level) {
        super(context, level);
        View view;
        // Levels 1 and 2 each have their own layout; every other value, including 0 or anything
        // above 3, gets the third layout.
        if (this.level == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_latex_fraction_1, this);
        } else {
            view = LayoutInflater.from(context).inflate(this.level == 2 ? R.layout.layout_latex_fraction_2 : R.layout.layout_latex_fraction_3, this);
        }
        // The three ids are looked up in whichever layout was inflated, so each of the three
        // layouts must define all of them for these fields to be non-null.
        this.root = view.findViewById(R.id.fraction_root);
        this.upRoot = view.findViewById(R.id.fraction_up_root);
        this.downRoot = view.findViewById(R.id.fraction_down_root);
        configureRoot(this.root, false, true);
        configureRoot(this.upRoot, true, false);
        configureRoot(this.downRoot, false, false);
    }

    public void clickRoot() {
        onClick(this.root);
    }

    @Override
    public void collectInfo(Info result) {
        // When Settings.serverForm is set the fraction is written as "(num)/(den)"; otherwise the
        // bracketed form below is used.
        if (Settings.serverForm) {
            result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "(");
            appendChild(this.upRoot, result);
            // Each child append can clear result.valid; once it is false, no more text is
            // added, so the output stops unclosed at that point.
            if (result.valid) {
                result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, ")/(");
                appendChild(this.downRoot, result);
                if (result.valid) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(result.text);
                    sb.append(")");
                    result.text = sb.toString();
                    return;
                }
                return;
            }
            return;
        }

        // The default form writes \frac before the bracketed upper box, while debug mode moves
        // \frac between the two boxes. With upper text a and lower text b, the results are
        // \frac[a]{b} by default and [a]\frac{b} in debug mode.
        if (!Settings.debugMode) {
            result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "\\frac");
        }
        result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "[");
        appendChild(this.upRoot, result);
        if (result.valid) {
            result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "]");
            if (Settings.debugMode) {
                result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "\\frac");
            }
            result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "{");
            appendChild(this.downRoot, result);
            if (result.valid) {
                StringBuilder sb = new StringBuilder();
                sb.append(result.text);
                sb.append("}");
                result.text = sb.toString();
            }
        }
    }

    public void clickUp() {
        onClick(this.upRoot);
    }

    public void clickDown() {
        onClick(this.downRoot);
    }

    /**
     * Returns the lower box's measured height minus a level-specific dp offset converted to
     * pixels, so it only means something after a measure pass. For example, level 2 at density 2.0
     * gives 12.25 dp = 24.5 px, rounded to 25, so a 100 px lower box yields 75. The result goes
     * negative when the lower box is shorter than the offset.
     */
    public int getMiddleBottomDistance() {
        int measuredHeight;
        float offsetDp;
        int level = this.level;
        // the dp offset depends on the level the layout was inflated for
        if (level != 1) {
            if (level != 2) {
                measuredHeight = this.downRoot.getMeasuredHeight();
                offsetDp = 8.75f;
            } else {
                measuredHeight = this.downRoot.getMeasuredHeight();
                offsetDp = 12.25f;
            }
        } else {
            measuredHeight = this.downRoot.getMeasuredHeight();
            offsetDp = 15.83f;
        }
        return measuredHeight - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetDp, getResources().getDisplayMetrics()));
    }

    /**
     * Replaces all four paddings: left, top and right become 0 and the given distance goes to the
     * bottom.
     */
    public void setMiddleBottomDistance(int distance) {
        setPadding(0, 0, 0, distance);
    }

    @Override
    public void moveCursorToEnd() {
        // A lower box with one child or none just gets focus through clickDown. Otherwise its last
        // child decides: a nested formula view moves its own cursor to its end, and an editable
        // view gets a selection at position childCount in the lower box, one level deeper.
        if (this.downRoot.getChildCount() > 1) {
            View downView = ViewUtils.getChildFromEnd(this.downRoot, 1);
            if (downView instanceof LatexBaseView) {
                ((LatexBaseView) downView).moveCursorToEnd();
            } else if (downView instanceof EditableView) {
                FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.downRoot.getId()), this.downRoot.getChildCount(), getLevel() + 1);
            }
        } else {
            clickDown();
        }
    }

    @Override
    public void moveCursorToStart() {
        // Works like moveCursorToEnd but on the upper box, taking the child at index 1 and
        // selection position 1; with fewer than two children it falls back to clickUp.
        if (this.upRoot.getChildCount() > 1) {
            View upView = this.upRoot.getChildAt(1);
            if (upView instanceof LatexBaseView) {
                ((LatexBaseView) upView).moveCursorToStart();
            } else if (upView instanceof EditableView) {
                FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.upRoot.getId()), 1, getLevel() + 1);
            }
        } else {
            clickUp();
        }
    }

    @Override
    public void moveLeft(String name) {
        // name is the resource entry name of the box the cursor is leaving. Leaving the lower box
        // lands at the end of the upper box, leaving the upper box is handed to
        // moveSelectionToFormula, and a name matching neither box does nothing.
        if (ViewUtils.hasResourceEntryName(this.downRoot, getResources(), name)) {
            if (this.upRoot.getChildCount() > 1) {
                View upView = ViewUtils.getChildFromEnd(this.upRoot, 1);
                if (upView instanceof LatexBaseView) {
                    ((LatexBaseView) upView).moveCursorToEnd();
                } else if (upView instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.upRoot.getId()), this.upRoot.getChildCount(), getLevel() + 1);
                }
            } else {
                clickUp();
            }
        } else if (ViewUtils.hasResourceEntryName(this.upRoot, getResources(), name)) {
            FormulaManager.getInstance().moveSelectionToFormula(this);
        }
    }

    @Override
    public void moveRight(String name) {
        // This is the opposite direction: leaving the upper box lands at the start of the lower
        // box, and leaving the lower box is handed to moveSelectionAfter with this view.
        if (ViewUtils.hasResourceEntryName(this.upRoot, getResources(), name)) {
            if (this.downRoot.getChildCount() > 1) {
                View downView = this.downRoot.getChildAt(1);
                if (downView instanceof LatexBaseView) {
                    ((LatexBaseView) downView).moveCursorToStart();
                } else if (downView instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.downRoot.getId()), 1, getLevel() + 1);
                }
            } else {
                clickDown();
            }
        } else if (ViewUtils.hasResourceEntryName(this.downRoot, getResources(), name)) {
            FormulaManager.getInstance().moveSelectionAfter(this);
        }
    }
}
