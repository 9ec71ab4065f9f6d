/*
 * Shows a three-root equation and builds it as "\power[X", left, "]{2}+\power[Y", middle, "]{2}=",
 * right. collectInfo appends the pieces in order and stops when a child clears info.valid. After
 * the right part it rejects a result ending in "=0": it shows a toast, clears the cursor line
 * through FormulaManager and marks info invalid. moveLeft and moveRight step through the roots in
 * the order left, middle, right, based on which root keyName names. Stepping past either end hands
 * the selection to FormulaManager.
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
import app.util.ToastUtil;

import com.ffhbjccfp.R;

public class FunctionSevenView
        extends LatexBaseView {

    /**
     * The left, middle and right roots supply the X term, the Y term and the value after "=". The
     * cursor walks them in that same order.
     */
    public LinearLayout leftRoot, middleRoot, rightRoot;
    public RelativeLayout equationRoot;

    public TextView firstText, secondText, equationText;

    public FunctionSevenView(Context context, int level) {
        super(context, level);
        LayoutInflater.from(context).inflate(R.layout.layout_latex_function_seven_1, this);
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
        // The "[X" and "[Y" pieces are opened before each root and closed with "]" only after it,
        // so a stop on info.valid leaves a bracket open.
        info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "\\power");
        // Example: with left -1, middle +2 and right 4, the text becomes
        // "\power[X-1]{2}+\power[Y+2]{2}=4".
        info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "[X");
        this.appendChild(this.leftRoot, info);
        // The log string is discarded and info.text, a String, is not changed by this call.
        ViewUtils.appendAndLog(new StringBuilder().append("convertResult.message=="), info.text, "zxr");
        if (!info.valid) {
            return;
        }
        // The closing bracket and the exponent are added only after the left content has passed
        // the validity check.
        info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "]");
        info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "{2}");
        info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "+");
        info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "\\power");
        info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "[Y");
        // The middle content goes inside the "[Y" bracket, in the same way the left content goes
        // inside "[X".
        this.appendChild(middleRoot, info);
        if (!info.valid) {
            return;
        }
        info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "]");
        // The "=" is added before the right content, so the radius check below sees that content
        // directly after it.
        info.text = ViewUtils.appendAndBuild(new StringBuilder(), info.text, "{2}=");
        // This is logging only: the result is discarded and info.text stays as built.
        ViewUtils.appendAndLog(ViewUtils.newBuilder("convertResult=="), info.text, "zxr");

        // There is no info.valid check after the right root; the check below runs anyway.
        this.appendChild(rightRoot, info);

        // A circle with radius 0 is rejected.
        if (info.text.endsWith("=0")) {
            // The test looks at the end of the whole string. Right content 0 gives "...=0" and is
            // rejected, 10 ends in "10" and passes, and an empty right side ends in "=" and also
            // passes.
            ToastUtil.showLong(this.getContext(), "半径不能为0");
            // The cursor line is removed and info.valid is cleared, so callers that check the
            // flag stop building.
            FormulaManager.getInstance()
                    .clearLineView();
            info.valid = false;
            return;
        }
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
