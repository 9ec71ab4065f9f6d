/*
 * Renders a fixed equation, Y squared equals one editable slot followed by X, and writes it into
 * info.text. The constructor binds the two text views, which get the typeface from AppUtil, and
 * the root and slot containers. The cursor methods either enter leftRoot or hand the selection to
 * FormulaManager to leave the view.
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
import app.core.AppUtil;
import app.text.ViewUtils;

import com.ffhbjccfp.R;

public class TextFunctionView extends LatexBaseView {
  public TextView equationText;
  public TextView label;
  public RelativeLayout root;
  public LinearLayout leftRoot;

  public TextFunctionView(Context context, int level) {
    super(context, level);
    LayoutInflater.from(context).inflate(R.layout.layout_latex_function_thirteen_1, this);
    equationText = findViewById(R.id.tv_equation);
    label = findViewById(R.id.tv1);
    root = findViewById(R.id.equation_root);
    leftRoot = findViewById(R.id.equation_left_root);
    configureRoot(root, false, true);
    configureRoot(leftRoot, true, false);
    equationText.setTypeface(AppUtil.getTypeface(getContext()));
    label.setTypeface(AppUtil.getTypeface(getContext()));
  }

  @Override
  public void moveCursorToEnd() {
    // With at most one child the slot counts as empty and is entered through exitLeft. Otherwise
    // the last child gets the cursor, or, for an EditableView, the selection goes to position
    // getChildCount() one level deeper.
    if (leftRoot.getChildCount() <= 1) {
      exitLeft();
    } else {
      View child = ViewUtils.getChildFromEnd(leftRoot, 1);
      if (child instanceof LatexBaseView) {
        ((LatexBaseView) child).moveCursorToEnd();
      } else if (child instanceof EditableView) {
        FormulaManager.getInstance()
                .setSelection(key, getResources().getResourceEntryName(leftRoot.getId()), leftRoot.getChildCount(), getLevel() + 1);
      }
    }
  }

  /**
   * No Settings flags are checked here, so the text is \power[Y]{2}= followed by the slot's
   * converted text and then X; slot content a gives \power[Y]{2}=aX.
   */
  @Override
  public void collectInfo(Info info) {
    // Builds Y^2 = left X
    info.text = info.text  + "\\power";
    info.text = info.text  + "[";
    info.text = info.text  + "Y";
    info.text = info.text  + "]";
    info.text = info.text  + "{";
    info.text = info.text  + "2";
    info.text = info.text  + "}";
    info.text = info.text  + "=";
    appendChild(leftRoot, info);
    ViewUtils.appendAndLog(new StringBuilder().append("convertResult.message=="), info.text, "zxr");
    // If conversion of the slot clears info.valid, the trailing X is not appended.
    if (!info.valid) {
      return;
    }
    info.text = info.text  + "X";
  }

  @Override
  public void moveLeft(String fromPlace) {
    // Any move left exits before the view, whatever fromPlace holds, because only one slot can be
    // left.
    FormulaManager.getInstance().moveSelectionToFormula(this);
  }

  @Override
  public void moveCursorToStart() {
    if (leftRoot.getChildCount() <= 1) {
      exitLeft();
    } else {
      // Index 1 is the first content child; a nested LatexBaseView there takes the cursor at its
      // own start.
      View child = leftRoot.getChildAt(1);
      if (child instanceof LatexBaseView) {
        ((LatexBaseView) child).moveCursorToStart();
      } else if (child instanceof EditableView) {
        FormulaManager.getInstance()
                .setSelection(key, getResources().getResourceEntryName(leftRoot.getId()), 1, getLevel() + 1);
      }
    }
  }

  @Override
  public void moveRight(String fromPlace) {
    // Likewise, any move right places the selection after the view.
    FormulaManager.getInstance().moveSelectionAfter(this);
  }

  public void exitLeft() {
    onClick(leftRoot);
  }

  /**
   * Sets the bottom padding only; the other three sides become zero.
   */
  public void setMiddleBottomDistance(int distance) {
    setPadding(0, 0, 0, distance);
  }
}
