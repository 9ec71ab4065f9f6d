/*
 * Tracks the cursor of an equation editor and inserts content there. It holds a shared registry of
 * formula views, the index of the current equation, and a selection record that says where a
 * single cursor line view sits: at the top level of an equation or inside a named slot of a
 * registered formula. Clicks and cursor moves first remove the old line through clearLineView,
 * deselect the other formulas, then place a new line and record its position. insertSymbol and
 * placeFormulaAtState read that record to put new content at the cursor, and resetPaddings then
 * zeroes spacing across the nested layout. parseSection and buildFormulaResult walk the equations
 * to build an Info result, joining several equations with ';'.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.latex.view.AbsoluteValueView;
import app.latex.view.CircleEquationView;
import app.latex.view.CommandView;
import app.latex.view.EditableView;
import app.latex.view.EquationEditorManager;
import app.latex.view.ExponentFunctionView;
import app.latex.view.FactorialView;
import app.latex.view.LatexBaseView;
import app.latex.view.FourSlotFunctionView;
import app.latex.view.FractionView;
import app.latex.view.FunctionOneView;
import app.latex.view.FunctionSevenView;
import app.latex.view.FunctionThreeView;
import app.latex.view.LatexFunctionTwelveView;
import app.latex.view.LatexFunctionTwoView;
import app.latex.view.LatexIntegralView;
import app.latex.view.LcmGcdView;
import app.latex.view.LineView;
import app.latex.view.LnView;
import app.latex.view.LogEquationView;
import app.latex.view.LogView;
import app.latex.view.PermutationCombinationView;
import app.latex.view.PowerEquationView;
import app.latex.view.PowerFunctionView;
import app.latex.view.PowerView;
import app.latex.view.SqrtView;
import app.latex.view.TextFunctionView;
import app.latex.view.TwoSlotFunctionView;
import app.picker.model.Info;
import app.picker.model.NumericAdapter;

import com.zalridor.practice.supercalculatorjava.widget.EditView;
import com.ffhbjccfp.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 公式编辑器管理类
 *
 */
public class FormulaManager {
    /**
     * Registry of live formula views keyed by getKey(). Every LineView registers under the
     * same key, so the registry holds at most one line view, and a newer one replaces the older
     * entry.
     */
    public static FormulaManager instance;
    /**
     * Selection names and each view's parent-name fields are resolved through this map. A formula
     * that is not registered here cannot receive insertions, and the cursor line cannot be removed
     * from inside it.
     */
    public Map<String, LatexBaseView> formulaViews = new HashMap<String, LatexBaseView>();
    /**
     * The cursor record. A null or empty formulaName or slotName means the top level of the
     * current equation. currentIndex is the child index of the cursor line, or -1 when a formula
     * or slot was clicked without a position.
     */
    public NumericAdapter selection = null;
    /**
     * The position of the current equation in EquationEditorManager. getCurrentFormula and the
     * top-level removal in clearLineView both use it, so it must still name the equation that
     * holds the old line when clearLineView runs.
     */
    public int currentIndex = 0;

    /**
     * Puts the cursor line beside an existing element named by tag. With no formulaName it
     * searches the top level of every equation, and with a formulaName it searches that formula's
     * slot. before decides whether the line goes in front of the element or right after it.
     */
    public void addLine(String formulaName, String slotName, String tag, int level, boolean before) {
        Log.d("zxr", "add line 2");
        // This runs before currentIndex changes, so the old line is removed from the equation that
        // actually contains it.
        clearLineView();


        //清楚上一个的选择
        for (Map.Entry<String, LatexBaseView> entry : formulaViews.entrySet()) {
            LatexBaseView formulaView = entry.getValue();
            formulaView.deselect();
        }

        // Top-level case. The first EditableView whose symbol name equals tag wins, scanning
        // equations in order and then children in order.
        if (formulaName == null) {
            // Holds the index of the equation where the match was found; it is read after both
            // loops finish.
            AtomicInteger indexOfCurrentFormula = new AtomicInteger(0);
            int index = -1;
            //找到指定的view
            for (int view_index = 0; view_index < EquationEditorManager.getInstance().getCount(); view_index++) {
                LinearLayout currentLinearLayout = getFormulaAt(view_index);
                //从组view中找需要添加横线的位置
                for (int i = 0; i < currentLinearLayout.getChildCount(); i++) {
                    View view = currentLinearLayout.getChildAt(i);
                    //如果是基本的view
                    if (view instanceof EditableView) {
                        if (((EditableView) view).getSymbolName().equals(tag)) {
                            //找到公式所在位置
                            indexOfCurrentFormula.set(view_index);

                            //找到指定view
                            index = i;
                            // This break leaves only the inner child loop; the index check below
                            // then stops the outer equation loop.
                            break;
                        }
                    }
                }
                if (index >= 0) {
                    break;
                }
            }
            if (index >= 0) {
                currentIndex = indexOfCurrentFormula.get();
                // A top-level cursor line always uses level 1, whatever level the caller passed.
                LineView lineView = new LineView(getContext(), 1);
                formulaViews.put(lineView.getKey(), lineView);

                LinearLayout currentFormulaSeg = getFormulaAt(indexOfCurrentFormula.get());
                // For a match at child 2, before inserts the line at 2 and pushes the element to
                // 3; otherwise the line goes to 3, just after it.
                if (before) {
                    currentFormulaSeg.addView(lineView, index);
                } else {
                    currentFormulaSeg.addView(lineView, index + 1);
                }

                // The selection points at the line's own index, so a later insertSymbol at that
                // index lands exactly where the line stands.
                selection = new NumericAdapter();
                selection.formulaName = null;
                selection.slotName = null;
                selection.rootSelected = false;
                selection.currentIndex = before ? index : index + 1;
            }

        } else {
            // Nested case. If the formula is not registered, nothing changes, though the old line
            // is already gone and every formula has been deselected.
            LatexBaseView formulaView = formulaViews.get(formulaName);

            if (formulaView != null) {
                currentIndex = formulaView.getFvIndex();
                LineView lineView = new LineView(getContext(), level);

                formulaViews.put(lineView.getKey(), lineView);
                //添加横线位置
                int index = formulaView.indexOf(slotName, tag);

                //添加横线
                if (before) {
                    formulaView.insertChild(slotName, index, lineView);
                } else {
                    formulaView.insertChild(slotName, index + 1, lineView);
                }

                selection = new NumericAdapter();
                selection.formulaName = formulaName;
                selection.slotName = slotName;
                selection.rootSelected = false;
                selection.currentIndex = before ? index : index + 1;
            }
        }

    }


    /**
     * Creates the shared instance on first use. Every caller then works on the same registry,
     * selection and current equation index.
     */
    public static FormulaManager getInstance() {
        if (instance == null) {
            synchronized (FormulaManager.class) {
                if (instance == null) {
                    instance = new FormulaManager();
                }
            }
        }
        return instance;
    }

    /**
     * The editor's context, used to build LineView instances and to read string resources.
     */
    public Context getContext() {
        return EquationEditorManager.getInstance().context;
    }

    /**
     * Switches the status label between the confirm text and the close text. Nothing happens when
     * no label is set.
     */
    public final void setConfirmText(boolean isConfirm) {
        TextView statusText = EquationEditorManager.getInstance().statusText;
        if (null != statusText) {
            statusText.setText(isConfirm ? "确定" : "关闭");
        }
    }

    /**
     * Targets the container's last child position, whatever currentIndex is; currentIndex is not
     * adjusted here.
     */
    public void removeLastLine() {
        EquationEditorManager manager = EquationEditorManager.getInstance();
        // Removes the last equation line.
        manager.removeEditView(manager.container.getChildCount() - 1);
    }

    //接收formulaView的事件
    public void onViewClicked(int index, String clickViewName, String clickSubViewName, boolean isRootSelected) {
        Log.d("zxr", "clickViewName==" + clickSubViewName);
        Log.d("zxr", "isRootSelected==" + isRootSelected);
        // A click on a plain edit area puts the cursor line at the end of that equation. A click
        // on a formula instead selects the clicked slot with no index, and rootSelected records whether
        // the formula's root was hit.
        if (clickViewName.equals(EditView.class.getSimpleName())) {
            insertLine(index, -1);
        } else {
            Log.d("zxr", "notifyClicked");
            clearLineView();
            selection = new NumericAdapter();
            selection.formulaName = clickViewName;
            selection.slotName = clickSubViewName;
            selection.rootSelected = isRootSelected;
            selection.currentIndex = -1;
        }
        // Recorded after the line or selection change above, so clearLineView inside insertLine
        // still acted on the previously current equation.
        this.currentIndex = index;
        // The clicked formula keeps its selected state and every other registered view is
        // deselected, including any cursor line just inserted.
        for (Map.Entry<String, LatexBaseView> entry : formulaViews.entrySet()) {
            if (!entry.getKey().equals(clickViewName)) {
                LatexBaseView formulaView = entry.getValue();
                formulaView.deselect();
            }
        }
    }

    /**
     * For the parts "x+1", "" and "y" the builder ends as "x+1;y".
     */
    public static StringBuilder appendSeparated(final StringBuilder result, final String append) {
        // A ';' goes only between parts. The first accepted part is written with no leading
        // separator. Empty parts are skipped entirely, with no separator added.
        if (!TextUtils.isEmpty(append)) {
            if (result.length() > 0) {
                result.append(';');
            }
            result.append(append);
        }
        return result;
    }

    /**
     * Builds the conversion input for one equation by letting each top-level child add its part to
     * a shared Info. Only registered formula views can mark the result invalid early. Any child
     * that is neither a symbol nor a formula view aborts with the resource error text.
     */
    public Info parseSection(int index) {
        Info info = new Info();
        ViewGroup layout = getFormulaAt(index);

        if (null != layout) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View childView = layout.getChildAt(i);
                // Symbols only append; their result is not checked here, because validity is
                // decided again at the end.
                if (childView instanceof EditableView) {
                    ((EditableView) childView).appendInfo(info);
                } else if (childView instanceof LatexBaseView) {
                    LatexBaseView view = (LatexBaseView) childView;

                    String viewName = view.getKey();
                    // The cursor line contributes nothing and is skipped.
                    if (viewName.equals(LineView.class.getSimpleName())) {
                        continue;
                    }
                    view.collectInfo(info);

                    //如果逻辑有误，跳出
                    if (!info.valid) {
                        // The first formula view that marks the Info invalid ends the walk, so
                        // later children are not collected.
                        return info;
                    }
                } else {
                    // An unknown child type makes the whole equation invalid, replacing any text
                    // collected so far.
                    info.text = getContext().getString(R.string.formula_switch_error);
                    info.valid = false;
                    return info;
                }
            }
        }

        // A missing equation or one with no text is invalid with an empty-content message. Any
        // non-empty text is made valid, overriding what a symbol may have set.
        if (TextUtils.isEmpty(info.text)) {
            info.text = "待转换的内容为空";
            info.valid = false;
        } else {
            info.valid = true;
        }
        return info;
    }

    /**
     * Removes the single registered cursor line, looking it up under the LineView class's simple
     * name, from both the registry and the layout. A line that names a parent formula is removed
     * from that parent's slot; otherwise it is removed from the top level of the current equation.
     */
    public void clearLineView() {
        Log.d("zxr", "deleteline vvv");

        Log.d("zxr", "LineView.class.getSimpleName()===" + LineView.class.getSimpleName());
        if (formulaViews.containsKey(LineView.class.getSimpleName())) {
            LatexBaseView formulaView = formulaViews.remove(LineView.class.getSimpleName());
            // If the parent name is set but that parent is no longer registered, the line leaves
            // the registry but stays in the layout.
            if (formulaView != null && formulaView.getParentFormulaViewName() != null) {
                LatexBaseView parentFormulaView = formulaViews.get(formulaView.getParentFormulaViewName());
                if (parentFormulaView != null) {
                    int index = parentFormulaView.indexOf(formulaView.getParentClickViewName(), formulaView.getKey());
                    parentFormulaView.removeChild(formulaView.getParentClickViewName(), index);

                    Log.d("zxr", "deleteline removeChildView");
                }
            } else {
                Log.d("zxr", "deleteline removeView");
                // Top-level removal relies on currentIndex still naming the equation that holds
                // the line.
                if (getCurrentFormula() != null) {
                    getCurrentFormula().removeView(formulaView);
                }
            }
        }

    }

    // 在指定公式中插入横线
    public final void insertLine(int currentEquationIndex, int currentIndex) {
        // Places a level-1 cursor line at the top level of the given equation and makes that
        // equation current. The parameter currentIndex here is a child position, not the field.
        clearLineView();

        this.currentIndex = currentEquationIndex;
        LineView lineView = new LineView(getContext(), 1);
        formulaViews.put(lineView.getKey(), lineView);

        ViewGroup linearLayout = getFormulaAt(currentEquationIndex);
        selection = new NumericAdapter();
        if (linearLayout != null) {
            // Only positions from 0 up to the second-to-last child are inserted directly. With 3
            // children, 1 inserts at 1; 2, -1 or 5 all append the line, giving index 3.
            if (currentIndex >= 0 && (currentIndex < linearLayout.getChildCount() - 1)) {
                linearLayout.addView(lineView, currentIndex);
                selection.currentIndex = currentIndex;
            } else {
                linearLayout.addView(lineView);
                selection.currentIndex = linearLayout.getChildCount() - 1;
            }
        }


        // Top-level selections carry no formula or slot name; the index alone locates the cursor.
        selection.formulaName = null;
        selection.slotName = null;
        selection.rootSelected = false;
    }


    /**
     * Recursively clears spacing in a formula layout. Composite formula views get their
     * middle-bottom distance and type-specific padding set to zero, then each sub-layout is reset
     * the same way. Symbols and the cursor line only have their padding cleared. A null layout is
     * ignored, so null roots are tolerated.
     */
    public void resetPaddings(LinearLayout formula) {
        if (null != formula) {
            int childCount = formula.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View editView = formula.getChildAt(i);
                //复合公式递归重置，基本符号与横线直接清除内边距
                if (!(editView instanceof EditableView) && !(editView instanceof LineView)) {
                    // The instanceof checks run in this order and only the first match is reset. A
                    // composite type not listed here is neither reset nor recursed into.
                    if (editView instanceof LogView) {
                        ((LogView) editView).setMiddleBottomDistance(0);
                        ((LogView) editView).setUnificationBottomRightPadding(0);
                        resetPaddings(((LogView) editView).leftRoot);
                        resetPaddings(((LogView) editView).rightRoot);
                    } else if (editView instanceof FractionView) {
                        ((FractionView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((FractionView) editView).upRoot);
                        resetPaddings(((FractionView) editView).downRoot);
                    } else if (editView instanceof PermutationCombinationView) {
                        ((PermutationCombinationView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((PermutationCombinationView) editView).upRoot);
                        resetPaddings(((PermutationCombinationView) editView).downRoot);
                    } else if (editView instanceof CommandView) {
                        ((CommandView) editView).setUnificationBottomPadding(0);
                        ((CommandView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((CommandView) editView).horizontalRoot);
                    } else if (editView instanceof SqrtView) {
                        ((SqrtView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((SqrtView) editView).upRoot);
                        resetPaddings(((SqrtView) editView).downRoot);
                    } else if (editView instanceof LatexIntegralView) {
                        ((LatexIntegralView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((LatexIntegralView) editView).upRoot);
                        resetPaddings(((LatexIntegralView) editView).downRoot);
                        resetPaddings(((LatexIntegralView) editView).rightRoot);
                    } else if (editView instanceof FunctionOneView) {
                        ((FunctionOneView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((FunctionOneView) editView).leftRoot);
                        resetPaddings(((FunctionOneView) editView).rightRoot);
                    } else if (editView instanceof LatexFunctionTwoView) {
                        ((LatexFunctionTwoView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((LatexFunctionTwoView) editView).upRoot);
                    } else if (editView instanceof FunctionThreeView) {
                        ((FunctionThreeView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((FunctionThreeView) editView).leftRoot);
                        resetPaddings(((FunctionThreeView) editView).middleRoot);
                        resetPaddings(((FunctionThreeView) editView).rightRoot);
                    } else if (editView instanceof PowerFunctionView) {
                        ((PowerFunctionView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((PowerFunctionView) editView).leftRoot);
                        resetPaddings(((PowerFunctionView) editView).middleRoot);
                        resetPaddings(((PowerFunctionView) editView).rightRoot);
                    } else if (editView instanceof ExponentFunctionView) {
                        ((ExponentFunctionView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((ExponentFunctionView) editView).leftRoot);
                    } else if (editView instanceof LogEquationView) {
                        ((LogEquationView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((LogEquationView) editView).equationLeftRoot);
                    } else if (editView instanceof FunctionSevenView) {
                        ((FunctionSevenView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((FunctionSevenView) editView).leftRoot);
                        resetPaddings(((FunctionSevenView) editView).middleRoot);
                        resetPaddings(((FunctionSevenView) editView).rightRoot);
                    } else if (editView instanceof CircleEquationView) {
                        ((CircleEquationView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((CircleEquationView) editView).leftRoot);
                        resetPaddings(((CircleEquationView) editView).middleRoot);
                        resetPaddings(((CircleEquationView) editView).rightRoot);
                    } else if (editView instanceof TwoSlotFunctionView) {
                        ((TwoSlotFunctionView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((TwoSlotFunctionView) editView).leftRoot);
                        resetPaddings(((TwoSlotFunctionView) editView).rightRoot);
                    } else if (editView instanceof FourSlotFunctionView) {
                        ((FourSlotFunctionView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((FourSlotFunctionView) editView).rightDownRoot);
                        resetPaddings(((FourSlotFunctionView) editView).leftDownRoot);
                        resetPaddings(((FourSlotFunctionView) editView).rightUpRoot);
                        resetPaddings(((FourSlotFunctionView) editView).leftUpRoot);
                    } else if (editView instanceof PowerEquationView) {
                        ((PowerEquationView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((PowerEquationView) editView).leftRoot);
                        resetPaddings(((PowerEquationView) editView).rightRoot);
                    } else if (editView instanceof LatexFunctionTwelveView) {
                        ((LatexFunctionTwelveView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((LatexFunctionTwelveView) editView).rightDownRoot);
                        resetPaddings(((LatexFunctionTwelveView) editView).leftDownRoot);
                        resetPaddings(((LatexFunctionTwelveView) editView).rightUpRoot);
                        resetPaddings(((LatexFunctionTwelveView) editView).leftUpRoot);
                    } else if (editView instanceof TextFunctionView) {
                        ((TextFunctionView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((TextFunctionView) editView).leftRoot);
                    } else if (editView instanceof FactorialView) {
                        ((FactorialView) editView).setUnificationBottomPadding(0);
                        ((FactorialView) editView).outerDistance = 0;
                        ((FactorialView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((FactorialView) editView).horizontalRoot);
                    } else if (editView instanceof LnView) {
                        ((LnView) editView).setUnificationBottomPadding(0);
                        ((LnView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((LnView) editView).horizontalRoot);
                    } else if (editView instanceof PowerView) {
                        ((PowerView) editView).middleBottomDistance = 0;
                        ((PowerView) editView).setUnificationBottomLeftPadding(0);
                        ((PowerView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((PowerView) editView).leftRoot);
                        resetPaddings(((PowerView) editView).rightRoot);
                    } else if (editView instanceof LcmGcdView) {
                        ((LcmGcdView) editView).setUnificationBottomPadding(0);
                        //统一底边距
                        int unificationBottomMargin = ((LcmGcdView) editView).getBottomMargin();
                        ((LinearLayout.LayoutParams) ((LcmGcdView) editView).leftRoot.getLayoutParams()).bottomMargin = unificationBottomMargin;
                        ((LinearLayout.LayoutParams) ((LcmGcdView) editView).rightRoot.getLayoutParams()).bottomMargin = unificationBottomMargin;

                        ((LcmGcdView) editView).setMiddleBottomDistance(0);
                        // Both roots have just been given the view's own bottom margin, so they
                        // line up before their contents are reset; their layout params must be
                        // LinearLayout.LayoutParams or the cast fails.
                        resetPaddings(((LcmGcdView) editView).leftRoot);
                        resetPaddings(((LcmGcdView) editView).rightRoot);
                    } else if (editView instanceof AbsoluteValueView) {
                        ((AbsoluteValueView) editView).outerDistance = 0;
                        ((AbsoluteValueView) editView).setMiddleBottomDistance(0);
                        resetPaddings(((AbsoluteValueView) editView).horizontalRoot);
                    }

                } else {
                    // Leaf elements have no sub-layouts, so clearing their own padding is all they
                    // need.
                    editView.setPadding(0, 0, 0, 0);
                }
            }
        }
    }


    /**
     * Moves the cursor line to the position of formulaView inside its container, which is the top
     * level when no parent name is set, otherwise the parent's slot. Nothing happens when there is
     * no selection or the view is not found.
     */
    public void moveSelectionToFormula(LatexBaseView formulaView) {
        if (selection == null) {
            return;
        }

        String formulaName = formulaView.getParentFormulaViewName();
        String slotName = formulaView.getParentClickViewName();

        if (formulaName == null) {
            ViewGroup linearLayout = getCurrentFormula();
            if (linearLayout != null) {
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    View childView = linearLayout.getChildAt(i);

                    if (childView.equals(formulaView)) {
                        // Both branches pass i, because i is never negative, so setSelection
                        // inserts the line at the formula's own index and the formula shifts
                        // right.
                        if (i <= 0) {
                            setSelection(formulaName, slotName, 0, formulaView.getLevel());
                        } else {
                            setSelection(formulaName, slotName, i, formulaView.getLevel());
                        }
                        break;
                    }
                }
            }

        } else {
            LatexBaseView formulaFather = formulaViews.get(formulaName);
            if (formulaFather != null) {
                ViewGroup linearLayout = formulaFather.getChildGroup(slotName);
                if (linearLayout != null) {
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View childView = linearLayout.getChildAt(i);

                        if (childView.equals(formulaView)) {
                            // Inside a slot the index is raised to at least 1: i of 0 or 1 gives
                            // 1, and i of 3 stays 3.
                            setSelection(formulaName, slotName, i < 2 ? 1 : i, formulaView.getLevel());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts a new formula view at the position a saved selection describes and registers it
     * under its key once it is actually in a layout. The state object is only read; the cursor is
     * not advanced here.
     */
    public void placeFormulaAtState(LatexBaseView formulaView, NumericAdapter state) {
        if (formulaView == null || state == null) {
            return;
        }
        String formulaName = state.formulaName;
        String slotName = state.slotName;
        int currentIndex = state.currentIndex;
        boolean rootSelected = state.rootSelected;

        boolean formulaViewAdded = false;
        // A state with no formulaName or slotName means top level. There the view is inserted only when an
        // index is recorded, and -1 leaves it unplaced.
        if (TextUtils.isEmpty(formulaName) || TextUtils.isEmpty(slotName)) {
            if (currentIndex != -1) {
                if (getCurrentFormula() != null) {
                    getCurrentFormula().addView(formulaView, currentIndex);
                    // Padding is reset across the whole current equation, not only around the new
                    // view.
                    resetPaddings((LinearLayout) getCurrentFormula());
                    formulaViewAdded = true;
                }
                // Runs whenever an index was recorded, even if there was no current equation to
                // insert into.
                setConfirmText(true);
            }
        } else {
            LatexBaseView formulaFather = formulaViews.get(formulaName);
            if (formulaFather != null) {
                if (currentIndex == -1) {
                    // A root-selected state places the view right after the selected formula, at that
                    // formula's own level, instead of inside one of its slots.
                    if (rootSelected) {
                        String parentFormulaViewName = formulaFather.getParentFormulaViewName();

                        if (parentFormulaViewName == null) {
                            boolean inserted = false;
                            if (getCurrentFormula() != null) {
                                for (int i = 0; i < getCurrentFormula().getChildCount(); i++) {
                                    View childView = getCurrentFormula().getChildAt(i);
                                    if (childView.equals(formulaFather)) {
                                        getCurrentFormula().addView(formulaView, i + 1);
                                        inserted = true;
                                        break;
                                    }
                                }
                            }
                            if (!inserted) {
                                return;
                            }
                        } else {
                            LatexBaseView tempFormulaView = formulaViews.get(parentFormulaViewName);
                            String clickViewName = formulaFather.getParentClickViewName();

                            if (tempFormulaView != null) {
                                int index = tempFormulaView.indexOf(clickViewName, formulaFather.getKey());
                                tempFormulaView.insertChild(clickViewName, index + 1, formulaView);
                            } else {
                                return;
                            }
                        }

                    } else {
                        // Index -1 without a root hit hands the placement to the formula's own
                        // insertChild for that slot.
                        formulaFather.insertChild(slotName, -1, formulaView);
                    }
                } else {
                    formulaFather.insertChild(slotName, currentIndex, formulaView);
                }
                // This point is reached only after one of the insertions above; every branch that
                // fails returns before it.
                resetPaddings((LinearLayout) getCurrentFormula());
                formulaViewAdded = true;
            }
        }

        // Registration comes last, so a view that was never placed cannot become a selection
        // target or a parent.
        if (formulaViewAdded) {
            formulaViews.put(formulaView.getKey(), formulaView);
        }
    }

    /**
     * 插入基本符号
     */
    public void insertSymbol(EditableView childView) {
        // Inserts a plain symbol at the cursor and moves the cursor past it. Symbols are not added
        // to formulaViews. The method does nothing without a symbol or a selection.
        if (childView == null) {
            return;
        }
        if (selection == null) {
            return;
        }
        String formulaName = selection.formulaName;
        String slotName = selection.slotName;
        int currentIndex = selection.currentIndex;
        boolean rootSelected = selection.rootSelected;

        if (TextUtils.isEmpty(formulaName) || TextUtils.isEmpty(slotName)) {
            if (currentIndex != -1) {
                if (getCurrentFormula() != null) {
                    getCurrentFormula().addView(childView, currentIndex);
                    // The line view sat at currentIndex; the symbol takes that slot and pushes the
                    // line one step right. Cursor 2 becomes 3 and still points at the line.
                    selection.currentIndex = currentIndex + 1;

                    setConfirmText(true);
                }
            }
        } else {
            LatexBaseView formulaFather = formulaViews.get(formulaName);
            if (formulaFather != null) {
                if (currentIndex == -1) {
                    if (rootSelected) {
                        String parentFormulaViewName = formulaFather.getParentFormulaViewName();
                        String clickViewName = formulaFather.getParentClickViewName();

                        if (parentFormulaViewName == null) {
                            if (getCurrentFormula() != null) {
                                for (int i = 0; i < getCurrentFormula().getChildCount(); i++) {
                                    View childView1 = getCurrentFormula().getChildAt(i);
                                    if (childView1.equals(formulaFather)) {
                                        getCurrentFormula().addView(childView, i + 1);
                                        // The symbol is at i + 1, so i + 2 puts the new cursor
                                        // line right after it, at the level of the formula that
                                        // was hit.
                                        setSelection(parentFormulaViewName, clickViewName, i + 2, formulaFather.getLevel());
                                        break;
                                    }
                                }
                            } else {
                                return;
                            }
                        } else {
                            LatexBaseView tempFormulaView = formulaViews.get(parentFormulaViewName);

                            if (tempFormulaView != null) {
                                int index = tempFormulaView.indexOf(clickViewName, formulaFather.getKey());
                                tempFormulaView.insertChild(clickViewName, index + 1, childView);
                                // The same step inside the enclosing slot: the symbol goes just
                                // after the hit formula and the cursor one step further, one level
                                // deeper than the enclosing formula.
                                setSelection(parentFormulaViewName, clickViewName, index + 2, tempFormulaView.getLevel() + 1);
                            } else {
                                return;
                            }
                        }

                    } else {
                        formulaFather.insertChild(slotName, -1, childView);
                        // After an insert with -1, the cursor is set again with -1; setSelection
                        // then reads the line's real index back from the slot.
                        setSelection(formulaName, slotName, -1, formulaFather.getLevel() + 1);
                    }
                } else {
                    formulaFather.insertChild(slotName, currentIndex, childView);
                    // As at the top level, the recorded index moves with the cursor line pushed
                    // right by the new symbol.
                    selection.currentIndex = currentIndex + 1;
                }
            }
        }
    }


    /**
     * Replaces the cursor: it removes the old line, deselects everything, and inserts a fresh line
     * at the requested place. Index -1 appends at the top level and is passed through to
     * insertChild inside a formula. rootSelected is always cleared and level is stored for later
     * use.
     */
    public void setSelection(String formulaName, String slotName, int currentIndex, int level) {
        // The integral's root slot is never made a selection, so the call is ignored and the
        // current cursor stays as it is.
        if (!TextUtils.isEmpty(slotName) && slotName.equals("integ_root")) {
            return;
        }

        clearLineView();

        //清楚上一个的选择
        for (Map.Entry<String, LatexBaseView> entry : formulaViews.entrySet()) {
            LatexBaseView formulaView = entry.getValue();
            formulaView.deselect();
        }

        selection = new NumericAdapter();
        selection.formulaName = formulaName;
        selection.slotName = slotName;
        selection.rootSelected = false;
        selection.level = level;
        if (formulaName == null) {
            LineView lineView = new LineView(getContext(), 1);
            formulaViews.put(lineView.getKey(), lineView);

            // At the top level -1 appends the line, and the index becomes that of the last child.
            if (currentIndex == -1) {
                getCurrentFormula().addView(lineView);
                if (getCurrentFormula() != null) {
                    selection.currentIndex = getCurrentFormula().getChildCount() - 1;
                }
            } else {
                getCurrentFormula().addView(lineView, currentIndex);
                selection.currentIndex = currentIndex;
            }
        } else {
            LatexBaseView formulaView = formulaViews.get(formulaName);
            if (formulaView != null) {
                // Inside a formula the line takes the given level. The stored index is read
                // back from the slot, because -1 or clamping can place the line somewhere other
                // than the requested index.
                LineView lineView = new LineView(getContext(), level);
                formulaViews.put(lineView.getKey(), lineView);
                formulaView.insertChild(slotName, currentIndex, lineView);
                selection.currentIndex = formulaView.indexOf(slotName, lineView.getKey());
            }
        }
    }

    /**
     * Equations come from EquationEditorManager; this manager only keeps their index.
     */
    public LatexBaseView getFormulaAt(int position) {
        return EquationEditorManager.getInstance().getEditView(position);
    }

    /**
     * Places the cursor line right after formulaView in its container: a formula at index 2 gets
     * the line at 3. Nothing happens without a selection or when the view is not found.
     */
    public void moveSelectionAfter(LatexBaseView formulaView) {
        if (selection == null) {
            return;
        }

        String formulaName = formulaView.getParentFormulaViewName();
        String slotName = formulaView.getParentClickViewName();

        if (formulaName == null) {
            ViewGroup linearLayout = getCurrentFormula();
            if (linearLayout != null) {
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    View childView = linearLayout.getChildAt(i);

                    if (childView.equals(formulaView)) {
                        setSelection(formulaName, slotName, i + 1, formulaView.getLevel());
                        break;
                    }
                }
            }

        } else {
            LatexBaseView formulaFather = formulaViews.get(formulaName);
            if (formulaFather != null) {
                ViewGroup linearLayout = formulaFather.getChildGroup(slotName);
                if (linearLayout != null) {
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View childView = linearLayout.getChildAt(i);

                        if (childView.equals(formulaView)) {
                            setSelection(formulaName, slotName, i + 1, formulaView.getLevel());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the equation named by currentIndex each time it is called, so changing the field
     * switches every later top-level operation to another equation.
     */
    public LatexBaseView getCurrentFormula() {
        return EquationEditorManager.getInstance().getEditView(currentIndex);
    }

    /**
     * The nesting level new content at the cursor would get. It is 1 at the top level, with no
     * selection, or for an unregistered formula. Inside a formula it is one deeper than that
     * formula, except that a position-less selection whose formula reports itself root-selected
     * stays at the formula's own level, as a sibling.
     */
    public int getSelectionLevel() {
        if (selection == null) {
            return 1;
        }
        String formulaName = selection.formulaName;
        String slotName = selection.slotName;
        int currentIndex = selection.currentIndex;

        if (TextUtils.isEmpty(formulaName) || TextUtils.isEmpty(slotName)) {
            return 1;
        }
        LatexBaseView formulaFather = formulaViews.get(formulaName);
        if (formulaFather != null) {
            Log.d("zxr", "index==" + currentIndex);
            // The root check reads the formula view's own state, not selection.rootSelected.
            if (currentIndex == -1) {
                // 公式里面的空白
                if (formulaFather.isRootSelected()) {
                    Log.d("zxr", "formulaView.isRootSelected() true");
                    return formulaFather.getLevel();
                } else {
                    Log.d("zxr", "formulaView.isRootSelected() false");
                    return formulaFather.getLevel() + 1;
                }
            } else {
                Log.d("zxr", "formulaView.getLevel() + 1");
                return formulaFather.getLevel() + 1;
            }
        }
        return 1;
    }

    /**
     * Builds the overall result. With several equations each one is parsed and the texts and
     * descriptions are joined with ';'; for example, equations giving "a" and "b" produce "a;b".
     */
    public Info buildFormulaResult() {
        if (EquationEditorManager.getInstance().getCount() > 1) {
            Info info = new Info();
            StringBuilder name = new StringBuilder();
            StringBuilder description = new StringBuilder();
            for (int i = 0; i < EquationEditorManager.getInstance().getCount(); i++) {
                Info subInfo = parseSection(i);
                if (subInfo.valid) {
                    appendSeparated(name, subInfo.text);
                    appendSeparated(description, subInfo.description);
                } else {
                    // The first invalid equation is returned as-is, so its error text becomes the
                    // whole result.
                    return subInfo;
                }
            }

            info.valid = true;
            info.text = name.toString();
            info.description = description.toString();
            return info;
        } else {
            // With one equation or none, only the current equation is parsed.
            return parseSection(currentIndex);
        }
    }

}
