/*
 * An integral node with upper-limit, lower-limit and body slots. collectInfo writes them in one of
 * two textual forms and stops at the first slot that clears info.valid. In the non-server form it
 * also stores the integral's own text in info.description. The cursor moves forward through upper,
 * lower and then body, and backward in reverse. Leaving the upper slot leftward or the body slot
 * rightward hands control back to FormulaManager. The level given to the constructor chooses one
 * of two layouts.
 */
package app.latex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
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

/**
 * Integral node with upper, lower and body slots. In server form it emits
 * integrate(body,(x,lower,upper)). Otherwise it emits \integ[upper,lower]{body}.
 */
public class LatexIntegralView extends LatexBaseView {

    public RelativeLayout integRoot;
    public TextView equationText;
    public LinearLayout upRoot;
    public LinearLayout downRoot;
    public LinearLayout rightRoot;

    public LatexIntegralView(Context context, int level) {
        super(context, level);

        // Level 1 and level 2 use different layouts; both must provide the ids looked up below.
        if(this.level == 1) {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_integ_1, this);
        } else if(this.level == 2) {
            LayoutInflater.from(context).inflate(R.layout.layout_latex_integ_2, this);
        }

        equationText = findViewById(R.id.tv_equation);
        integRoot = findViewById(R.id.integ_root);
        upRoot = findViewById(R.id.integ_up_root);
        downRoot = findViewById(R.id.integ_down_root);
        rightRoot = findViewById(R.id.integ_right_root);


        // Only integRoot gets true as the third flag, and only upRoot gets it as the second.
        configureRoot(integRoot, false, true);

        configureRoot(upRoot, true, false);

        configureRoot(downRoot, false, false);

        configureRoot(rightRoot, false, false);

        // The typeface for the integral sign text comes from AppUtil.getTypeface.
        Typeface type = AppUtil.getTypeface(getContext());
        equationText.setTypeface(type);
    }

    public void setMiddleBottomDistance(int biggest) {
        setPadding(0, 0, 0, biggest);
    }

    /**
     * Server-form example: body b, lower 0 and upper 1 give "(integrate(b,(x,0,1)))".
     * info.description is left untouched in this form.
     */
    @Override
    public void collectInfo(Info info) {
        // Argument order is body, lower, upper, the reverse of the on-screen walk. Like the other
        // slots, the upper one stops the output where the walk stops.
        if(Settings.serverForm) {
            info.text += "(integrate(";
            appendChild(rightRoot, info);
            if (info.valid == false) {
                return;
            }

            info.text += ",(x,";

            appendChild(downRoot, info);
            if (info.valid == false) {
                return;
            }

            info.text += ",";
            appendChild(upRoot, info);
            if (info.valid == false) {
                return;
            }

            info.text += ")))";
        } else {
            // The text before this node is saved so that the node's own part can be cut out at the
            // end.
            String saveLatexResult = info.text;
            // Outside debug mode "\integ" comes before the bracket. In debug mode it moves to
            // after the comma, giving "[upper,\integlower]{body}".
            if(!Settings.debugMode) {
                info.text += "\\integ";
            }
            info.text += "[";

            appendChild(upRoot, info);

            Log.d("zxr", "convertResult.message==" + info.text);
            if (info.valid == false) {
                return;
            }

            info.text += ",";
            if(Settings.debugMode) {
                info.text += "\\integ";
            }
            appendChild(downRoot, info);
            if (info.valid == false) {
                return;
            }

            info.text += "]";
            info.text += "{";
            appendChild(rightRoot, info);
            if (info.valid == false) {
                return;
            }

            info.text += "}";

            // the integral's own text, without the text before it and the first character after that
            String integStr = (info.text).substring((saveLatexResult).length() + 1);
            Log.d("zxr", "vvv integStr==" + integStr);
            info.description = integStr;
        }
    }

    /**
     * Puts the cursor at the end of the body slot. An empty slot is selected, a nested last child
     * is recursed into, and an editable last child puts the selection at childCount.
     */
    @Override
    public void moveCursorToEnd() {
        Log.d("zxr", "changeCursorToLeftBySpan");
        if (rightRoot.getChildCount() <= 1) {
            selectRight();
        } else {
            View child = rightRoot.getChildAt(rightRoot.getChildCount() - 1);
            if (child instanceof LatexBaseView) {
                LatexBaseView view = (LatexBaseView) child;
                view.moveCursorToEnd();
            } else if (child instanceof EditableView) {
                FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(rightRoot.getId()),
                        rightRoot.getChildCount(), getLevel() + 1);
            }
        }
    }

    /**
     * direction names the slot being left. Body leads to lower, and lower leads to upper, each
     * entered at its end. An unmatched name does nothing.
     */
    @Override
    public void moveLeft(String direction) {
        Log.d("zxr", "changeCursorToLeftByUp");
        if (getResources().getResourceEntryName(rightRoot.getId()).equals(direction)) {
            if (downRoot.getChildCount() <= 1) {
                selectDown();
            } else {
                View child = downRoot.getChildAt(downRoot.getChildCount() - 1);
                if (child instanceof LatexBaseView) {
                    LatexBaseView view = (LatexBaseView) child;
                    view.moveCursorToEnd();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(downRoot.getId()),
                            downRoot.getChildCount(), getLevel() + 1);
                }
            }
        } else if (getResources().getResourceEntryName(downRoot.getId()).equals(direction)) {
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
        } else if (getResources().getResourceEntryName(upRoot.getId()).equals(direction)) {
            FormulaManager.getInstance().moveSelectionToFormula(this);
        }
    }

    /**
     * Enters the upper slot at index 1, since a slot with one child or fewer is treated as empty
     * and selected as a whole.
     */
    @Override
    public void moveCursorToStart() {
        Log.d("zxr", "changeCursorToRightBySpan");
        if (upRoot.getChildCount() <= 1) {
            selectUp();
        } else {
            View child = upRoot.getChildAt(1);
            if (child instanceof LatexBaseView) {
                LatexBaseView view = (LatexBaseView) child;
                view.moveCursorToStart();
            } else if (child instanceof EditableView) {
                FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(upRoot.getId()), 1, getLevel() + 1);
            }
        }
    }

    /**
     * Upper leads to lower, and lower leads to body, each entered at its start. Leaving the body
     * slot passes the cursor to moveSelectionAfter.
     */
    @Override
    public void moveRight(String direction) {
        Log.d("zxr", "changeCursorToRightByDown");
        if (getResources().getResourceEntryName(upRoot.getId()).equals(direction)) {
            if (downRoot.getChildCount() <= 1) {
                selectDown();
            } else {
                View child = downRoot.getChildAt(1);
                if (child instanceof LatexBaseView) {
                    LatexBaseView view = (LatexBaseView) child;
                    view.moveCursorToStart();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(downRoot.getId()), 1, getLevel() + 1);
                }
            }
        } else if (getResources().getResourceEntryName(downRoot.getId()).equals(direction)) {
            if (rightRoot.getChildCount() <= 1) {
                selectRight();
            } else {
                View child = rightRoot.getChildAt(1);
                if (child instanceof LatexBaseView) {
                    LatexBaseView view = (LatexBaseView) child;
                    view.moveCursorToStart();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(rightRoot.getId()), 1, getLevel() + 1);
                }
            }
        } else if (getResources().getResourceEntryName(rightRoot.getId()).equals(direction)) {
            FormulaManager.getInstance().moveSelectionAfter(this);
        }
    }

    public void selectRight() {
        onClick(rightRoot);
    }

    public void selectDown() {
        onClick(downRoot);
    }

    public void selectUp() {
        onClick(upRoot);
    }

    public void selectRoot() {
        onClick(integRoot);
    }

}
