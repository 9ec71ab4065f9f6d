/*
 * Shows a template with three editable slots, turns them into one formula string around fixed
 * fragments, and moves the editing cursor between the slots. collectInfo emits "Y=", the left
 * slot, "\power[X", the middle slot, "]{2}" and then the right slot, taking each later step only
 * while the shared Info stays valid. The move methods take the entry name of the slot being left
 * and step to the nearest end of the neighbouring slot. They hand the cursor to FormulaManager
 * when it leaves the left or right slot. A slot with one child or fewer counts as empty and is
 * activated directly.
 */
package app.latex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.picker.model.Info;
import app.util.FormulaManager;
import app.text.ViewUtils;

import app.core.AppUtil;
import com.ffhbjccfp.R;

public class PowerFunctionView extends LatexBaseView {
    public LinearLayout leftRoot;
    public LinearLayout middleRoot;
    public LinearLayout rightRoot;
    public TextView equationText;
    public TextView firstLabel;
    public TextView secondLabel;
    /**
     * Outer container of the template; activateEquation clicks it rather than a slot.
     */
    public RelativeLayout equationRoot;

    public PowerFunctionView(Context context, int level) {
        super(context, level);
        LayoutInflater.from(context).inflate(R.layout.layout_latex_function_four_1, this);
        this.equationText = findViewById(R.id.tv_equation);
        this.firstLabel = findViewById(R.id.tv1);
        this.secondLabel = findViewById(R.id.tv2);
        this.equationRoot = findViewById(R.id.equation_root);
        this.leftRoot = findViewById(R.id.equation_left_root);
        this.middleRoot = findViewById(R.id.equation_middle_root);
        this.rightRoot = findViewById(R.id.equation_right_root);
        configureRoot(this.equationRoot, false, true);
        configureRoot(this.leftRoot, true, false);
        configureRoot(this.middleRoot, false, false);
        configureRoot(this.rightRoot, false, false);
        this.equationText.setTypeface(AppUtil.getTypeface(getContext()));
        this.firstLabel.setTypeface(AppUtil.getTypeface(getContext()));
        this.secondLabel.setTypeface(AppUtil.getTypeface(getContext()));
    }

    /**
     * Each activate method passes a container to the inherited onClick, so activating from code
     * follows the same path as a tap on that container.
     */
    public void activateRight() {
        onClick(this.rightRoot);
    }

    public void activateMiddle() {
        onClick(this.middleRoot);
    }

    public void activateLeft() {
        onClick(this.leftRoot);
    }

    public void activateEquation() {
        onClick(this.equationRoot);
    }

    /**
     * setPadding replaces all four paddings, so only the bottom one keeps a non-zero value.
     */
    public void setMiddleBottomDistance(int distance) {
        setPadding(0, 0, 0, distance);
    }

    @Override
    public void collectInfo(Info convertResult) {
        convertResult.text = ViewUtils.appendAndBuild(new StringBuilder(), convertResult.text, "Y=");
        appendChild(leftRoot, convertResult);
        ViewUtils.appendAndLog(new StringBuilder().append("convertResult.message=="), convertResult.text, "zxr");
        // If the left slot cleared valid, the text ends right after its output, without the
        // "\power[X" fragment.
        if (convertResult.valid) {
            convertResult.text = ViewUtils.appendAndBuild(new StringBuilder(), convertResult.text, "\\power[X");
            appendChild(middleRoot, convertResult);
            if (convertResult.valid) {
                convertResult.text = ViewUtils.appendAndBuild(new StringBuilder(), convertResult.text, "]{2}");
                // The right slot is the last step, and nothing is appended after it, whatever it
                // does to valid.
                appendChild(rightRoot, convertResult);
            }
        }
    }

    @Override
    public void moveLeft(String extData) {
        // extData names the slot being left; if it matches no slot's resource entry name, nothing
        // happens.
        if (ViewUtils.hasResourceEntryName(this.rightRoot, getResources(), extData)) {
            if (this.middleRoot.getChildCount() <= 1) {
                activateMiddle();
                return;
            }
            // Entering the middle slot from the right lands after its content. A nested template
            // moves to its own end, while an editable child gets a selection at index childCount
            // one level deeper; for example, 4 children give index 4.
            View view = ViewUtils.getChildFromEnd(this.middleRoot, 1);
            if (view instanceof LatexBaseView) {
                ((LatexBaseView) view).moveCursorToEnd();
            } else if (view instanceof EditableView) {
                FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.middleRoot.getId()), this.middleRoot.getChildCount(), getLevel() + 1);
            }
        } else if (ViewUtils.hasResourceEntryName(this.middleRoot, getResources(), extData)) {
            if (this.leftRoot.getChildCount() <= 1) {
                activateLeft();
                return;
            }
            View view2 = ViewUtils.getChildFromEnd(this.leftRoot, 1);
            if (view2 instanceof LatexBaseView) {
                ((LatexBaseView) view2).moveCursorToEnd();
            } else if (view2 instanceof EditableView) {
                FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.leftRoot.getId()), this.leftRoot.getChildCount(), getLevel() + 1);
            }
        } else if (ViewUtils.hasResourceEntryName(this.leftRoot, getResources(), extData)) {
            // Leaving the left slot towards the left exits this template through FormulaManager.
            FormulaManager.getInstance().moveSelectionToFormula(this);
        }
    }

    @Override
    public void moveCursorToEnd() {
        // Enters from the right: an empty right slot is activated, otherwise the cursor goes to
        // the end side of its content.
        if (this.rightRoot.getChildCount() <= 1) {
            activateRight();
            return;
        }
        View view = ViewUtils.getChildFromEnd(this.rightRoot, 1);
        if (view instanceof LatexBaseView) {
            ((LatexBaseView) view).moveCursorToEnd();
        } else if (view instanceof EditableView) {
            FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.rightRoot.getId()), this.rightRoot.getChildCount(), getLevel() + 1);
        }
    }

    @Override
    public void moveCursorToStart() {
        if (this.leftRoot.getChildCount() <= 1) {
            activateLeft();
            return;
        }
        // Index 1 is the first content child; index 0 is skipped in every slot lookup here.
        View view = this.leftRoot.getChildAt(1);
        if (view instanceof LatexBaseView) {
            ((LatexBaseView) view).moveCursorToStart();
        } else if (view instanceof EditableView) {
            FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.leftRoot.getId()), 1, getLevel() + 1);
        }
    }

    @Override
    public void moveRight(String extData) {
        // Mirror of moveLeft: from the left slot to the start of the middle slot, and from the
        // middle to the start of the right slot.
        if (ViewUtils.hasResourceEntryName(this.leftRoot, getResources(), extData)) {
            if (this.middleRoot.getChildCount() <= 1) {
                activateMiddle();
                return;
            }
            // At the start of the middle slot, a nested template moves to its own start and an
            // editable child gets selection index 1.
            View view = this.middleRoot.getChildAt(1);
            if (view instanceof LatexBaseView) {
                ((LatexBaseView) view).moveCursorToStart();
            } else if (view instanceof EditableView) {
                FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.middleRoot.getId()), 1, getLevel() + 1);
            }
        } else if (ViewUtils.hasResourceEntryName(this.middleRoot, getResources(), extData)) {
            if (this.rightRoot.getChildCount() <= 1) {
                activateRight();
                return;
            }
            View view2 = this.rightRoot.getChildAt(1);
            if (view2 instanceof LatexBaseView) {
                ((LatexBaseView) view2).moveCursorToStart();
            } else if (view2 instanceof EditableView) {
                FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.rightRoot.getId()), 1, getLevel() + 1);
            }
        } else if (ViewUtils.hasResourceEntryName(this.rightRoot, getResources(), extData)) {
            // Leaving the right slot towards the right puts the cursor after this template.
            FormulaManager.getInstance().moveSelectionAfter(this);
        }
    }
}
