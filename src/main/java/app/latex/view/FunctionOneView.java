/*
 * Shows an equation with two editable roots and turns it into the text "Y=", then the left
 * content, then "X", then the right content. collectInfo walks the roots left to right and stops
 * early when a child clears info.valid. The cursor methods use the same order. moveCursorToStart
 * enters the left root, moveCursorToEnd enters the right root, and moveLeft and moveRight step
 * between the two roots by the keyName of the root the cursor is leaving. Selection changes go
 * through the FormulaManager singleton. They use the view's key, the root's resource entry name, a
 * child position and this level plus one.
 */
package app.latex.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.text.ViewUtils;
import app.picker.model.Info;
import app.core.AppUtil;
import app.util.FormulaManager;

import com.ffhbjccfp.R;

public class FunctionOneView
        extends LatexBaseView {

    /**
     * Left content is written between "Y=" and "X", and right content after "X". The cursor moves
     * between them in the same left-to-right order.
     */
    public LinearLayout leftRoot, rightRoot;
    public RelativeLayout equationRoot;
    public TextView firstText, equationText;

    public FunctionOneView(Context context, int level) {
        super(context, level);
        LayoutInflater.from(context).inflate(R.layout.layout_latex_function_one_1, this);

        this.equationText = this.findViewById(R.id.tv_equation);
        this.firstText = this.findViewById(R.id.tv1);
        this.equationRoot = this.findViewById(R.id.equation_root);

        this.leftRoot = this.findViewById(R.id.equation_left_root);
        this.rightRoot = this.findViewById(R.id.equation_right_root);

        // Only the left root, the first one the cursor reaches, gets true as its first flag; the
        // outer root alone gets true as its second.
        this.configureRoot(this.equationRoot, false, true);
        this.configureRoot(this.leftRoot, true, false);
        this.configureRoot(this.rightRoot, false, false);

        // Both fixed labels use the typeface from AppUtil, so they match the look of the rest of
        // the formula.
        this.equationText.setTypeface(AppUtil.getTypeface(this.getContext()));
        this.firstText.setTypeface(AppUtil.getTypeface(this.getContext()));
    }

    @Override
    public void collectInfo(Info info) {
        // Builds the expression by appending to info.text in place; each root's content is written
        // between the fixed text pieces, so the order of these steps sets the output string.
        info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "Y=");
        // Example: with left 2 and right +1, the finished text is "Y=2X+1".
        this.appendChild(this.leftRoot, info);
        // The log string built here is thrown away, and info.text is a String, so this call leaves
        // the output unchanged.
        ViewUtils.appendAndLog(new StringBuilder().append("convertResult.message=="), info.text, "zxr");
        // appendChild may clear info.valid; once it is false nothing more is appended, leaving
        // info.text cut off after the left part.
        if (!info.valid) {
            return;
        }

        info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "X");
        // Nothing is checked after this, so whatever appendChild leaves in info.valid goes
        // straight back to the caller.
        this.appendChild(rightRoot, info);
    }

    // Places the cursor at the end of the right-hand side.
    @Override
    public void moveCursorToEnd() {
        // An empty right root, with one child or fewer, is clicked rather than searched for a last
        // child.
        if (this.rightRoot.getChildCount() <= 1) {
            this.clickRightRoot();
        } else {
            View child = ViewUtils.getChildFromEnd(this.rightRoot, 1);
            if (child instanceof LatexBaseView) {
                ((LatexBaseView) child).moveCursorToEnd();
            } else if (child instanceof EditableView) {
                // Passing the child count puts the cursor after the last child, one level below
                // this view.
                FormulaManager.getInstance()
                        .setSelection(this.key, this.getResources()
                                        .getResourceEntryName(rightRoot.getId()), rightRoot.getChildCount(),
                                this.getLevel() + 1);
            }
        }
    }

    // Moves the cursor backwards out of the root named by keyName.
    @Override
    public void moveLeft(String keyName) {
        Resources resources = this.getResources();

        // Leaving the right root backwards enters the left root at its end. That end is either the
        // nested view's own end or the position after the last child.
        if (ViewUtils.hasResourceEntryName(this.rightRoot, resources, keyName)) {
            if (leftRoot.getChildCount() <= 1) {
                clickLeftRoot();
            } else {
                View child = ViewUtils.getChildFromEnd(this.leftRoot, 1);
                if (child instanceof LatexBaseView) {
                    ((LatexBaseView) child).moveCursorToEnd();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance()
                            .setSelection(this.key, this.getResources()
                                            .getResourceEntryName(leftRoot.getId()), leftRoot.getChildCount(),
                                    this.getLevel() + 1);
                }
            }
        } else {
            Resources resources1 = this.getResources();
            // Leaving the left root backwards hands the selection to FormulaManager. A keyName
            // that matches neither root does nothing.
            if (ViewUtils.hasResourceEntryName(this.leftRoot, resources1, keyName)) {
                FormulaManager.getInstance()
                        .moveSelectionToFormula(this);
            }
        }
    }

    // Places the cursor at the start of the left-hand side.
    @Override
    public void moveCursorToStart() {
        if (this.leftRoot.getChildCount() <= 1) {
            this.clickLeftRoot();
        } else {
            // Index 1 is the first content child, so the start of a nested view or position 1 is
            // used.
            View child = this.leftRoot.getChildAt(1);
            if (child instanceof LatexBaseView) {
                ((LatexBaseView) child).moveCursorToStart();
            } else if (child instanceof EditableView) {
                FormulaManager.getInstance()
                        .setSelection(this.key, this.getResources()
                                        .getResourceEntryName(leftRoot.getId()), 1,
                                this.getLevel() + 1);
            }
        }
    }

    // Moves the cursor forwards out of the root named by keyName.
    @Override
    public void moveRight(String keyName) {
        Resources resources = this.getResources();
        // This mirrors moveLeft: leaving the left root forwards enters the right root at its
        // start.
        if (ViewUtils.hasResourceEntryName(this.leftRoot, resources, keyName)) {
            if (this.rightRoot.getChildCount() <= 1) {
                this.clickRightRoot();
            } else {
                View child = this.rightRoot.getChildAt(1);
                if (child instanceof LatexBaseView) {
                    ((LatexBaseView) child).moveCursorToStart();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance()
                            .setSelection(this.key, this
                                            .getResources()
                                            .getResourceEntryName(rightRoot.getId()), 1,
                                    this.getLevel() + 1);
                }
            }
        } else {
            Resources resources1 = this.getResources();
            // Only when leaving the right root does the selection move past this whole view.
            if (ViewUtils.hasResourceEntryName(this.rightRoot, resources1, keyName)) {
                FormulaManager.getInstance()
                        .moveSelectionAfter(this);
            }
        }
    }

    public void clickLeftRoot() {
        // The click helpers pass one root to the inherited onClick; the cursor methods use them
        // when a root has no content.
        this.onClick(this.leftRoot);
    }

    public void clickRightRoot() {
        this.onClick(this.rightRoot);
    }

    public void clickEquationRoot() {
        this.onClick(this.equationRoot);
    }

    public void setMiddleBottomDistance(int i) {
        // Sets only the bottom padding and resets the other three sides to 0.
        this.setPadding(0, 0, 0, i);
    }
}
