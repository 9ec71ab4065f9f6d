/*
 * Renders a two-argument gcd or lcm function as an editable formula node with a left and a right
 * slot, moves the cursor between those slots, and serializes them. The constructor inflates a
 * layout chosen by nesting level, binds the slots and labels, and sets the displayed name. Cursor
 * methods work in one of two ways at a slot's edge: they recurse into a nested LatexBaseView, or
 * they ask the FormulaManager singleton to place the selection one level deeper (getLevel()+1).
 * Moving left out of the left slot, or right out of the right slot, hands control back to
 * FormulaManager. collectInfo appends to the shared Info text, writing the left slot before the
 * right one.
 */
package app.latex.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.picker.model.Info;
import app.picker.model.Settings;
import app.util.FormulaManager;
import app.text.ViewUtils;
import com.ffhbjccfp.R;
import app.core.AppUtil;

public class LcmGcdView extends LatexBaseView {
    public LinearLayout rootLayout;
    public LinearLayout leftRoot;     // 左边 根节点
    public LinearLayout rightRoot;       // 右边 根节点

    public TextView text;              // 函数名 gcd / lcm
    public TextView leftBracket;
    public TextView rightBracket;
    public TextView comma; //逗号

    public int middleBottomDistance;

    public LcmGcdView(Context context, int level,String name) {
        super(context, level);

        // Levels 1 and 2 have layouts of their own; every other level, including 0 or negative
        // values, falls to the level-3 layout.
        if(this.level == 1){
            LayoutInflater.from(context).inflate(R.layout.layout_latex_lcmgcd_1, this);
        }else{
            if(this.level == 2){
                LayoutInflater.from(context).inflate(R.layout.layout_latex_lcmgcd_2, this);
            }else{
                LayoutInflater.from(context).inflate(R.layout.layout_latex_lcmgcd_3, this);
            }
        }

        // These ids must exist in all three layouts, since findViewById returns null for an id it
        // cannot find and the calls below would then fail.
        rootLayout = findViewById(R.id.lcm_gcd_root);
        leftRoot = findViewById(R.id.lcm_gcd_left_root);
        rightRoot = findViewById(R.id.lcm_gcd_right_root);
        text = findViewById(R.id.lcm_gcd_text);
        leftBracket = findViewById(R.id.lcm_gcd_left_bracket);
        rightBracket = findViewById(R.id.lcm_gcd_right_bracket);
        comma = findViewById(R.id.lcm_gcd_comma);

        // Only the left slot gets true as the first flag, and only the outer layout gets true as
        // the second.
        configureRoot(rootLayout,false,true);
        configureRoot(leftRoot,true,false);
        configureRoot(rightRoot,false,false);

        text.setTypeface(AppUtil.getTypeface(getContext()));
        leftBracket.setTypeface(AppUtil.getTypeface(getContext()));
        rightBracket.setTypeface(AppUtil.getTypeface(getContext()));

        // A null or empty name keeps whatever text the inflated layout already holds for the
        // label.
        if(!TextUtils.isEmpty(name)){
            text.setText(name);
        }
    }

    /**
     * A slot counts as empty at one child or fewer, because content starts at index 1, and an
     * empty right slot is simply clicked. Otherwise the last child decides. A nested formula view
     * is asked for its own end. An EditableView puts the selection at index getChildCount() in the
     * right slot, one level deeper, so three children give index 3.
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
     * Mirrors moveCursorToEnd on the left slot. The first content child sits at index 1, so an
     * EditableView there sets the selection at index 1.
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
     * Two output forms. With Settings.serverForm it writes a call such as "(gcd(a,b))". Otherwise it
     * writes LaTeX such as "\gcd[a]{b}", and in debug mode "[a]\gcd{b}". Whenever a child clears
     * info.valid, building stops at once and leaves a partial string.
     */
    @Override
    public void collectInfo(Info info) {

        if (Settings.serverForm) {
            String fun = text.getText().toString();
            if(TextUtils.isEmpty(fun)){
                // The error message replaces everything built so far rather than appending to it,
                // and clearing valid tells callers to stop.
                info.text = getContext().getString(R.string.formula_function_null);
                info.valid = false;
                return;
            }

            // Only the exact names "gcd" and "lcm" write an opening prefix; any other name goes
            // straight on to the left slot.
            if(fun.equals("gcd")){  //最大公约数公式
                info.text = info.text + "(gcd(";
            }
            if(fun.equals("lcm")){  //最小公倍数公式
                info.text = info.text + "(lcm(";
            }

            //左边
            appendChild(leftRoot, info);

            if (!info.valid) {
                return;
            }
            info.text += ",";
            //右边
            appendChild(rightRoot,info);
            if (!info.valid) {
                return;
            }
            info.text += "))";
        } else {
            String fun = text.getText().toString();
            if(TextUtils.isEmpty(fun)){
                info.text = getContext().getString(R.string.formula_function_null);
                info.valid = false;
                return;
            }
            if(!Settings.debugMode){
                info.text += "\\" + fun;
            }

            info.text += "[";
            //左边
            appendChild(leftRoot, info);

            if (!info.valid) {
                return;
            }
            info.text += "]";
            if(Settings.debugMode){
                info.text += "\\" + fun;
            }

            info.text += "{";
            //右边
            appendChild(rightRoot,info);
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
     * Converts 2 dp at level 2, and 1 dp at any other level, to whole pixels. At a density of
     * 2.625, 2 dp is 5.25 px and rounds to 5.
     */
    public int getBottomMargin() {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                level == 2 ? 2 : 1,
                getResources().getDisplayMetrics()));
    }

    public int getMiddleBottomDistanceToOut() {
        return this.middleBottomDistance;
    }

    /**
     * Applies the distance as the whole view's bottom padding and sets its other three paddings to
     * zero.
     */
    public void setMiddleBottomDistance(int distance) {
        setPadding(0,0,0,distance);
    }

    /**
     * rootName is the resource entry name of the slot the cursor is leaving. Leaving the right
     * slot goes to the end of the left slot, following the same rules as moveCursorToEnd. Leaving
     * the left slot passes this view to FormulaManager.moveSelectionToFormula. Any other name does
     * nothing.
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
     * Mirrors moveLeft. Leaving the left slot enters the start of the right slot, leaving the
     * right slot hands off to FormulaManager.moveSelectionAfter, and an unmatched name is ignored.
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
     * Gives the name, both brackets and the comma one shared bottom padding; the caller chooses
     * the maxPadding value.
     */
    public void setUnificationBottomPadding(int maxPadding) {
        text.setPadding(0,0,0,maxPadding);
        leftBracket.setPadding(0,0,0,maxPadding);
        rightBracket.setPadding(0,0,0,maxPadding);
        comma.setPadding(0,0,0,maxPadding);
    }
}
