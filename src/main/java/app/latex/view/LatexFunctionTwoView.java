/*
 * A formula node with one editable slot that writes itself as Y divided by X, where the slot holds
 * the numerator. In server form the output is "Y=(…)/X", and otherwise it is "Y=\frac[…]{X}".
 * debugMode is not consulted here. Because there is only one slot, moveLeft and moveRight leave
 * the node whatever the direction. moveCursorToStart and moveCursorToEnd enter the slot at index 1
 * or after its last child.
 */
package app.latex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.AppUtil;
import com.ffhbjccfp.R;
import app.picker.model.Info;
import app.picker.model.Settings;
import app.util.FormulaManager;

public class LatexFunctionTwoView extends LatexBaseView {

    public TextView equationText;
    public RelativeLayout equationRoot;
    public LinearLayout upRoot;

    public LatexFunctionTwoView(Context context, int level) {
        super(context, level);

        LayoutInflater.from(context).inflate(R.layout.layout_latex_function_two_1, this);

        equationText = findViewById(R.id.tv_equation);
        equationRoot = findViewById(R.id.equation_root);
        upRoot = findViewById(R.id.equation_up_root);

        // Only the outer root gets the third flag as true, and only upRoot gets the second.
        configureRoot(equationRoot, false, true);

        configureRoot(upRoot, true, false);

        Typeface type = AppUtil.getTypeface(getContext());
        equationText.setTypeface(type);
    }

    public void setMiddleBottomDistance(int biggest) {
        setPadding(0, 0, 0, biggest);
    }

    /**
     * For example, a slot that appends "a+1" gives "Y=(a+1)/X" in server form and
     * "Y=\frac[a+1]{X}" otherwise. If the slot clears valid, the output stops after its content,
     * with no closing text.
     */
    @Override
    public void collectInfo(Info info) {
        info.text += "Y=";
        if(Settings.serverForm) {
            info.text += "(";
            appendChild(upRoot, info);
            if (info.valid == false) {
                return;
            }
            info.text += ")/X";
        } else {
            info.text += "\\frac";
            info.text += "[";
            appendChild(upRoot, info);
            if (info.valid == false) {
                return;
            }
            info.text += "]";
            info.text += "{X}";
        }
    }

    @Override
    public void moveCursorToEnd() {
        // A slot with one child or fewer counts as empty and is selected directly; otherwise the
        // last child decides, as in the other nodes.
        if (upRoot.getChildCount() <= 1) {
            selectUp();
        } else {
            View child = upRoot.getChildAt(upRoot.getChildCount() - 1);
            if (child instanceof LatexBaseView) {
                LatexBaseView view = (LatexBaseView) child;
                view.moveCursorToEnd();
            } else if (child instanceof EditableView) {
                FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(upRoot.getId()),
                        upRoot.getChildCount(), getLevel() + 1);
            }
        }
    }

    @Override
    public void moveLeft(String direction) {
        FormulaManager.getInstance().moveSelectionToFormula(this);
    }

    @Override
    public void moveCursorToStart() {
        if (upRoot.getChildCount() <= 1) {
            selectUp();
        } else {
            // Content starts at index 1, so the cursor enters at the first child after index 0.
            View child = upRoot.getChildAt(1);
            if (child instanceof LatexBaseView) {
                LatexBaseView view = (LatexBaseView) child;
                view.moveCursorToStart();
            } else if (child instanceof EditableView) {
                FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(upRoot.getId()), 1, getLevel() + 1);
            }
        }
    }

    @Override
    public void moveRight(String direction) {
        FormulaManager.getInstance().moveSelectionAfter(this);
    }

    public void selectUp() {
        onClick(upRoot);
    }

    /**
     * Selects the outer root instead of the slot; nothing in this class calls it.
     */
    public void selectRoot() {
        onClick(equationRoot);
    }

}
