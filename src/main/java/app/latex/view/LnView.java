/*
 * Renders a natural-logarithm node with one argument slot between brackets, and serializes it. The
 * constructor picks a layout by level and binds the name label, the argument slot and the two
 * brackets. Cursor placement at either end works only on that single slot, either recursing into a
 * nested LatexBaseView or setting the selection through FormulaManager. moveLeft and moveRight
 * always leave the node. The bottom padding that setUnificationBottomPadding puts on the label is
 * the value that getMiddleBottomDistance later reads back.
 */
package app.latex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.picker.model.Info;
import app.picker.model.Settings;
import app.util.FormulaManager;
import com.ffhbjccfp.R;
import app.core.AppUtil;
import app.text.ViewUtils;

public class LnView extends LatexBaseView {
    public LinearLayout rootLayout;
    public TextView text;
    public LinearLayout horizontalRoot;
    public TextView leftBracket;
    public TextView rightBracket;

    public LnView(Context context, int level){
        super(context, level);

        // Levels 1 and 2 have their own layouts; every other level uses the level-3 layout.
        if(this.level == 1){
            LayoutInflater.from(context).inflate(R.layout.layout_latex_ln_1, this);
        }else{
            if(this.level == 2){
                LayoutInflater.from(context).inflate(R.layout.layout_latex_ln_2, this);
            }else{
                LayoutInflater.from(context).inflate(R.layout.layout_latex_ln_3, this);
            }
        }

        rootLayout = findViewById(R.id.ln_root);
        text = findViewById(R.id.ln_text);
        horizontalRoot = findViewById(R.id.ln_horizontal_root);
        leftBracket = findViewById(R.id.ln_left_bracket);
        rightBracket = findViewById(R.id.ln_right_bracket);

        // The argument slot gets true as the first flag, and the outer layout gets true as the
        // second.
        configureRoot(rootLayout,false,true);
        configureRoot(horizontalRoot,true,false);

        text.setTypeface(AppUtil.getTypeface(getContext()));
        leftBracket.setTypeface(AppUtil.getTypeface(getContext()));
        rightBracket.setTypeface(AppUtil.getTypeface(getContext()));
    }

    /**
     * One child or fewer means the slot is empty, so it is clicked. Otherwise the last child is
     * used: a nested view goes to its own end, and an EditableView sets the selection one level
     * deeper at an index equal to the child count, for example 4 with four children.
     */
    @Override
    public void moveCursorToEnd() {
        // 最后一个位置的FormulaView
        if(horizontalRoot.getChildCount() <= 1){
            clickHorizontalRoot();
        }else{
            View firstChild = ViewUtils.getChildFromEnd(horizontalRoot, 1);
            if(firstChild instanceof LatexBaseView){
                ((LatexBaseView) firstChild).moveCursorToEnd();
            }else if(firstChild instanceof EditableView){
                FormulaManager.getInstance().setSelection(key,getResources().getResourceEntryName(horizontalRoot.getId()),horizontalRoot.getChildCount(),getLevel()+1);
            }

        }
    }

    /**
     * Works on the same single slot as moveCursorToEnd, but starts from the first content child at
     * index 1.
     */
    @Override
    public void moveCursorToStart() {
        // 第一个位置的FormulaView
        if(horizontalRoot.getChildCount() <= 1){
            clickHorizontalRoot();
        }else{
            View firstChild = horizontalRoot.getChildAt(1);
            if(firstChild instanceof LatexBaseView){
                ((LatexBaseView) firstChild).moveCursorToStart();
            }else if(firstChild instanceof EditableView){
                FormulaManager.getInstance().setSelection(key,getResources().getResourceEntryName(horizontalRoot.getId()),1,getLevel()+1);
            }
        }
    }

    /**
     * With Settings.serverForm it writes "(log(x,exp(1)))", which is ln as log with base e. Otherwise
     * it writes "\ln{x}". Building stops early if the argument clears info.valid.
     */
    @Override
    public void collectInfo(Info info) {
        if (Settings.serverForm){
            info.text += "(log(";
            appendChild(horizontalRoot, info);
            if (!info.valid){
                return;
            }
            info.text += ",exp(1)";
            info.text += "))";
        }else{
            info.text += "\\ln";

            info.text += "{";
            appendChild(horizontalRoot, info);
            if (!info.valid) {
                return;
            }
            info.text += "}";
        }

    }

    /**
     * With only one slot the tag is ignored. Moving left always calls moveSelectionToFormula with
     * this view, and moving right always calls moveSelectionAfter.
     */
    @Override
    public void moveLeft(String tag) {
        FormulaManager.getInstance().moveSelectionToFormula(this);
    }

    @Override
    public void moveRight(String tag) {
        FormulaManager.getInstance().moveSelectionAfter(this);
    }

    public void clickHorizontalRoot(){ onClick(horizontalRoot); }

    public void clickRootLayout(){ onClick(rootLayout); }

    /**
     * Returns the label's bottom padding, which is the value last passed to
     * setUnificationBottomPadding, or whatever the layout set before that call.
     */
    public int getMiddleBottomDistance() {
        return text.getPaddingBottom();
    }

    /**
     * Pads the whole view's bottom and sets its other paddings to zero.
     */
    public void setMiddleBottomDistance(int distance) {
        setPadding(0,0,0,distance);
    }

    /**
     * Puts the label and both brackets on one shared bottom offset.
     */
    public void setUnificationBottomPadding(int maxPadding) {
        text.setPadding(0,0,0,maxPadding);
        leftBracket.setPadding(0,0,0, maxPadding);
        rightBracket.setPadding(0,0,0, maxPadding);
    }
}
