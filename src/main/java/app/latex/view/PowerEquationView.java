/*
 * Lays out an equation template with two editable boxes and writes it as X squared over the left
 * box minus Y squared over the right box, equal to 1. The text takes one of three forms chosen by
 * global Settings flags. One layout is used for every level; the level only reaches the base class
 * and the selection depth passed to FormulaManager. Moving right goes from the left box into the
 * right box and moving left goes back. Leaving either outer edge is handed to the FormulaManager
 * singleton.
 */
package app.latex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.picker.model.Info;
import app.picker.model.Settings;
import app.util.FormulaManager;
import com.ffhbjccfp.R;
import app.text.ViewUtils;

public class PowerEquationView extends LatexBaseView {
    public RelativeLayout root;
    public LinearLayout leftRoot;
    public LinearLayout rightRoot;

    /**
     * A single layout is inflated whatever the level, and its outer root is a RelativeLayout,
     * while the two boxes are LinearLayouts.
     */
    public PowerEquationView(Context context, int level) {
        super(context, level);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_latex_function_eleven_1, this);
        this.root = view.findViewById(R.id.equation_root);
        this.leftRoot = view.findViewById(R.id.equation_left_root);
        this.rightRoot = view.findViewById(R.id.equation_right_root);
        configureRoot(this.root, false, true);
        configureRoot(this.leftRoot, true, false);
        configureRoot(this.rightRoot, false, false);
    }

    public void clickLeft() {
        onClick(this.leftRoot);
    }

    public void clickRight() {
        onClick(this.rightRoot);
    }

    @Override
    public void collectInfo(Info result) {
        // The opening token depends on the form: server form opens "(", the default opens \frac[,
        // and debug mode opens nothing. Server form is checked first, so it wins when both flags
        // are set. With left text a and right text b, server form gives
        // (\power[X]{2}/a)-(\power[Y]{2}/b)=1, the default gives
        // \frac[\power[X]{2}]{a}-\frac[\power[Y]{2}]{b}=1, and debug mode gives
        // \power[X]{2}/a-\power[Y]{2}/b=1.
        if (Settings.serverForm) {
            StringBuilder sb = new StringBuilder();
            sb.append(result.text);
            sb.append("(");
            result.text = sb.toString();
        } else if (!Settings.debugMode) {
            result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "\\frac");
            StringBuilder sb2 = new StringBuilder();
            sb2.append(result.text);
            sb2.append("[");
            result.text = sb2.toString();
        }
        result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "\\power");
        result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "[X]");
        result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "{2}");
        // Debug and server forms both use "/" as the separator; only the default mode opens the
        // "]{" denominator brace. The closing tokens after each child must match this choice.
        if (Settings.debugMode || Settings.serverForm) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(result.text);
            sb3.append("/");
            result.text = sb3.toString();
        } else {
            StringBuilder sb4 = new StringBuilder();
            sb4.append(result.text);
            sb4.append("]{");
            result.text = sb4.toString();
        }
        appendChild(this.leftRoot, result);
        // The partial string is logged after the left box is appended, before the valid check.
        ViewUtils.appendAndLog(new StringBuilder().append("convertResult.message=="), result.text, "dev");
        // If the left child clears result.valid, output stops here with its "(" or "{" still
        // open, and nothing of the Y term is written.
        if (result.valid) {
            // This closing token mirrors the opener chosen above: ")" for server form, "}" for the
            // default, and nothing in debug mode.
            if (Settings.serverForm) {
                StringBuilder sb5 = new StringBuilder();
                sb5.append(result.text);
                sb5.append(")");
                result.text = sb5.toString();
            } else if (!Settings.debugMode) {
                StringBuilder sb6 = new StringBuilder();
                sb6.append(result.text);
                sb6.append("}");
                result.text = sb6.toString();
            }
            // The Y half repeats the X half's token sequence with the right box, so a change to
            // one half's tokens has to be made in the other to keep both halves in the same form.
            result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "-");
            if (Settings.serverForm) {
                StringBuilder sb7 = new StringBuilder();
                sb7.append(result.text);
                sb7.append("(");
                result.text = sb7.toString();
            } else if (!Settings.debugMode) {
                result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "\\frac");
                StringBuilder sb8 = new StringBuilder();
                sb8.append(result.text);
                sb8.append("[");
                result.text = sb8.toString();
            }
            result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "\\power");
            result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "[Y]");
            result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "{2}");
            if (Settings.debugMode || Settings.serverForm) {
                StringBuilder sb9 = new StringBuilder();
                sb9.append(result.text);
                sb9.append("/");
                result.text = sb9.toString();
            } else {
                StringBuilder sb10 = new StringBuilder();
                sb10.append(result.text);
                sb10.append("]{");
                result.text = sb10.toString();
            }
            appendChild(this.rightRoot, result);
            if (result.valid) {
                if (Settings.serverForm) {
                    StringBuilder sb11 = new StringBuilder();
                    sb11.append(result.text);
                    sb11.append(")");
                    result.text = sb11.toString();
                } else if (!Settings.debugMode) {
                    StringBuilder sb12 = new StringBuilder();
                    sb12.append(result.text);
                    sb12.append("}");
                    result.text = sb12.toString();
                }
                // "=1" is only appended when both children finished with result.valid still
                // true.
                result.text= ViewUtils.appendAndBuild(new StringBuilder(), result.text, "=1");
            }
        }
    }

    /**
     * Replaces all four paddings, zeroing left, top and right and putting the given distance at
     * the bottom.
     */
    public void setMiddleBottomDistance(int distance) {
        setPadding(0, 0, 0, distance);
    }

    @Override
    public void moveCursorToEnd() {
        // A right box with one child or none just gets focus through clickRight. Otherwise its
        // last child decides: a nested formula view recurses to its own end, and an editable view
        // gets a selection at position childCount in the right box at depth level + 1.
        if (this.rightRoot.getChildCount() > 1) {
            View rightView = ViewUtils.getChildFromEnd(this.rightRoot, 1);
            if (rightView instanceof LatexBaseView) {
                ((LatexBaseView) rightView).moveCursorToEnd();
            } else if (rightView instanceof EditableView) {
                FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.rightRoot.getId()), this.rightRoot.getChildCount(), getLevel() + 1);
            }
        } else {
            clickRight();
        }
    }

    @Override
    public void moveCursorToStart() {
        // Works like moveCursorToEnd but on the left box, taking the child at index 1 and
        // selection position 1; with fewer than two children it falls back to clickLeft.
        if (this.leftRoot.getChildCount() > 1) {
            View leftView = this.leftRoot.getChildAt(1);
            if (leftView instanceof LatexBaseView) {
                ((LatexBaseView) leftView).moveCursorToStart();
            } else if (leftView instanceof EditableView) {
                FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.leftRoot.getId()), 1, getLevel() + 1);
            }
        } else {
            clickLeft();
        }
    }

    @Override
    public void moveLeft(String name) {
        // Leaving the right box moves to the end of the left box, and leaving the left box is
        // handed to moveSelectionToFormula with this view. A name matching neither box is ignored.
        if (ViewUtils.hasResourceEntryName(this.rightRoot, getResources(), name)) {
            if (this.leftRoot.getChildCount() > 1) {
                View leftView = ViewUtils.getChildFromEnd(this.leftRoot, 1);
                if (leftView instanceof LatexBaseView) {
                    ((LatexBaseView) leftView).moveCursorToEnd();
                } else if (leftView instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.leftRoot.getId()), this.leftRoot.getChildCount(), getLevel() + 1);
                }
            } else {
                clickLeft();
            }
        } else if (ViewUtils.hasResourceEntryName(this.leftRoot, getResources(), name)) {
            FormulaManager.getInstance().moveSelectionToFormula(this);
        }
    }

    @Override
    public void moveRight(String name) {
        // Leaving the left box enters the start of the right box, and leaving the right box is
        // handed to moveSelectionAfter with this view.
        if (ViewUtils.hasResourceEntryName(this.leftRoot, getResources(), name)) {
            if (this.rightRoot.getChildCount() > 1) {
                View rightView = this.rightRoot.getChildAt(1);
                if (rightView instanceof LatexBaseView) {
                    ((LatexBaseView) rightView).moveCursorToStart();
                } else if (rightView instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.rightRoot.getId()), 1, getLevel() + 1);
                }
            } else {
                clickRight();
            }
        } else if (ViewUtils.hasResourceEntryName(this.rightRoot, getResources(), name)) {
            FormulaManager.getInstance().moveSelectionAfter(this);
        }
    }
}
