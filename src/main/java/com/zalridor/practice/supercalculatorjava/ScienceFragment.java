/*
 * Turns keypad events into edits of a formula editor, evaluates numeric input, and offers chips
 * that open the function screens when the input has variables. The editor state lives in the
 * shared FormulaManager and EquationEditorManager instances. Editing keys go through onKeyPressed
 * and symbols or templates through onKeyInput; after either, offerChips rebuilds the chip row from
 * the stored text that exportFormula builds. A result is shown, put first in Settings.lastResults
 * and written to the history, where the static firstRecord and recordId decide between a new row
 * and an update. loadFormula sets those same statics, and insertMarkup parses stored text back
 * into nested templates through createTemplate and slotsOf.
 */
package com.zalridor.practice.supercalculatorjava;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.AppUtil;
import app.latex.view.AbsoluteValueView;
import app.latex.view.CircleEquationView;
import app.latex.view.CommandView;
import app.latex.view.EditableView;
import app.latex.view.EquationEditorManager;
import app.latex.view.ExponentFunctionView;
import app.latex.view.FactorialView;
import app.latex.view.FractionView;
import app.latex.view.FunctionOneView;
import app.latex.view.FunctionSevenView;
import app.latex.view.FunctionThreeView;
import app.latex.view.LatexBaseView;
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
import app.picker.model.DateInfo;
import app.picker.model.Info;
import app.picker.model.NumericAdapter;
import app.picker.model.Settings;
import app.settings.AppSettings;
import app.util.ExpressionEvaluator;
import app.util.FormulaManager;
import app.util.ToastUtil;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.activity.FunctionActivity;
import com.zalridor.practice.supercalculatorjava.activity.FunctionResultActivity;
import com.zalridor.practice.supercalculatorjava.activity.FunctionSolveActivity;
import com.zalridor.practice.supercalculatorjava.entity.ExpressionType;
import com.zalridor.practice.supercalculatorjava.util.MyApplication;
import com.zalridor.practice.supercalculatorjava.widget.FunctionFlowLayout;
import com.zalridor.practice.supercalculatorjava.widget.FunctionView;
import com.zalridor.practice.supercalculatorjava.widget.KeyboardLayout;

import formula.model.Ref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The scientific calculator: the formula editor above the keypad, the result and its chips.
 */
public class ScienceFragment extends Fragment implements KeyboardLayout.KeyboardListener, FunctionFlowLayout.FlowClickListener {
    /**
     * Set to the application context in onCreateView; being static, it outlives this fragment.
     */
    public static Context appContext;
    /**
     * Set to true after every saved record, whether inserted or synced; nothing here resets it.
     */
    public static boolean historyChanged;
    public static boolean historyUpToDate;
    public static boolean fromHistory;
    /**
     * True until the first result is saved or a history formula is loaded; saveRecord inserts a
     * new row while it is true and syncs the row recordId names afterwards.
     */
    public static boolean firstRecord = true;
    /**
     * Id of the history row that later results update, set by the insert callback or by
     * loadFormula.
     */
    public static long recordId;
    /**
     * Saved with each record by name through getExpressionTypeName.
     */
    public static ExpressionType expressionType = ExpressionType.NotSecific;

    /**
     * Stored-form text of the last complete input; clearEditor sets it back to null.
     */
    public String currentExpression;
    public KeyboardLayout keyboardLayout;
    public FunctionFlowLayout flowLayout;
    public TextView statusText;
    /**
     * Read by vibrate, so a changed setting takes effect only after refreshVibrate runs again.
     */
    public boolean shake;

    /** Written when the calculator saves a result; the history screen counts on it. */
    public class InsertListener implements MyApplication.InsertCallback {
        /**
         * Once this id arrives, each later saveRecord call syncs that row instead of inserting
         * another.
         */
        @Override
        public void onInserted(long id) {
            recordId = id;
        }
    }

    public static void setExpressionType(ExpressionType type) {
        expressionType = type;
    }

    public static String getExpressionTypeName() {
        return expressionType.name();
    }

    public static String joinWith(String separator, List<String> parts) {
        return TextUtils.join(separator, parts);
    }

    /**
     * Any one of the four comparison signs is enough, so "X≥1;Y<2" counts; chipsFor checks this
     * before every other case.
     */
    public static boolean isInequality(String text) {
        return text.contains("<") || text.contains(">") || text.contains("≤") || text.contains("≥");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_science, container, false);
        // The application context outlives this view, so the static field may hold it.
        appContext = getContext().getApplicationContext();
        // The list is created only once, so earlier results survive when the view is created
        // again; updateLastResultVisibility below reads it.
        if (Settings.lastResults == null) {
            Settings.lastResults = new ArrayList<>();
        }
        keyboardLayout = view.findViewById(R.id.keyboard_layout);
        flowLayout = view.findViewById(R.id.flow_layout);
        statusText = view.findViewById(R.id.status_text);
        keyboardLayout.setOnKeyBoardListener(this);
        flowLayout.setFlowClickListener(this);
        // The tip mask and the last-result list wait for this flag: the calculator is ready.
        getContext().getSharedPreferences("scroll_preference", Context.MODE_PRIVATE).edit().putBoolean("showGuide", true).apply();

        // Dropping the shared instance discards the editor state of an earlier view before this
        // view's first line is added.
        FormulaManager.instance = null;
        // The singleton's context, container, scroll view and status text must all be set before
        // addEditView(0) builds the first line into that container.
        EquationEditorManager manager = EquationEditorManager.getInstance();
        manager.context = getContext();
        manager.container = view.findViewById(R.id.equation_container);
        manager.scrollView = view.findViewById(R.id.formula_scroll);
        manager.statusText = statusText;
        manager.addEditView(0);
        keyboardLayout.updateLastResultVisibility();
        refreshVibrate(getActivity());
        refreshUiState(getActivity());
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The stored text goes into a field, not into outState, so it lasts only as long as this
        // fragment object.
        currentExpression = exportFormula(false).text;
    }

    public void onThemeChange(Activity activity) {
        keyboardLayout.refreshTheme();
    }

    public void refreshVibrate(Activity activity) {
        shake = new AppSettings(activity).isShakeEnabled();
    }

    public void refreshUiState(Activity activity) {
        keyboardLayout.setUIState(new AppSettings(activity).isKeyboardLeftShown());
    }

    /** Shows a formula again, from the history or a saved state, as the record it belongs to. */
    public void loadFormula(Activity activity, String formula, String type, long uuid) {
        // Clearing first makes the loaded formula replace the current input instead of being
        // appended to it.
        clearEditor();
        insertMarkup(formula);
        currentExpression = formula;
        expressionType = ExpressionType.fromName(type);
        // With recordId set and firstRecord false, the next result updates this history row
        // instead of adding a new one.
        recordId = uuid;
        fromHistory = true;
        firstRecord = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 103 with data carries a history formula, its type and its row id (0 when absent);
        // any other result, including 103 without data, falls to the request-code check, where 223
        // reloads the saved key order and rebuilds the keypad.
        if (resultCode == 103 && data != null) {
            loadFormula(getActivity(), data.getStringExtra("history_formula_data"),
                    data.getStringExtra("history_formula_type"), data.getLongExtra("history_formula_uid", 0));
        } else if (requestCode == 223) {
            Settings.algorithms = new AppSettings(getContext()).loadAlgorithms();
            keyboardLayout.refreshKeyboardAdapter();
        }
    }

    public void onKeyPressed(String key, boolean wrap) {
        vibrate();
        FormulaManager formulas = FormulaManager.getInstance();
        // Editing keys are matched against their string resources; a key that matches none still
        // vibrates and refreshes the chips.
        if (key.equals(getString(R.string.keyboard_clear))) {
            clearEditor();
        } else if (key.equals(getString(R.string.keyboard_cursor_enter))) {
            EquationEditorManager manager = EquationEditorManager.getInstance();
            // Enter always adds the new line after the last one, at index getCount(), wherever the
            // caret is.
            manager.addEditView(manager.getCount());
        } else if (key.equals(getString(R.string.keyboard_cursor_left))) {
            moveCaret(formulas, true);
        } else if (key.equals(getString(R.string.keyboard_cursor_right))) {
            moveCaret(formulas, false);
        } else if (key.equals(getString(R.string.keyboard_delete))) {
            deleteBeforeCaret(formulas);
        }
        offerChips();
    }

    /** "=" evaluates a numeric input; in an input with variables it is a symbol like the others. */
    public void onKeyInput(String key, boolean wrap) {
        vibrate();
        // The check uses the stored form: on "2+3" the equals key evaluates, while on "Y=2X" it is
        // inserted as a symbol.
        if (key.equals(getString(R.string.keyboard_equal)) && !hasVariable(exportFormula(false).text)) {
            evaluate();
            return;
        }
        if (key.equals(getString(R.string.keyboard_last_result))) {
            // The last-result key inserts the text in Settings.lastResult as a single symbol.
            insertSymbol(Settings.lastResult);
        } else if (!insertTemplate(key)) {
            insertSymbol(key);
        }
        offerChips();
    }

    /**
     * An input with variables gets the chips of the function screens while it is complete; other
     * input takes them away (a shown result, which has no resultValue, stays).
     */
    public void offerChips() {
        Info stored = exportFormula(false);
        // Chips appear only when the build is valid and the text holds an X or a Y; an input still
        // waiting for a slot gets none.
        if (stored.valid && hasVariable(stored.text)) {
            currentExpression = stored.text;
            // Before the first layout pass the width is 0, so the screen width is used instead.
            int width = flowLayout.getWidth() > 0 ? flowLayout.getWidth() : getResources().getDisplayMetrics().widthPixels;
            flowLayout.setItems(width, chipsFor(stored.text), stored.text);
        } else if (!TextUtils.isEmpty(flowLayout.resultValue)) {
            flowLayout.setItems(0, null, null);
        }
    }

    public void handleFlowClick(int code, String value) {
        Intent intent;
        // Codes 6 and 10 put the chip's value into the editor, 1 opens the plot and 4 the roots
        // screen; every other code opens the solve screen with the code as its type.
        switch (code) {
            case 1:
                try {
                    // Parsing first means a bad curve shows its message as a toast and the plot
                    // screen does not open; "Y=X^2;Y=2X" is parsed as "X^2;2X".
                    FunctionView.parseExpressions(value, plotInfo(value), null);
                } catch (Exception e) {
                    ToastUtil.showShort(getContext(), e.getMessage());
                    return;
                }
                startActivity(new Intent(getActivity(), FunctionActivity.class));
                break;
            case 4:
                // Without a type the roots screen shows the polynomial, its terms and the solver.
                intent = new Intent(getActivity(), FunctionResultActivity.class);
                intent.putExtra("function_result_data", value);
                startActivity(intent);
                break;
            case 6:
            case 10:
                insertSymbol(value);
                break;
            default:
                intent = new Intent(getActivity(), FunctionSolveActivity.class);
                intent.putExtra("function_result_type", code);
                intent.putExtra("function_result_data", value);
                startActivity(intent);
                break;
        }
    }

    /** The editor's text: the evaluator's form (debug) or the stored form. */
    public Info exportFormula(boolean debug) {
        // The global flag switches the build to the evaluator's form and is set back to false at
        // once, so every later build gives the stored form again.
        Settings.debugMode = debug;
        Info info = FormulaManager.getInstance().buildFormulaResult();
        Settings.debugMode = false;
        return info;
    }

    /** What each curve plots as a function of X: its right side when it reads "Y=...". */
    public static String plotInfo(String formula) {
        List<String> parts = new ArrayList<>();
        // Only parts that begin exactly with "Y=" are cut: "Y=X^2;X=3" gives "X^2;X=3". An empty
        // formula gives an empty string.
        for (String part : formula.split(";")) {
            parts.add(part.startsWith("Y=") ? part.substring(2) : part);
        }
        return joinWith(";", parts);
    }

    public static boolean hasVariable(String text) {
        // Uppercase X or Y anywhere in the text counts, inside a command name as well.
        return text.contains("X") || text.contains("Y");
    }

    /** Evaluates the input; the result shows, goes to the last results and to the history. */
    public void evaluate() {
        Info stored = exportFormula(false);
        // For an invalid build the text is the message to show, not a formula.
        if (!stored.valid) {
            ToastUtil.showShort(getContext(), stored.text);
            return;
        }
        currentExpression = stored.text;
        int width = flowLayout.getWidth() > 0 ? flowLayout.getWidth() : getResources().getDisplayMetrics().widthPixels;
        // The evaluator's form is also written into the current line's content before evaluating,
        // and it stays there even if evaluation fails.
        Info debug = exportFormula(true);
        FormulaManager.getInstance().getCurrentFormula().content = debug.text;
        String result;
        try {
            result = ExpressionEvaluator.evaluateAndFormat(debug.text, true, new Ref<String>(null));
        } catch (Exception e) {
            ToastUtil.showShort(getContext(), e.getMessage());
            return;
        }
        // A null result ends the step quietly: nothing is shown, added to the last results or
        // saved.
        if (result == null) {
            return;
        }
        flowLayout.showResult(width, "=" + result);
        keyboardLayout.setResult(result);
        // Index 0 keeps the newest result first in the last-result list.
        Settings.lastResults.add(0, result);
        keyboardLayout.updateLastResultVisibility();
        // The history gets the stored form, which loadFormula can parse back, not the evaluator's
        // form.
        saveRecord(stored.text, result);
    }

    /** The first result of a formula is a new history row; later ones update that row. */
    public void saveRecord(String formula, String result) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1; month and day are not zero-padded.
        String day = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        DateInfo info = new DateInfo(formula, result, day, getExpressionTypeName(), null, false);
        // firstRecord flips before the insert is requested; the row id reaches recordId later
        // through the InsertListener callback.
        if (firstRecord) {
            firstRecord = false;
            MyApplication.instance.insertRecord(info, new InsertListener());
        } else {
            info.uuid = recordId;
            MyApplication.instance.syncRecord(info);
        }
        historyChanged = true;
    }

    public List<String> chipsFor(String formula) {
        // The checks run in order and the first match wins: "X<1;X>0" gets the group inequality
        // chip, "Y=2X;Y=X" gets drawing and group solving, "X^2=4" gets solve, and "X^2+1" gets
        // the six polynomial and calculus chips.
        List<String> chips = new ArrayList<>();
        boolean group = formula.contains(";");
        if (isInequality(formula)) {
            chips.add(getString(group ? R.string.solve_inequality_group : R.string.solve_inequality));
        } else if (formula.contains("\\integ")) {
            chips.add(getString(R.string.definite_integral));
        } else if (formula.contains("Y")) {
            chips.add(getString(R.string.edit_draw_image));
            if (group) {
                chips.add(getString(R.string.solve_group));
            }
        } else if (formula.contains("=")) {
            chips.add(getString(group ? R.string.solve_group : R.string.solve));
        } else {
            chips.add(getString(R.string.edit_draw_image));
            chips.add(getString(R.string.edit_polynomial_decomposition));
            chips.add(getString(R.string.edit_polynomial_open));
            chips.add(getString(R.string.edit_polynomial_combination));
            chips.add(getString(R.string.edit_derivation));
            chips.add(getString(R.string.edit_integral));
        }
        return chips;
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (shake && vibrator != null) {
            // A 20 ms pulse, only when vibration is on in the settings and the service exists.
            vibrator.vibrate(20);
        }
    }

    public void clearEditor() {
        EquationEditorManager manager = EquationEditorManager.getInstance();
        // Every line goes, the editor instance is dropped and a fresh first line is added, so no
        // earlier caret or template registration remains.
        manager.container.removeAllViews();
        FormulaManager.instance = null;
        manager.addEditView(0);
        flowLayout.showResult(0, null);
        currentExpression = null;
    }

    public void insertSymbol(String symbol) {
        // The comparison keys are named by words; the editor shows their signs.
        symbol = symbol == null ? null : symbol.equals(getString(R.string.keyboard_greater)) ? ">"
                : symbol.equals(getString(R.string.keyboard_ge)) ? "≥" : symbol.equals(getString(R.string.keyboard_less)) ? "<"
                : symbol.equals(getString(R.string.keyboard_le)) ? "≤" : symbol;
        if (!TextUtils.isEmpty(symbol)) {
            FormulaManager formulas = FormulaManager.getInstance();
            // The new symbol is made at the caret's nesting level so it matches the size of its
            // surroundings.
            formulas.insertSymbol(AppUtil.createEditableView(getContext(), symbol, formulas.getSelectionLevel()));
        }
    }

    /** Places the template a key stands for at the caret and selects its first slot. */
    public boolean insertTemplate(String key) {
        LatexBaseView template = createTemplate(key, FormulaManager.getInstance().getSelectionLevel());
        if (template == null) {
            return false;
        }
        // The template is placed at the current selection and then its first slot is selected for
        // typing.
        FormulaManager.getInstance().placeFormulaAtState(template, FormulaManager.getInstance().selection);
        template.selectFirstRoot();
        return true;
    }

    public LatexBaseView createTemplate(String key, int level) {
        Context context = getContext();
        // Past level 3 there is no template; onKeyInput then inserts the key as plain text, and
        // insertMarkup inserts the whole command text as one symbol.
        if (level > 3) {
            return null;
        }
        if (key.equals(getString(R.string.keyboard_frac))) return new FractionView(context, level);
        if (key.equals(getString(R.string.keyboard_power))) return new PowerView(context, level);
        if (key.equals(getString(R.string.keyboard_sqrt))) return new SqrtView(context, level);
        if (key.equals(getString(R.string.keyboard_log))) return new LogView(context, level, null);
        if (key.equals(getString(R.string.keyboard_log10))) return new LogView(context, level, "10");
        if (key.equals(getString(R.string.keyboard_log2))) return new LogView(context, level, "2");
        if (key.equals(getString(R.string.keyboard_ln))) return new LnView(context, level);
        if (key.equals(getString(R.string.keyboard_abs))) return new AbsoluteValueView(context, level);
        if (key.equals(getString(R.string.keyboard_factorial))) return new FactorialView(context, level);
        // The integral is created no deeper than level 2, even inside a level 3 slot.
        if (key.equals(getString(R.string.keyboard_integ))) return new LatexIntegralView(context, Math.min(level, 2));
        // Permutation and combination share one view, and so do lcm and gcd; the key passed in
        // tells them apart.
        if (key.equals(getString(R.string.keyboard_permutation)) || key.equals(getString(R.string.keyboard_combination))) {
            return new PermutationCombinationView(context, level, key);
        }
        if (key.equals(getString(R.string.keyboard_lcm)) || key.equals(getString(R.string.keyboard_gcd))) {
            return new LcmGcdView(context, level, key);
        }
        if (key.equals(getString(R.string.keyboard_sin)) || key.equals(getString(R.string.keyboard_cos))
                || key.equals(getString(R.string.keyboard_tan)) || key.equals(getString(R.string.keyboard_arcsin))
                || key.equals(getString(R.string.keyboard_arccos)) || key.equals(getString(R.string.keyboard_arctan))) {
            return new CommandView(context, level, key);
        }
        // These names come from keys that are not string resources and pick the preset function
        // templates.
        switch (key) {
            case "function_one": return new FunctionOneView(context, level);
            case "function_two": return new LatexFunctionTwoView(context, level);
            case "function_three": return new FunctionThreeView(context, level);
            case "function_four": return new PowerFunctionView(context, level);
            case "function_five": return new ExponentFunctionView(context, level);
            case "function_six": return new LogEquationView(context, level);
            case "function_seven": return new FunctionSevenView(context, level);
            case "function_eight": return new CircleEquationView(context, level);
            case "function_eleven": return new PowerEquationView(context, level);
            default: return null;
        }
    }

    /** Rebuilds the editor from stored text such as "2+\frac[1]{\power[X]{2}}". */
    public void insertMarkup(String text) {
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) != '\\') {
                int end = i + 1;
                // Outside commands each character becomes its own symbol, so "12" inserts "1" and
                // then "2"; only "mod" is taken as one three-letter symbol.
                if (text.startsWith("mod", i)) {
                    end = i + 3;
                }
                insertSymbol(text.substring(i, end));
                i = end;
                continue;
            }
            int start = i;
            int end = i + 1;
            // The command name is the run of letters after the backslash: "\frac[1]{2}" gives
            // "frac".
            while (end < text.length() && Character.isLetter(text.charAt(end))) {
                end++;
            }
            String name = text.substring(i + 1, end);
            List<String> groups = new ArrayList<>();
            // Bracket groups that follow one another belong to the command; closingBracket gives
            // the index of each group's end, and the text in between is kept unparsed for the
            // recursion.
            while (end < text.length() && (text.charAt(end) == '[' || text.charAt(end) == '{')) {
                int close = AppUtil.closingBracket(text, end);
                groups.add(text.substring(end + 1, close));
                end = close + 1;
            }
            i = end;
            // Only integ, abs and factorial are renamed to their key strings; every other name
            // goes to createTemplate as it stands.
            String key = "integ".equals(name) ? getString(R.string.keyboard_integ) : "abs".equals(name)
                    ? getString(R.string.keyboard_abs) : "factorial".equals(name) ? getString(R.string.keyboard_factorial) : name;
            // A log with base 10 or 2 becomes its own key and loses the base group: "\log[10]{X}"
            // leaves the single group "X", while other bases keep two groups for the general log.
            if ("log".equals(name) && groups.size() == 2 && ("10".equals(groups.get(0)) || "2".equals(groups.get(0)))) {
                key = "10".equals(groups.get(0)) ? getString(R.string.keyboard_log10) : getString(R.string.keyboard_log2);
                groups.remove(0);
            }
            LatexBaseView template = createTemplate(key, FormulaManager.getInstance().getSelectionLevel());
            if (template == null) {
                // An unknown command, groups included, goes in as a single symbol.
                insertSymbol(text.substring(start, end));
                continue;
            }
            FormulaManager.getInstance().placeFormulaAtState(template, FormulaManager.getInstance().selection);
            // The integral stores both bounds in one group split by a comma, which must be
            // present; "\integ[0,1]{X}" becomes the groups "0", "1" and "X" to fill the lower,
            // upper and body slots.
            if ("integ".equals(name) && !groups.isEmpty()) {
                String bounds = groups.remove(0);
                int comma = bounds.indexOf(',');
                groups.add(0, bounds.substring(comma + 1));
                groups.add(0, bounds.substring(0, comma));
            }
            List<LinearLayout> slots = slotsOf(template);
            for (int g = 0; g < groups.size() && g < slots.size(); g++) {
                // Clicking a slot selects it, so the recursive call inserts that group inside it;
                // groups beyond the number of slots are dropped.
                template.onClick(slots.get(g));
                insertMarkup(groups.get(g));
            }
            // Moving the caret after the template makes the text that follows land beside it, not
            // inside its last slot.
            FormulaManager.getInstance().moveSelectionAfter(template);
        }
    }

    /** The slots of a template in the order its stored text lists them. */
    public static List<LinearLayout> slotsOf(LatexBaseView template) {
        List<LinearLayout> slots = new ArrayList<>();
        for (View view : AppUtil.findViewsByType(template, LinearLayout.class)) {
            // The template itself, its root view and layouts without an id are not slots.
            if (view != template && view.getId() != View.NO_ID && view != template.rootView) {
                slots.add((LinearLayout) view);
            }
        }
        return slots;
    }

    /** Cursor left/right: one symbol at a time, into and out of template slots. */
    public void moveCaret(FormulaManager formulas, boolean left) {
        NumericAdapter selection = formulas.selection;
        // Without a selection the keys do nothing.
        if (selection == null) {
            return;
        }
        // With no template or slot name the caret sits on a top-level line; outside the line's
        // children getChildAt returns null, so the caret stays at either end.
        if (TextUtils.isEmpty(selection.formulaName) || TextUtils.isEmpty(selection.slotName)) {
            ViewGroup line = formulas.getCurrentFormula();
            int index = selection.currentIndex;
            View next = line.getChildAt(left ? index - 1 : index + 1);
            if (next instanceof LatexBaseView) {
                enterTemplate((LatexBaseView) next, left);
            } else if (next != null) {
                formulas.setSelection(null, null, left ? index - 1 : index + 1, 1);
            }
            return;
        }
        LatexBaseView parent = formulas.formulaViews.get(selection.formulaName);
        if (parent == null) {
            return;
        }
        // While the whole template is selected, left moves the selection onto the template and
        // right moves it after the template.
        if (selection.rootSelected) {
            if (left) {
                formulas.moveSelectionToFormula(parent);
            } else {
                formulas.moveSelectionAfter(parent);
            }
            return;
        }
        LinearLayout slot = parent.getChildGroup(selection.slotName);
        int index = selection.currentIndex;
        int target = left ? index - 1 : index + 1;
        // Slot position 0 is never a caret target, so from index 1 a left step (target 0) leaves
        // the slot through the template's moveLeft, as does a right step past the last child.
        if (index < 0 || target < 1 || target >= slot.getChildCount()) {
            if (left) {
                parent.moveLeft(selection.slotName);
            } else {
                parent.moveRight(selection.slotName);
            }
            return;
        }
        View next = slot.getChildAt(target);
        if (next instanceof LatexBaseView) {
            enterTemplate((LatexBaseView) next, left);
        } else {
            // Slot contents sit one level deeper than their template.
            formulas.setSelection(selection.formulaName, selection.slotName, target, parent.getLevel() + 1);
        }
    }

    /** The caret steps into a template: at its end from the right, at its start from the left. */
    private static void enterTemplate(LatexBaseView template, boolean left) {
        if (left) {
            template.moveCursorToEnd();
        } else {
            template.moveCursorToStart();
        }
    }

    /**
     * Deletes what stands just before the caret; a selected template goes whole, and an empty last
     * line (not the first) goes with the caret to the end of the line before.
     */
    public void deleteBeforeCaret(FormulaManager formulas) {
        NumericAdapter selection = formulas.selection;
        if (selection == null) {
            return;
        }
        if (TextUtils.isEmpty(selection.formulaName) || TextUtils.isEmpty(selection.slotName)) {
            ViewGroup line = formulas.getCurrentFormula();
            int index = selection.currentIndex;
            // The view is read by index to drop its registry entry before it is removed, since
            // afterwards that index points at another view; a LineView before the caret is never
            // deleted.
            if (index > 0 && !(line.getChildAt(index - 1) instanceof LineView)) {
                removeRegistered(formulas, line.getChildAt(index - 1));
                line.removeViewAt(index - 1);
                selection.currentIndex = index - 1;
            } else if (line.getChildCount() == 1 && formulas.currentIndex > 0
                    && formulas.currentIndex == EquationEditorManager.getInstance().getCount() - 1) {
                formulas.removeLastLine();
                formulas.insertLine(formulas.currentIndex - 1, -1);
            }
            return;
        }
        LatexBaseView parent = formulas.formulaViews.get(selection.formulaName);
        if (parent == null) {
            return;
        }
        if (selection.rootSelected) {
            String format = parent.getParentFormulaViewName();
            String label = parent.getParentClickViewName();
            // A top-level template leaves the line and the caret takes its index; a nested one
            // leaves its slot in the enclosing template, which is looked up in the registry.
            if (format == null) {
                ViewGroup line = formulas.getCurrentFormula();
                int index = line.indexOfChild(parent);
                line.removeView(parent);
                formulas.formulaViews.remove(parent.getKey());
                formulas.setSelection(null, null, index, 1);
            } else {
                LatexBaseView grandParent = formulas.formulaViews.get(format);
                int index = grandParent.indexOf(label, parent.getKey());
                grandParent.removeChild(label, index);
                formulas.formulaViews.remove(parent.getKey());
                formulas.setSelection(format, label, index, grandParent.getLevel() + 1);
            }
            return;
        }
        int index = selection.currentIndex;
        // Index 1 is the first position in a slot, so there the key leaves the slot through
        // moveLeft instead of deleting.
        if (index > 1) {
            removeRegistered(formulas, parent.getChildGroup(selection.slotName).getChildAt(index - 1));
            parent.removeChild(selection.slotName, index - 1);
            selection.currentIndex = index - 1;
        } else {
            parent.moveLeft(selection.slotName);
        }
    }

    public static void removeRegistered(FormulaManager formulas, View view) {
        // Only templates are in the registry; plain symbols need no cleanup.
        if (view instanceof LatexBaseView) {
            formulas.formulaViews.remove(((LatexBaseView) view).getKey());
        }
    }
}
