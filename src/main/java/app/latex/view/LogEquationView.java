/*
 * Renders a fixed equation that reads Y equals log base b of X, in which only the base is
 * editable, and serializes it. The constructor inflates the same layout whatever the level, binds
 * two labels, the outer root and the base slot, and sets their typefaces. Every cursor placement
 * targets the base slot. moveLeft and moveRight always leave the node through FormulaManager.
 */
package app.latex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.picker.model.Info;
import app.picker.model.Settings;
import app.util.FormulaManager;
import com.ffhbjccfp.R;
import app.core.AppUtil;
import app.text.ViewUtils;

public class LogEquationView extends LatexBaseView {
    public TextView equationText;
    public TextView secondText;
    public RelativeLayout equationRoot;
    public LinearLayout equationLeftRoot;

    public LogEquationView(Context context, int level) {
        super(context, level);
        // level is passed to the base class, but it does not choose a layout here.
        LayoutInflater.from(context).inflate(R.layout.layout_latex_function_six_1, this);
        equationText = findViewById(R.id.tv_equation);
        secondText = findViewById(R.id.tv1);
        equationRoot= findViewById(R.id.equation_root);
        equationLeftRoot = findViewById(R.id.equation_left_root);

        // The base slot gets true as the first flag, and the outer root gets true as the second.
        configureRoot(equationRoot,false,true);
        configureRoot(equationLeftRoot,true,false);

        equationText.setTypeface(AppUtil.getTypeface(getContext()));
        secondText.setTypeface(AppUtil.getTypeface(getContext()));
    }

    /**
     * An empty base slot (one child or fewer) is clicked. Otherwise the last child is entered at
     * its end; for an EditableView, the selection goes to an index equal to the child count at
     * level getLevel()+1.
     */
    @Override
    public void moveCursorToEnd() {
        // 最后一个位置的FormulaView
        if(equationLeftRoot.getChildCount() <= 1){
            clickEquationLeftRoot();
        }else{
            View firstChild = ViewUtils.getChildFromEnd(equationLeftRoot, 1);
            if(firstChild instanceof LatexBaseView){
                ((LatexBaseView) firstChild).moveCursorToEnd();
            }else if(firstChild instanceof EditableView){
                FormulaManager.getInstance().setSelection(key,getResources().getResourceEntryName(equationLeftRoot.getId()),equationLeftRoot.getChildCount(),getLevel()+1);
            }

        }
    }

    /**
     * Handles the mirror case at the first content child, index 1.
     */
    @Override
    public void moveCursorToStart() {
        // 第一个位置的FormulaView
        if(equationLeftRoot.getChildCount() <= 1){
            clickEquationLeftRoot();
        }else{
            View firstChild = equationLeftRoot.getChildAt(1);
            if(firstChild instanceof LatexBaseView){
                ((LatexBaseView) firstChild).moveCursorToStart();
            }else if(firstChild instanceof EditableView){
                FormulaManager.getInstance().setSelection(key,getResources().getResourceEntryName(equationLeftRoot.getId()),1,getLevel()+1);
            }
        }
    }


    @Override
    public void collectInfo(Info info) {
        // With Settings.serverForm it writes "Y=(log(X,b))". Otherwise it writes "Y=\log[b]{X}", or
        // "[b]\log{X}" in debug mode, where the "Y=" is also dropped.
        if (Settings.serverForm){
            // In server form the base follows "X,", so a base slot holding 2 gives "Y=(log(X,2))".
            info.text += "Y=(log(X";
            info.text += ",";
            appendChild(equationLeftRoot, info);
            if (!info.valid){
                return;
            }
            info.text += "))";
        }else{
            if(!Settings.debugMode) {
                info.text += "Y=\\log";
            }
            info.text += "[";
            appendChild(equationLeftRoot, info);
            if (!info.valid){
                return;
            }
            info.text += "]";
            if(Settings.debugMode) {
                info.text += "\\log";
            }
            // X is a fixed literal; no slot supplies the argument.
            info.text += "{";
            info.text += "X";
            info.text += "}";
        }
    }

    /**
     * The tag is ignored because the node has only one slot.
     */
    @Override
    public void moveRight(String tag) {
        FormulaManager.getInstance().moveSelectionAfter(this);
    }

    @Override
    public void moveLeft(String tag) {
        FormulaManager.getInstance().moveSelectionToFormula(this);
    }

    public void clickEquationRoot(){ onClick(equationRoot); }

    public void clickEquationLeftRoot(){ onClick(equationLeftRoot); }

    /**
     * Pads the whole view's bottom and sets its other paddings to zero.
     */
    public void setMiddleBottomDistance(int distance) {
        setPadding(0,0,0,distance);
    }
}
