/*
 * Shows a template with one editable slot and writes it inside a fixed wrapper: "Y=\power[", then
 * the slot content, then "]{X}" only if the slot left the result valid. Because there is only one
 * slot, moving left or right always leaves the template through FormulaManager. moveCursorToStart
 * and moveCursorToEnd enter the slot from either side.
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

public class ExponentFunctionView extends LatexBaseView {
    public LinearLayout leftRoot;
    public TextView equationText;
    public TextView firstLabel;
    public RelativeLayout equationRoot;

    public ExponentFunctionView(Context context, int level) {
        super(context, level);
        LayoutInflater.from(context).inflate(R.layout.layout_latex_function_five_1, this);
        this.equationText = findViewById(R.id.tv_equation);
        this.firstLabel = findViewById(R.id.tv1);
        this.equationRoot = findViewById(R.id.equation_root);
        this.leftRoot = findViewById(R.id.equation_left_root);
        configureRoot(this.equationRoot, false, true);
        configureRoot(this.leftRoot, true, false);
        this.equationText.setTypeface(AppUtil.getTypeface(getContext()));
        this.firstLabel.setTypeface(AppUtil.getTypeface(getContext()));
    }

    public void activateLeft() {
        onClick(this.leftRoot);
    }

    public void activateRoot() {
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
        convertResult.text = ViewUtils.appendAndBuild(new StringBuilder(), convertResult.text, "Y=\\power[");
        appendChild(leftRoot, convertResult);
        ViewUtils.appendAndLog(new StringBuilder().append("convertResult.message=="), convertResult.text, "zxr");
        // Without this guard an invalid slot would still get the closing fragment; as it is,
        // callers see text that stops right after the slot.
        if (convertResult.valid) {
            convertResult.text = ViewUtils.appendAndBuild(new StringBuilder(), convertResult.text, "]{X}");
        }
    }

    @Override
    public void moveLeft(String extData) {
        // extData is ignored: with one slot, any move to the left exits the template.
        FormulaManager.getInstance().moveSelectionToFormula(this);
    }

    @Override
    public void moveCursorToStart() {
        // A count of one or less means the slot has no content child, and the first content child
        // is at index 1.
        if (this.leftRoot.getChildCount() <= 1) {
            activateLeft();
            return;
        }
        View view = this.leftRoot.getChildAt(1);
        if (view instanceof LatexBaseView) {
            ((LatexBaseView) view).moveCursorToStart();
        } else if (view instanceof EditableView) {
            FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.leftRoot.getId()), 1, getLevel() + 1);
        }
    }

    @Override
    public void moveRight(String extData) {
        FormulaManager.getInstance().moveSelectionAfter(this);
    }

    @Override
    public void moveCursorToEnd() {
        if (this.leftRoot.getChildCount() <= 1) {
            activateLeft();
            return;
        }
        // The selection index equals the child count, one level below this view; for example, 2
        // children give index 2.
        View view = ViewUtils.getChildFromEnd(this.leftRoot, 1);
        if (view instanceof LatexBaseView) {
            ((LatexBaseView) view).moveCursorToEnd();
        } else if (view instanceof EditableView) {
            FormulaManager.getInstance().setSelection(this.key, getResources().getResourceEntryName(this.leftRoot.getId()), this.leftRoot.getChildCount(), getLevel() + 1);
        }
    }
}
