/*
 * Renders an equation with two editable slots, leftRoot and rightRoot, each the denominator of a
 * squared-variable term, and writes it into info.text. collectInfo emits the X and Y terms around
 * the slots and stops early once info.valid is cleared. The Settings flags choose among three
 * output forms at every wrapper. The cursor methods move between the two slots from left to right
 * and leave the view through FormulaManager at either end.
 */
package app.latex.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.picker.model.Info;
import app.picker.model.Settings;
import app.util.FormulaManager;
import app.text.ViewUtils;

import com.ffhbjccfp.R;

public class TwoSlotFunctionView extends LatexBaseView {
  public RelativeLayout root;
  public LinearLayout leftRoot;
  public LinearLayout rightRoot;

  public TwoSlotFunctionView(Context context, int level) {
    super(context, level);
    LayoutInflater.from(context).inflate(R.layout.layout_latex_function_nine_1, this);
    root = findViewById(R.id.equation_root);
    leftRoot = findViewById(R.id.equation_left_root);
    rightRoot = findViewById(R.id.equation_right_root);
    // As in the four-slot view, only root gets the last flag set and only leftRoot the first.
    configureRoot(root, false, true);
    configureRoot(leftRoot, true, false);
    configureRoot(rightRoot, false, false);
  }

  @Override
  public void moveCursorToEnd() {
    // An empty right slot, with one child or none, is entered through exitRight; otherwise the
    // cursor goes after its last child, or to the end of a nested view.
    if (rightRoot.getChildCount() <= 1) {
      exitRight();
    } else {
      View child = ViewUtils.getChildFromEnd(rightRoot, 1);
      if (child instanceof LatexBaseView) {
        ((LatexBaseView) child).moveCursorToEnd();
      } else if (child instanceof EditableView) {
        FormulaManager.getInstance()
                .setSelection(key, getResources().getResourceEntryName(rightRoot.getId()), rightRoot.getChildCount(), getLevel() + 1);
      }
    }
  }

  @Override
  public void collectInfo(Info info) {
    // Builds X^2 / left + Y^2 / right = 1
    if (Settings.debugMode) {
      // Debug mode wraps each term in parentheses, plain mode emits \frac[...]{...}, and when
      // Settings.serverForm is set and debug is off neither wrapper is written, only "/".
      info.text = info.text  + "(";
    } else if (!Settings.serverForm) {
      info.text = info.text  + "\\frac";
      info.text = info.text  + "[";
    }
    // X is closed right away, so slot content appears only in the denominator. In serverForm, with
    // slot texts a and b, the result is \power[X]{2}/a+\power[Y]{2}/b=1.
    info.text = info.text  + "\\power";
    info.text = info.text  + "[";
    info.text = info.text  + "X";
    info.text = info.text  + "]";
    info.text = info.text  + "{";
    info.text = info.text  + "2";
    info.text = info.text  + "}";
    if (!Settings.serverForm && !Settings.debugMode) {
      // The combined ]{ closes the \frac numerator and opens its denominator for leftRoot.
      info.text = info.text  + "]{";
    } else {
      info.text = info.text  + "/";
    }
    appendChild(leftRoot, info);
    ViewUtils.appendAndLog(new StringBuilder().append("convertResult.message=="), info.text, "zxr");
    // convertChild can clear info.valid; the method then stops and leaves info.text partly built, so
    // callers must check the flag before using the text.
    if (!info.valid) {
      return;
    }
    // The closers mirror the openers: ) in debug mode, } for the frac form, and nothing in
    // serverForm.
    if (Settings.debugMode) {
      info.text = info.text  + ")";
    } else if (!Settings.serverForm) {
      info.text = info.text  + "}";
    }
    info.text = info.text  + "+";
    if (Settings.debugMode) {
      info.text = info.text  + "(";
    } else if (!Settings.serverForm) {
      info.text = info.text  + "\\frac";
      info.text = info.text  + "[";
    }
    info.text = info.text  + "\\power";
    info.text = info.text  + "[";
    info.text = info.text  + "Y";
    info.text = info.text  + "]";
    info.text = info.text  + "{";
    info.text = info.text  + "2";
    info.text = info.text  + "}";
    if (!Settings.serverForm && !Settings.debugMode) {
      info.text = info.text  + "]{";
    } else {
      info.text = info.text  + "/";
    }
    // With the frac form and info.valid still set after both slots, the result reads
    // \frac[\power[X]{2}]{left}+\frac[\power[Y]{2}]{right}=1.
    appendChild(rightRoot, info);
    if (!info.valid) {
      return;
    }
    if (Settings.debugMode) {
      info.text = info.text  + ")";
    } else if (!Settings.serverForm) {
      info.text = info.text  + "}";
    }
    // =1 is appended only when both slots have left info.valid true.
    info.text = info.text  + "=";
    info.text = info.text  + "1";
  }

  @Override
  public void moveCursorToStart() {
    // Entering from the start targets leftRoot at position 1, just past the child at index 0, or
    // the start of a nested LatexBaseView found there.
    if (leftRoot.getChildCount() <= 1) {
      exitLeft();
    } else {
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
  public void moveLeft(String fromPlace) {
    Resources resources = getResources();
    // fromPlace names the slot being left, matched by resource entry name. Leaving rightRoot lands
    // at the end of leftRoot, and the return keeps the leftRoot check from also firing and exiting
    // the view.
    if (ViewUtils.hasResourceEntryName(rightRoot, resources, fromPlace)) {
      if (leftRoot.getChildCount() <= 1) {
        exitLeft();
      } else {
        View child = ViewUtils.getChildFromEnd(leftRoot, 1);
        if (child instanceof LatexBaseView) {
          ((LatexBaseView) child).moveCursorToEnd();
        } else if (child instanceof EditableView) {
          FormulaManager.getInstance()
                  .setSelection(key, getResources().getResourceEntryName(leftRoot.getId()), leftRoot.getChildCount(), getLevel() +
                          1);
        }
      }
      return;
    }
    resources = getResources();
    // Leaving leftRoot to the left exits before the formula; a fromPlace that matches neither slot
    // is ignored.
    if (ViewUtils.hasResourceEntryName(leftRoot, resources, fromPlace)) {
      FormulaManager.getInstance().moveSelectionToFormula(this);
    }
  }

  @Override
  public void moveRight(String fromPlace) {
    Resources resources = getResources();
    // Moving right from leftRoot enters rightRoot at its start; moving right from rightRoot moves
    // the selection after this view.
    if (ViewUtils.hasResourceEntryName(leftRoot, resources, fromPlace)) {
      if (rightRoot.getChildCount() <= 1) {
        exitRight();
      } else {
        View child = rightRoot.getChildAt(1);
        if (child instanceof LatexBaseView) {
          ((LatexBaseView) child).moveCursorToStart();
        } else if (child instanceof EditableView) {
          FormulaManager.getInstance()
                  .setSelection(key, getResources().getResourceEntryName(rightRoot.getId()), 1, getLevel() + 1);
        }
      }
      return;
    }
    resources = getResources();
    if (ViewUtils.hasResourceEntryName(rightRoot, resources, fromPlace)) {
      FormulaManager.getInstance().moveSelectionAfter(this);
    }
  }

  public void exitLeft() {
    onClick(leftRoot);
  }

  public void exitRight() {
    onClick(rightRoot);
  }

  /**
   * exitRoot passes the outer root to onClick, where the other exit methods pass a slot.
   */
  public void exitRoot() {
    onClick(root);
  }

  /**
   * Only the bottom padding is set; left, top and right are reset to zero.
   */
  public void setMiddleBottomDistance(int distance) {
    setPadding(0, 0, 0, distance);
  }
}
