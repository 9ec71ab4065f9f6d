/*
 * Renders a logarithm with an editable base slot on the left and an argument slot on the right,
 * and serializes it; the base can be filled in when the node is built. The constructor picks a
 * layout by level. When a base string is given, it fills the left slot with one EditableView per
 * character and swaps which slot receives the first configureRoot flag. The cursor starts in the
 * base slot and ends in the argument slot. moveLeft and moveRight step between the two slots and
 * hand off to FormulaManager at the outer edges. collectInfo reads the base field as well as the
 * slots.
 */
package app.latex.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.picker.model.Info;
import app.picker.model.Settings;
import app.util.FormulaManager;
import app.text.ViewUtils;
import com.ffhbjccfp.R;
import app.core.AppUtil;

public class LogView extends LatexBaseView {
    /**
     * Holds the value exactly as it was passed to the constructor; collectInfo compares it against
     * "2" and "10".
     */
    public String base;//默认底数，如果传进来不为空时候就使用

    public TextView logText;
    public ConstraintLayout rootLayout;
    public LinearLayout leftRoot;
    public LinearLayout rightRoot;
    public TextView rightLeftBracket;
    public TextView rightRightBracket;

    public LogView(Context context, int level,String base){
        super(context, level);

        this.base = base;
        // Levels 1 and 2 have their own layouts; every other level uses the level-3 layout.
        if(this.level == 1){
            LayoutInflater.from(context).inflate(R.layout.layout_latex_log_1, this);
        }else{
            if(this.level == 2){
                LayoutInflater.from(context).inflate(R.layout.layout_latex_log_2, this);
            }else{
                LayoutInflater.from(context).inflate(R.layout.layout_latex_log_3, this);
            }
        }

        logText = findViewById(R.id.log);
        rootLayout = findViewById(R.id.log_root);
        leftRoot = findViewById(R.id.log_left_root);
        rightRoot = findViewById(R.id.log_right_root);
        rightLeftBracket = findViewById(R.id.log_right_left_bracket);
        rightRightBracket = findViewById(R.id.log_right_right_bracket);

        configureRoot(rootLayout,false,true);

        logText.setTypeface(AppUtil.getTypeface(getContext()));
        rightLeftBracket.setTypeface(AppUtil.getTypeface(getContext()));
        rightRightBracket.setTypeface(AppUtil.getTypeface(getContext()));

        // With a base, the right slot gets true as the first flag instead of the left one.
        if(!TextUtils.isEmpty(base)){ //赋值
            configureRoot(leftRoot,false,false);
            configureRoot(rightRoot,true,false);

            int i;
            // Each character becomes its own EditableView one level deeper and is added to the
            // left slot by entry name with position -1. A base of "10" therefore yields two views,
            // one for "1" and one for "0".
            for(i=0;i<base.length();i++){
                String ch = String.valueOf(base.charAt(i));

                EditableView editableView = AppUtil.createEditableView(getContext(),ch,this.level+1);
                insertChild(getResources().getResourceEntryName(R.id.log_left_root), -1,editableView);
            }
        }else{
            configureRoot(leftRoot,true,false);
            configureRoot(rightRoot,false,false);
        }
    }

    /**
     * The end of the node is the end of the argument slot. An empty slot is clicked; otherwise the
     * last child is entered, or for an EditableView the selection is set at an index equal to the
     * child count.
     */
    @Override
    public void moveCursorToEnd() {
        // 最后一个位置的FormulaView
        if(rightRoot.getChildCount() <= 1){
            clickRightRoot();
        }else{
            View firstChild = ViewUtils.getChildFromEnd(rightRoot, 1);
            if(firstChild instanceof LatexBaseView){
                ((LatexBaseView) firstChild).moveCursorToEnd();
            }else if(firstChild instanceof EditableView){
                FormulaManager.getInstance().setSelection(key,getResources().getResourceEntryName(rightRoot.getId()),rightRoot.getChildCount(),getLevel()+1);
            }

        }
    }

    /**
     * The start of the node is the start of the base slot, using the first content child at index
     * 1.
     */
    @Override
    public void moveCursorToStart() {
        // 第一个位置的FormulaView
        if(leftRoot.getChildCount() <= 1){
            clickLeftRoot();
        }else{
            View firstChild = leftRoot.getChildAt(1);
            if(firstChild instanceof LatexBaseView){
                ((LatexBaseView) firstChild).moveCursorToStart();
            }else if(firstChild instanceof EditableView){
                FormulaManager.getInstance().setSelection(key,getResources().getResourceEntryName(leftRoot.getId()),1,getLevel()+1);
            }
        }
    }

    /**
     * With Settings.serverForm it writes "(log(arg,base))" with the argument first. A base of exactly
     * "2" or "10" is written from the field, skipping the left slot's contents. Otherwise it
     * writes LaTeX "\log[base]{arg}", or "[base]\log{arg}" in debug mode.
     */
    @Override
    public void collectInfo(Info info) {
        if (Settings.serverForm) {
            info.text += "(log(";
            appendChild(rightRoot, info);
            if (!info.valid){
                return;
            }
            info.text += ",";
            // Only the exact strings "2" and "10" bypass the slot. An empty base, or any other
            // string such as "3", serializes the left slot instead. Base "10" with argument x
            // gives "(log(x,10))".
            if(TextUtils.isEmpty(base) || (!base.equals("2") && !base.equals("10"))){
                appendChild(leftRoot, info);
                if (!info.valid) {
                    return;
                }
            }else{
                info.text += base;
            }
            info.text += "))";
        } else {
            if(!Settings.debugMode) {
                info.text += "\\log";
            }
            info.text += "[";
            appendChild(leftRoot, info);
            if (!info.valid) {
                return;
            }
            info.text += "]";
            if(Settings.debugMode) {
                info.text += "\\log";
            }

            info.text += "{";
            appendChild(rightRoot, info);
            if (!info.valid) {
                return;
            }
            info.text += "}";
        }

    }

    public void clickRoot() {
        onClick(rootLayout);
    }

    public void clickLeftRoot(){
        onClick(leftRoot);
    }

    public void clickRightRoot(){
        onClick(rightRoot);
    }

    /**
     * With a root bottom of 120, a right-slot bottom of 100 and a root bottom padding of 5, the
     * result is 15. The bottoms are still 0 until the view has been laid out.
     */
    public int getMiddleBottomDistance() {
        return rootLayout.getBottom() - rightRoot.getBottom()-rootLayout.getPaddingBottom();
    }

    /**
     * Pads the whole view's bottom and sets its other paddings to zero.
     */
    public void setMiddleBottomDistance(int distance) {
        setPadding(0,0,0,distance);
    }

    /**
     * rootName names the slot the cursor is leaving. Leaving the argument slot goes to the end of
     * the base slot. Leaving the base slot passes this view to moveSelectionToFormula. An
     * unmatched name does nothing.
     */
    @Override
    public void moveLeft(String rootName) {
        Resources resources = getResources();
        boolean isRightRoot = ViewUtils.hasResourceEntryName(rightRoot, resources, rootName);
        if (isRightRoot){
            if(leftRoot.getChildCount() <= 1){
                clickLeftRoot();
            }else{
                View firstChild = ViewUtils.getChildFromEnd(leftRoot, 1);
                if(firstChild instanceof LatexBaseView){
                    ((LatexBaseView) firstChild).moveCursorToEnd();
                }else if(firstChild instanceof EditableView){
                    FormulaManager.getInstance().setSelection(key,getResources().getResourceEntryName(leftRoot.getId()),leftRoot.getChildCount(),getLevel()+1);
                }
            }
        } else {
            Resources resources1 = getResources();
            boolean isLeftRoot = ViewUtils.hasResourceEntryName(leftRoot, resources1, rootName);
            if (isLeftRoot){
                FormulaManager.getInstance().moveSelectionToFormula(this);
            }
        }
    }

    /**
     * Leaving the base slot enters the start of the argument slot, and leaving the argument slot
     * hands off to moveSelectionAfter; any other name is ignored.
     */
    @Override
    public void moveRight(String rootName) {
        Resources resources = getResources();
        boolean isLeftRoot = ViewUtils.hasResourceEntryName(leftRoot, resources, rootName);
        if (isLeftRoot){
            if(rightRoot.getChildCount() <= 1){
                clickRightRoot();
            }else{
                View firstChild = rightRoot.getChildAt(1);
                if(firstChild instanceof LatexBaseView){
                    ((LatexBaseView) firstChild).moveCursorToStart();
                }else if(firstChild instanceof EditableView){
                    FormulaManager.getInstance().setSelection(key,getResources().getResourceEntryName(rightRoot.getId()),1,getLevel()+1);
                }
            }
        } else {
            Resources resources1 = getResources();
            boolean isRightRoot = ViewUtils.hasResourceEntryName(rightRoot, resources1, rootName);
            if (isRightRoot){
                FormulaManager.getInstance().moveSelectionAfter(this);
            }
        }
    }

    /**
     * Only the two argument brackets get the shared bottom padding; the log label keeps its own.
     */
    public void setUnificationBottomRightPadding(int maxPadding) {
        rightLeftBracket.setPadding(0,0,0,maxPadding);
        rightRightBracket.setPadding(0,0,0,maxPadding);
    }
}
