/*
 * Shows a factorial template whose single slot sits between bracket and mark text views, and
 * writes it in one of two forms chosen by Settings.serverForm. The level given to the constructor
 * picks both the layout and the bottom spacing that getMiddleBottomDistance returns. In the other
 * form, collectInfo rejects slot text that starts with a minus sign or contains a decimal point,
 * clearing valid and showing a short toast. Cursor moves enter the slot from either end and leave
 * the template through FormulaManager.
 */
package app.latex.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.picker.model.Info;
import app.picker.model.Settings;
import app.util.FormulaManager;
import app.util.ToastUtil;
import app.text.ViewUtils;

import app.core.AppUtil;
import com.ffhbjccfp.R;

public class FactorialView extends LatexBaseView {
    public LinearLayout factorialRoot;
    public LinearLayout horizontalRoot;
    public TextView leftBracketText;
    public TextView markText;
    public int outerDistance;
    public TextView rightBracketText;
    /**
     * Kept for the toasts that collectInfo shows.
     */
    public Context context;

    public FactorialView(Context context, int level) {
        super(context, level);
        this.context = context;
        // Levels 1 and 2 have their own layouts; any other value, including 0 or anything above 2,
        // uses the third layout.
        if (this.level == 1) {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_factorial_1, this);
        } else {
            if (this.level == 2) {
                LayoutInflater.from(context).inflate(R.layout.layout_latex_factorial_2, this);
            } else {
                LayoutInflater.from(context).inflate(R.layout.layout_latex_factorial_3, this);
            }
        }
        this.factorialRoot = findViewById(R.id.factorial_root);
        this.horizontalRoot = findViewById(R.id.factorial_horizontal_root);
        this.markText = findViewById(R.id.factorial_mark);
        this.leftBracketText = findViewById(R.id.factorial_left_bracket);
        this.rightBracketText = findViewById(R.id.factorial_right_bracket);
        configureRoot(this.factorialRoot, false, true);
        configureRoot(this.horizontalRoot, true, false);
        this.markText.setTypeface(AppUtil.getTypeface(getContext()));
        this.leftBracketText.setTypeface(AppUtil.getTypeface(getContext()));
        this.rightBracketText.setTypeface(AppUtil.getTypeface(getContext()));
    }

    public void activateHorizontal() {
        onClick(this.horizontalRoot);
    }

    public void activateRoot() {
        onClick(this.factorialRoot);
    }

    /**
     * Converts 1, 0.8 or 0.6 dp to pixels and rounds. For example, level 2 on a display with
     * density 2.0 gives 1.6 px, which rounds to 2, and level 3 gives 1.2, which rounds to 1.
     */
    public int getMiddleBottomDistance() {
        float unit;
        int i = this.level;
        if (i == 1) {
            unit = 1.0f;
        } else if (i == 2) {
            unit = 0.8f;
        } else {
            unit = 0.6f;
        }
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unit, getResources().getDisplayMetrics()));
    }

    public int getMiddleBottomDistanceToOut() {
        return this.outerDistance;
    }

    /**
     * setPadding replaces all four paddings of this view, so the left, top and right ones become
     * zero.
     */
    public void setMiddleBottomDistance(int distance) {
        setPadding(0, 0, 0, distance);
    }

    /**
     * Gives the mark and both brackets the same bottom padding; their other paddings are set to
     * zero.
     */
    public void setUnificationBottomPadding(int distance) {
        this.markText.setPadding(0, 0, 0, distance);
        this.leftBracketText.setPadding(0, 0, 0, distance);
        this.rightBracketText.setPadding(0, 0, 0, distance);
    }

    @Override
    public void collectInfo(Info result) {
        // With Settings.serverForm, the factorial is written as a function call without checking the
        // input.
        if (Settings.serverForm) {
            // The output is "(factorial(", then the slot, then "))" if the result is still valid.
            result.text = ViewUtils.appendAndBuild(new StringBuilder(), result.text, "(factorial(");
            appendChild(this.horizontalRoot, result);
            if (result.valid) {
                result.text = ViewUtils.appendAndBuild(new StringBuilder(), result.text, "))");
            }
        } else {
            result.text = ViewUtils.appendAndBuild(new StringBuilder(), result.text, "\\factorial");
            result.text = ViewUtils.appendAndBuild(new StringBuilder(), result.text, "{");
            // start marks the first character the slot produces, so the checks below look only at
            // the slot's text and not at the brace or earlier formula text.
            int start = result.text.length();
            appendChild(this.horizontalRoot, result);
            ViewUtils.appendAndLog(new StringBuilder().append("fact convertResult.message==="), result.text, "zxr");
            // A leading minus rejects the value; for example, slot text "-3" starting at start
            // fails here.
            if (result.text.startsWith("-", start)) {
                result.valid = false;
                ToastUtil.showShort(context, "阶乘只能输入正整数");
            } else {
                // A decimal point anywhere in the slot also rejects the input, since only
                // positive integers are allowed.
                if (result.text.indexOf('.', start) >= 0) {
                    result.valid = false;
                    ToastUtil.showShort(context, "阶乘只能输入正整数");
                } else {

                    // The closing brace is added only when both checks pass and the slot itself
                    // left the result valid.
                    if (result.valid) {
                        result.text = ViewUtils.appendAndBuild(new StringBuilder(), result.text, "}");
                    }
                }
            }
        }
    }

    @Override
    public void moveCursorToEnd() {
        if (this.horizontalRoot.getChildCount() <= 1) {
            activateHorizontal();
            return;
        }
        View view = ViewUtils.getChildFromEnd(this.horizontalRoot, 1);
        if (view instanceof LatexBaseView) {
            ((LatexBaseView) view).moveCursorToEnd();
        } else if (view instanceof EditableView) {
            FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.horizontalRoot.getId()), this.horizontalRoot.getChildCount(), getLevel() + 1);
        }
    }

    @Override
    public void moveCursorToStart() {
        if (this.horizontalRoot.getChildCount() <= 1) {
            activateHorizontal();
            return;
        }
        View view = this.horizontalRoot.getChildAt(1);
        if (view instanceof LatexBaseView) {
            ((LatexBaseView) view).moveCursorToStart();
        } else if (view instanceof EditableView) {
            FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.horizontalRoot.getId()), 1, getLevel() + 1);
        }
    }

    @Override
    public void moveLeft(String extData) {
        // extData is ignored because the template has one slot, so both horizontal moves leave it.
        FormulaManager.getInstance().moveSelectionToFormula(this);
    }

    @Override
    public void moveRight(String extData) {
        FormulaManager.getInstance().moveSelectionAfter(this);
    }
}
