/*
 * Shows a three-root equation and builds the text "Y=", left, "\power[X]{2}", middle, "X", right.
 * collectInfo appends these in that order and returns early after the left or middle root if a
 * child clears info.valid. The cursor methods follow the same left, middle, right order.
 * moveCursorToStart enters the left root and moveCursorToEnd enters the right root. moveLeft and
 * moveRight find the root being left by keyName and step to its neighbour, or hand the selection
 * to FormulaManager at either end.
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

public class FunctionThreeView
        extends LatexBaseView {

    /**
     * Left content follows "Y=", middle content follows the fixed squared-X piece, and right
     * content follows "X".
     */
    public LinearLayout leftRoot, middleRoot, rightRoot;
    public RelativeLayout equationRoot;
    public TextView firstText, secondText, equationText;

    public FunctionThreeView(Context context, int level) {
        super(context, level);
        LayoutInflater.from(context).inflate(R.layout.layout_latex_function_three_1, this);

        this.equationText = this.findViewById(R.id.tv_equation);
        this.firstText = this.findViewById(R.id.tv1);
        this.secondText = this.findViewById(R.id.tv2);
        this.equationRoot = this.findViewById(R.id.equation_root);

        this.leftRoot = this.findViewById(R.id.equation_left_root);
        this.middleRoot = this.findViewById(R.id.equation_middle_root);
        this.rightRoot = this.findViewById(R.id.equation_right_root);

        // Only the left root, the first one the cursor reaches, gets true as its first flag; the
        // outer root alone gets true as its second.
        this.configureRoot(this.equationRoot, false, true);
        this.configureRoot(this.leftRoot, true, false);
        this.configureRoot(this.middleRoot, false, false);
        this.configureRoot(this.rightRoot, false, false);

        // All three fixed labels use the typeface from AppUtil.
        this.equationText.setTypeface(AppUtil.getTypeface(this.getContext()));
        this.firstText.setTypeface(AppUtil.getTypeface(this.getContext()));
        this.secondText.setTypeface(AppUtil.getTypeface(this.getContext()));
    }

    @Override
    public void collectInfo(Info info) {
        // Parts are appended in the same order the cursor walks them, and each appendChild may
        // clear info.valid.
        info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "Y=");
        // Example: with left 2, middle +3 and right +1, the text becomes "Y=2\power[X]{2}+3X+1".
        this.appendChild(this.leftRoot, info);
        // The log result is discarded, so info.text is unchanged by this call.
        ViewUtils.appendAndLog(new StringBuilder().append("convertResult.message=="), info.text, "zxr");
        if (!info.valid) {
            return;
        }

        // This piece is fixed text and is written only after the left content has passed the
        // validity check.
        info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "\\power[X]{2}");
        this.appendChild(middleRoot, info);

        // Stops before "X" when the middle content cleared info.valid, leaving the string cut
        // off there.
        if (!info.valid) {
            return;
        }

        // "X" is written only if the middle content kept info.valid set.
        info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "X");
        // No check follows, so the flag as the right content leaves it goes back to the caller.
        this.appendChild(rightRoot, info);
    }

    // Places the cursor at the end of the right-hand part.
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

        // Leaving the right root backwards enters the middle root at its end.
        if (ViewUtils.hasResourceEntryName(this.rightRoot, resources, keyName)) {
            if (this.middleRoot.getChildCount() <= 1) {
                this.clickMiddleRoot();
            } else {
                View child = ViewUtils.getChildFromEnd(this.middleRoot, 1);
                if (child instanceof LatexBaseView) {
                    ((LatexBaseView) child).moveCursorToEnd();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance()
                            .setSelection(this.key, this.getResources()
                                            .getResourceEntryName(middleRoot.getId()), middleRoot.getChildCount(),
                                    this.getLevel() + 1);
                }
            }
        } else {
            Resources resources1 = this.getResources();
            // Leaving the middle root backwards enters the left root at its end, by the same
            // empty-root rule.
            if (ViewUtils.hasResourceEntryName(this.middleRoot, resources1, keyName)) {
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
                Resources resources2 = this.getResources();
                // Only when leaving the left root does the selection go back out through
                // FormulaManager. A keyName that matches no root does nothing.
                if (ViewUtils.hasResourceEntryName(this.leftRoot, resources2, keyName)) {
                    FormulaManager.getInstance()
                            .moveSelectionToFormula(this);
                }
            }
        }
    }

    // Places the cursor at the start of the left-hand part.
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

        // Leaving the left root forwards enters the middle root at its start.
        if (ViewUtils.hasResourceEntryName(this.leftRoot, resources, keyName)) {
            if (this.middleRoot.getChildCount() <= 1) {
                clickMiddleRoot();
            } else {
                View child = this.middleRoot.getChildAt(1);
                if (child instanceof LatexBaseView) {
                    ((LatexBaseView) child).moveCursorToStart();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance()
                            .setSelection(this.key, this.getResources()
                                            .getResourceEntryName(middleRoot.getId()), 1,
                                    this.getLevel() + 1);
                }
            }
        } else {
            Resources resources1 = this.getResources();
            // Leaving the middle root forwards enters the right root at its start.
            if (ViewUtils.hasResourceEntryName(this.middleRoot, resources1, keyName)) {
                if (this.rightRoot.getChildCount() <= 1) {
                    clickRightRoot();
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
                Resources resources2 = this.getResources();
                // Leaving the right root forwards moves the selection past this view.
                if (ViewUtils.hasResourceEntryName(this.rightRoot, resources2, keyName)) {
                    FormulaManager.getInstance()
                            .moveSelectionAfter(this);
                }
            }
        }
    }

    /**
     * The click helpers pass one root to the inherited onClick; the cursor methods use them when a
     * root has no content.
     */
    public void clickLeftRoot() {
        this.onClick(this.leftRoot);
    }

    public void clickMiddleRoot() {
        this.onClick(this.middleRoot);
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
