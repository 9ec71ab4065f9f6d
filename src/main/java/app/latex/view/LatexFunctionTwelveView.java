/*
 * A formula node with four slots, laid out as two fractions side by side, that writes itself as
 * (X…)²/(…) − (Y…)²/(…) = 1. The content of each top slot follows X or Y inside a power bracket.
 * collectInfo writes the slots in the order left-up, left-down, right-up, right-down and stops at
 * the first slot that clears info.valid. The cursor methods move through the top row and then the
 * bottom row. They hand the cursor back to FormulaManager when it leaves the first or the last
 * slot. A slot with one child or fewer counts as empty, so content children start at index 1.
 */
package app.latex.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ffhbjccfp.R;
import app.picker.model.Info;
import app.picker.model.Settings;
import app.util.FormulaManager;

public class LatexFunctionTwelveView extends LatexBaseView {

    /**
     * Outer container of the node; the four slot layouts below all come from the same inflated
     * layout.
     */
    public RelativeLayout root;

    public LinearLayout leftUpRoot;
    public LinearLayout leftDownRoot;
    public LinearLayout rightUpRoot;
    public LinearLayout rightDownRoot;

    public LatexFunctionTwelveView(Context context, int level) {
        super(context, level);

        LayoutInflater.from(context).inflate(R.layout.layout_latex_function_twelve_1, this);

        root = findViewById(R.id.equation_root);
        leftUpRoot = findViewById(R.id.equation_left_up_root);
        leftDownRoot = findViewById(R.id.equation_left_down_root);
        rightUpRoot = findViewById(R.id.equation_right_up_root);
        rightDownRoot = findViewById(R.id.equation_right_down_root);

        // Only the outer root gets true as the third flag, and only the left-up slot gets true as
        // the second.
        configureRoot(root, false, true);

        configureRoot(leftUpRoot, true, false);

        configureRoot(rightUpRoot, false, false);

        configureRoot(leftDownRoot, false, false);

        configureRoot(rightDownRoot, false, false);
    }

    /**
     * Sets only the bottom padding, and it zeroes the other three sides.
     */
    public void setMiddleBottomDistance(int biggest) {
        setPadding(0, 0, 0, biggest);
    }

    /**
     * Example with only debugMode set and slots that add nothing: the result is
     * "\power[X]{2}/-\power[Y]{2}/=1". When both flags are set, the serverForm branches win,
     * because the \frac text needs both flags off.
     */
    @Override
    public void collectInfo(Info info) {
        // Three output modes come from two flags. With neither set, "\frac[...]{...}" is used. In
        // debug mode only the fraction is written with "/" and no wrapper. In server form,
        // parentheses are added around "a/b".
        if(!Settings.serverForm && !Settings.debugMode) {
            info.text += "\\frac";
            info.text += "[";
        }
        if(Settings.serverForm) {
            info.text += "(";
        }

        // The left-up slot's content follows "X" inside the power's bracket. For example, with the
        // slot empty and serverForm set, this part reads "(\power[X]{2}/".
        info.text += "\\power[X";

        appendChild(leftUpRoot, info);

        Log.d("zxr", "convertResult.message==" + info.text);

        // appendChild clears valid to stop the walk mid-formula. Every append is followed by
        // this check so nothing after that point gets written.
        if (info.valid == false) {
            return;
        }

        // This closes the power bracket and squares it, then opens the denominator either as the
        // second \frac argument or after a plain "/".
        info.text += "]{2}";
        if(!Settings.serverForm && !Settings.debugMode) {
            info.text += "]{";
        } else {
            info.text += "/";
        }

        appendChild(leftDownRoot, info);
        Log.d("zxr", "convertResult.message==" + info.text);
        if (info.valid == false) {
            return;
        }

        if(!Settings.serverForm && !Settings.debugMode) {
            info.text += "}";
        }
        if(Settings.serverForm) {
            info.text += ")";
        }

        // The minus between the two fractions is written only after the whole first fraction was
        // completed.
        info.text += "-";
        if(!Settings.serverForm && !Settings.debugMode) {
            info.text += "\\frac";
            info.text += "[";
        }
        if(Settings.serverForm) {
            info.text += "(";
        }


        info.text += "\\power[Y";

        appendChild(rightUpRoot, info);
        if (info.valid == false) {
            return;
        }

        info.text += "]{2}";
        if(!Settings.serverForm && !Settings.debugMode) {
            info.text += "]{";
        } else {
            info.text += "/";
        }

        appendChild(rightDownRoot, info);
        if (info.valid == false) {
            return;
        }

        if(!Settings.serverForm && !Settings.debugMode) {
            info.text += "}";
        }
        if(Settings.serverForm) {
            info.text += ")";
        }

        // "=1" is reached only when all four slots were written without clearing valid.
        info.text += "=1";
    }

    /**
     * Puts the cursor at the end of the right-down slot. If the slot is empty, the slot itself is
     * selected. If the last child is a nested node, the call recurses into it. If the last child
     * is editable, the selection goes to childCount. With 3 children, the selection is 3, just
     * after child 2. A last child of any other kind leaves the cursor where it is.
     */
    @Override
    public void moveCursorToEnd() {
        if (rightDownRoot.getChildCount() <= 1) {
            selectRightDown();
        } else {
            View child = rightDownRoot.getChildAt(rightDownRoot.getChildCount() - 1);
            if (child instanceof LatexBaseView) {
                LatexBaseView view = (LatexBaseView) child;
                view.moveCursorToEnd();
            } else if (child instanceof EditableView) {
                FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(rightDownRoot.getId()),
                        rightDownRoot.getChildCount(), getLevel() + 1);
            }
        }
    }

    /**
     * direction is the resource entry name of the slot the cursor is leaving; a name that matches
     * no slot does nothing.
     */
    @Override
    public void moveLeft(String direction) {
        // walk the parts backwards: right-down, left-down, right-up, left-up
        if (getResources().getResourceEntryName(rightDownRoot.getId()).equals(direction)) {
            // Entering the previous slot works like moveCursorToEnd: it selects an empty slot,
            // recurses into a last nested node, or places the selection after the last child.
            if (leftDownRoot.getChildCount() <= 1) {
                selectLeftDown();
            } else {
                View child = leftDownRoot.getChildAt(leftDownRoot.getChildCount() - 1);
                if (child instanceof LatexBaseView) {
                    LatexBaseView view = (LatexBaseView) child;
                    view.moveCursorToEnd();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(leftDownRoot.getId()),
                            leftDownRoot.getChildCount(), getLevel() + 1);
                }
            }
        } else if (getResources().getResourceEntryName(leftDownRoot.getId()).equals(direction)) {
            if (rightUpRoot.getChildCount() <= 1) {
                selectRightUp();
            } else {
                View child = rightUpRoot.getChildAt(rightUpRoot.getChildCount() - 1);
                if (child instanceof LatexBaseView) {
                    LatexBaseView view = (LatexBaseView) child;
                    view.moveCursorToEnd();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(rightUpRoot.getId()),
                            rightUpRoot.getChildCount(), getLevel() + 1);
                }
            }
        } else if (getResources().getResourceEntryName(rightUpRoot.getId()).equals(direction)) {
            if (leftUpRoot.getChildCount() <= 1) {
                selectLeftUp();
            } else {
                View child = leftUpRoot.getChildAt(leftUpRoot.getChildCount() - 1);
                if (child instanceof LatexBaseView) {
                    LatexBaseView view = (LatexBaseView) child;
                    view.moveCursorToEnd();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(leftUpRoot.getId()),
                            leftUpRoot.getChildCount(), getLevel() + 1);
                }
            }
        } else if (getResources().getResourceEntryName(leftUpRoot.getId()).equals(direction)) {
            // Leaving the first slot to the left returns control to FormulaManager with this node.
            FormulaManager.getInstance().moveSelectionToFormula(this);
        }
    }

    /**
     * Enters the left-up slot at index 1, the first child after the one at index 0, with the same
     * three cases as moveCursorToEnd.
     */
    @Override
    public void moveCursorToStart() {
        if (leftUpRoot.getChildCount() <= 1) {
            selectLeftUp();
        } else {
            View child = leftUpRoot.getChildAt(1);
            if (child instanceof LatexBaseView) {
                LatexBaseView view = (LatexBaseView) child;
                view.moveCursorToStart();
            } else if (child instanceof EditableView) {
                FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(leftUpRoot.getId()), 1, getLevel() + 1);
            }
        }
    }

    /**
     * This mirrors moveLeft: the previous slot's name picks the next slot, which is entered at its
     * start. Leaving right-down passes the cursor to moveSelectionAfter.
     */
    @Override
    public void moveRight(String direction) {
        // walk the parts forwards: left-up, right-up, left-down, right-down
        if (getResources().getResourceEntryName(leftUpRoot.getId()).equals(direction)) {
            if (rightUpRoot.getChildCount() <= 1) {
                selectRightUp();
            } else {
                View child = rightUpRoot.getChildAt(1);
                if (child instanceof LatexBaseView) {
                    LatexBaseView view = (LatexBaseView) child;
                    view.moveCursorToStart();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(rightUpRoot.getId()), 1, getLevel() + 1);
                }
            }
        } else if (getResources().getResourceEntryName(rightUpRoot.getId()).equals(direction)) {
            if (leftDownRoot.getChildCount() <= 1) {
                selectLeftDown();
            } else {
                View child = leftDownRoot.getChildAt(1);
                if (child instanceof LatexBaseView) {
                    LatexBaseView view = (LatexBaseView) child;
                    view.moveCursorToStart();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(leftDownRoot.getId()), 1, getLevel() + 1);
                }
            }
        } else if (getResources().getResourceEntryName(leftDownRoot.getId()).equals(direction)) {
            if (rightDownRoot.getChildCount() <= 1) {
                selectRightDown();
            } else {
                View child = rightDownRoot.getChildAt(1);
                if (child instanceof LatexBaseView) {
                    LatexBaseView view = (LatexBaseView) child;
                    view.moveCursorToStart();
                } else if (child instanceof EditableView) {
                    FormulaManager.getInstance().setSelection(key, getResources().getResourceEntryName(rightDownRoot.getId()), 1, getLevel() + 1);
                }
            }
        } else if (getResources().getResourceEntryName(rightDownRoot.getId()).equals(direction)) {
            FormulaManager.getInstance().moveSelectionAfter(this);
        }
    }

    /**
     * Each select method passes its slot to the base class onClick.
     */
    public void selectLeftUp() {
        onClick(leftUpRoot);
    }

    public void selectRightDown() {
        onClick(rightDownRoot);
    }

    public void selectRightUp() {
        onClick(rightUpRoot);
    }

    public void selectLeftDown() {
        onClick(leftDownRoot);
    }

}
