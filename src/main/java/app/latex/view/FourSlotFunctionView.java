/*
 * Renders an equation with four editable slots laid out as two fractions, and writes it into
 * info.text as markup. The constructor inflates the layout and binds the outer root and the four
 * slot containers. collectInfo wraps fixed markup around each slot's converted content, in the
 * order left-up, left-down, right-up, right-down, and stops as soon as info.valid is false. The
 * cursor methods move the selection between slots through FormulaManager, naming each slot by its
 * resource entry name, and leave the view at either end.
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

public class FourSlotFunctionView extends LatexBaseView {
  public RelativeLayout root;
  public LinearLayout leftUpRoot;
  public LinearLayout leftDownRoot;
  public LinearLayout rightUpRoot;
  public LinearLayout rightDownRoot;

  public FourSlotFunctionView(Context context, int level) {
    super(context, level);
    LayoutInflater.from(context).inflate(R.layout.layout_latex_function_ten_1, this);
    root = findViewById(R.id.equation_root);
    leftUpRoot = findViewById(R.id.equation_left_up_root);
    leftDownRoot = findViewById(R.id.equation_left_down_root);
    rightUpRoot = findViewById(R.id.equation_right_up_root);
    rightDownRoot = findViewById(R.id.equation_right_down_root);
    // Only the outer root is configured with the last flag set, and only leftUpRoot with the
    // first; the other three slots share the false, false setup.
    configureRoot(root, false, true);
    configureRoot(leftUpRoot, true, false);
    configureRoot(rightUpRoot, false, false);
    configureRoot(leftDownRoot, false, false);
    configureRoot(rightDownRoot, false, false);
  }

  @Override
  public void moveCursorToEnd() {
    // A slot with at most one child counts as empty, because content starts at index 1; an empty
    // right-down slot is handed to exitRightDown instead of getting a cursor position.
    if (rightDownRoot.getChildCount() <= 1) {
      exitRightDown();
    } else {
      // The last child decides where the cursor goes. A nested LatexBaseView takes the cursor
      // itself; an EditableView makes FormulaManager select this slot at position getChildCount(),
      // after the last child, one level deeper than this view. Any other child type leaves the
      // selection unchanged.
      View child = ViewUtils.getChildFromEnd(rightDownRoot, 1);
      if (child instanceof LatexBaseView) {
        ((LatexBaseView) child).moveCursorToEnd();
      } else if (child instanceof EditableView) {
        FormulaManager.getInstance()
                .setSelection(key, getResources().getResourceEntryName(rightDownRoot.getId()), rightDownRoot.getChildCount(), getLevel() +
                        1);
      }
    }
  }

  /**
   * In the default form, with slot texts a, b, c, d for leftUp, leftDown, rightUp, rightDown, the
   * output is \frac[\power[Xa]{2}]{b}+\frac[\power[Yc]{2}]{d}=1. Each upper slot's text lands
   * right after X or Y inside the power brackets.
   */
  @Override
  public void collectInfo(Info info) {
    // Builds (X + leftUp)^2 / leftDown + (Y + rightUp)^2 / rightDown = 1
    if (!Settings.serverForm && !Settings.debugMode) {
      info.text = info.text  + "\\frac";
      info.text = info.text  + "[";
    }
    // Debug mode adds parentheses whatever serverForm holds; with serverForm alone, neither
    // parentheses nor \frac are written, giving \power[Xa]{2}/b+\power[Yc]{2}/d=1 for the same
    // slot texts.
    if (Settings.debugMode) {
      info.text = info.text  + "(";
    }
    info.text = info.text  + "\\power";
    info.text = info.text  + "[";
    info.text = info.text  + "X";
    appendChild(leftUpRoot, info);
    ViewUtils.appendAndLog(new StringBuilder().append("convertResult.message=="), info.text, "zxr");
    // If info.valid is cleared, conversion stops with info.text left incomplete.
    if (!info.valid) {
      return;
    }
    info.text = info.text  + "]";
    info.text = info.text  + "{";
    info.text = info.text  + "2";
    info.text = info.text  + "}";
    // In the default form, ]{ closes the \frac numerator and opens the denominator for
    // leftDownRoot; serverForm and debug mode put a plain / there instead.
    if (!Settings.serverForm && !Settings.debugMode) {
      info.text = info.text  + "]";
      info.text = info.text  + "{";
    } else {
      info.text = info.text  + "/";
    }
    appendChild(leftDownRoot, info);
    ViewUtils.appendAndLog(new StringBuilder().append("convertResult.message=="), info.text, "zxr");
    if (!info.valid) {
      return;
    }
    if (!Settings.serverForm && !Settings.debugMode) {
      info.text = info.text  + "}";
    }
    if (Settings.debugMode) {
      info.text = info.text  + ")";
    }
    // The second term repeats the first term's pattern, with Y, rightUpRoot and rightDownRoot in
    // place of X and the left slots.
    info.text = info.text  + "+";
    if (!Settings.serverForm && !Settings.debugMode) {
      info.text = info.text  + "\\frac";
      info.text = info.text  + "[";
    }
    if (Settings.debugMode) {
      info.text = info.text  + "(";
    }
    info.text = info.text  + "\\power";
    info.text = info.text  + "[";
    info.text = info.text  + "Y";
    appendChild(rightUpRoot, info);
    if (!info.valid) {
      return;
    }
    info.text = info.text  + "]";
    info.text = info.text  + "{";
    info.text = info.text  + "2";
    info.text = info.text  + "}";
    if (!Settings.serverForm && !Settings.debugMode) {
      info.text = info.text  + "]";
      info.text = info.text  + "{";
    } else {
      info.text = info.text  + "/";
    }
    appendChild(rightDownRoot, info);
    if (!info.valid) {
      return;
    }
    if (!Settings.serverForm && !Settings.debugMode) {
      info.text = info.text  + "}";
    }
    if (Settings.debugMode) {
      info.text = info.text  + ")";
    }
    // The trailing =1 is written only when all four slots have converted with info.valid still
    // true.
    info.text = info.text  + "=";
    info.text = info.text  + "1";
  }

  @Override
  public void moveCursorToStart() {
    // Entering from the start targets leftUpRoot, the first slot; position 1 sits just past the
    // child at index 0, before the first content child.
    if (leftUpRoot.getChildCount() <= 1) {
      exitLeftUp();
    } else {
      View child = leftUpRoot.getChildAt(1);
      if (child instanceof LatexBaseView) {
        ((LatexBaseView) child).moveCursorToStart();
      } else if (child instanceof EditableView) {
        FormulaManager.getInstance()
                .setSelection(key, getResources().getResourceEntryName(leftUpRoot.getId()), 1, getLevel() + 1);
      }
    }
  }

  @Override
  public void moveLeft(String fromPlace) {
    Resources resources = getResources();
    // fromPlace is the resource entry name of the slot being left. Moving left walks rightDown,
    // leftDown, rightUp, leftUp and lands at the end of the previous slot. Each return after a
    // match keeps the later checks from also firing.
    if (ViewUtils.hasResourceEntryName(rightDownRoot, resources, fromPlace)) {
      if (leftDownRoot.getChildCount() <= 1) {
        exitLeftDown();
      } else {
        View child = ViewUtils.getChildFromEnd(leftDownRoot, 1);
        if (child instanceof LatexBaseView) {
          ((LatexBaseView) child).moveCursorToEnd();
        } else if (child instanceof EditableView) {
          FormulaManager.getInstance()
                  .setSelection(key, getResources().getResourceEntryName(leftDownRoot.getId()), leftDownRoot.getChildCount(), getLevel
                          () + 1);
        }
      }
      return;
    }
    resources = getResources();
    if (ViewUtils.hasResourceEntryName(leftDownRoot, resources, fromPlace)) {
      if (rightUpRoot.getChildCount() <= 1) {
        exitRightUp();
      } else {
        View child = ViewUtils.getChildFromEnd(rightUpRoot, 1);
        if (child instanceof LatexBaseView) {
          ((LatexBaseView) child).moveCursorToEnd();
        } else if (child instanceof EditableView) {
          FormulaManager.getInstance()
                  .setSelection(key, getResources().getResourceEntryName(rightUpRoot.getId()), rightUpRoot.getChildCount(), getLevel() +
                          1);
        }
      }
      return;
    }
    resources = getResources();
    if (ViewUtils.hasResourceEntryName(rightUpRoot, resources, fromPlace)) {
      if (leftUpRoot.getChildCount() <= 1) {
        exitLeftUp();
      } else {
        View child = ViewUtils.getChildFromEnd(leftUpRoot, 1);
        if (child instanceof LatexBaseView) {
          ((LatexBaseView) child).moveCursorToEnd();
        } else if (child instanceof EditableView) {
          FormulaManager.getInstance()
                  .setSelection(key, getResources().getResourceEntryName(leftUpRoot.getId()), leftUpRoot.getChildCount(), getLevel() +
                          1);
        }
      }
      return;
    }
    resources = getResources();
    // Leaving leftUpRoot to the left exits before the view through moveSelectionToFormula; a
    // fromPlace that matches no slot does nothing.
    if (ViewUtils.hasResourceEntryName(leftUpRoot, resources, fromPlace)) {
      FormulaManager.getInstance().moveSelectionToFormula(this);
    }
  }

  @Override
  public void moveRight(String fromPlace) {
    Resources resources = getResources();
    // Moving right follows leftUp, rightUp, leftDown, rightDown. It lands at position 1 of the
    // next slot, or at the start of a nested LatexBaseView found at index 1.
    if (ViewUtils.hasResourceEntryName(leftUpRoot, resources, fromPlace)) {
      if (rightUpRoot.getChildCount() <= 1) {
        exitRightUp();
      } else {
        View child = rightUpRoot.getChildAt(1);
        if (child instanceof LatexBaseView) {
          ((LatexBaseView) child).moveCursorToStart();
        } else if (child instanceof EditableView) {
          FormulaManager.getInstance()
                  .setSelection(key, getResources().getResourceEntryName(rightUpRoot.getId()), 1, getLevel() + 1);
        }
      }
      return;
    }
    resources = getResources();
    if (ViewUtils.hasResourceEntryName(rightUpRoot, resources, fromPlace)) {
      if (leftDownRoot.getChildCount() <= 1) {
        exitLeftDown();
      } else {
        View child = leftDownRoot.getChildAt(1);
        if (child instanceof LatexBaseView) {
          ((LatexBaseView) child).moveCursorToStart();
        } else if (child instanceof EditableView) {
          FormulaManager.getInstance()
                  .setSelection(key, getResources().getResourceEntryName(leftDownRoot.getId()), 1, getLevel() + 1);
        }
      }
      return;
    }
    resources = getResources();
    if (ViewUtils.hasResourceEntryName(leftDownRoot, resources, fromPlace)) {
      if (rightDownRoot.getChildCount() <= 1) {
        exitRightDown();
      } else {
        View child = rightDownRoot.getChildAt(1);
        if (child instanceof LatexBaseView) {
          ((LatexBaseView) child).moveCursorToStart();
        } else if (child instanceof EditableView) {
          FormulaManager.getInstance()
                  .setSelection(key, getResources().getResourceEntryName(rightDownRoot.getId()), 1, getLevel() + 1);
        }
      }
      return;
    }
    resources = getResources();
    // From the last slot, rightDownRoot, the selection moves past this whole view.
    if (ViewUtils.hasResourceEntryName(rightDownRoot, resources, fromPlace)) {
      FormulaManager.getInstance().moveSelectionAfter(this);
    }
  }

  /**
   * Each exit method passes one slot to the inherited onClick; the cursor methods call them when
   * the target slot has no content children.
   */
  public void exitLeftDown() {
    onClick(leftDownRoot);
  }

  public void exitLeftUp() {
    onClick(leftUpRoot);
  }

  public void exitRightDown() {
    onClick(rightDownRoot);
  }

  public void exitRightUp() {
    onClick(rightUpRoot);
  }

  /**
   * Sets only the bottom padding, and resets the left, top and right padding to zero.
   */
  public void setMiddleBottomDistance(int distance) {
    setPadding(0, 0, 0, distance);
  }
}
