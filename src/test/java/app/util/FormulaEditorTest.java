/*
 * Tests the formula editor model without an activity. Before each test both manager singletons are
 * dropped and rebuilt, and the editor gets hand-made views: a line container, a status text and a
 * horizontal scroll view whose content holds the container and the group marker. Then the first
 * editor line is added. Symbols are typed through insertSymbol at the current selection level.
 * Templates such as fractions and powers are placed at the caret with place(), and the caret
 * leaves a slot through the template's moveRight or moveLeft, given that slot's name.
 * buildFormulaResult gives the exported text and whether it is valid.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppUtil;
import app.latex.view.*;
import app.picker.model.Info;
import app.picker.model.Settings;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.widget.MarkImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormulaEditorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private FormulaManager formulas;
    private EquationEditorManager editor;
    private MarkImageView marker;

    @Before
    public void openEditor() {
        // Both managers keep their instance in a static field; clearing them stops one test's
        // lines and selection from leaking into the next.
        FormulaManager.instance = null;
        EquationEditorManager.instance = null;
        formulas = FormulaManager.getInstance();
        editor = EquationEditorManager.getInstance();
        editor.context = context;
        editor.container = new LinearLayout(context);
        editor.statusText = new TextView(context);
        editor.scrollView = new HorizontalScrollView(context);
        LinearLayout content = new LinearLayout(context);
        marker = new MarkImageView(context);
        // The marker carries the group marker id, so the editor's showing and hiding of it as
        // lines are added and removed can be checked.
        marker.setId(R.id.group_marker);
        content.addView(editor.container);
        content.addView(marker);
        editor.scrollView.addView(content);
        // The first editor line has to exist before anything is typed.
        editor.addEditView(0);
        // Set before every test because the flag is static and the first test switches it off.
        Settings.debugMode = true;
    }

    private void type(String... symbols) {
        for (String symbol : symbols) {
            // Each symbol view is made at the caret's current level, the same depth as the slot it
            // goes into.
            formulas.insertSymbol(AppUtil.createEditableView(context, symbol, formulas.getSelectionLevel()));
        }
    }

    /**
     * Puts the caret into the template's first slot, so the next typed symbols fill that slot.
     */
    private <T extends LatexBaseView> T place(T template) {
        formulas.placeFormulaAtState(template, formulas.selection);
        template.selectFirstRoot();
        return template;
    }

    /**
     * An invalid result fails the test with the produced text as the message, so an error text
     * shows in the failure.
     */
    private String export() {
        Info info = formulas.buildFormulaResult();
        assertTrue(info.text, info.valid);
        return info.text;
    }

    @Test
    public void fractionHoldingAPowerExportsTheEvaluatorsText() {
        type("2", "+");
        // 2+ and then a fraction, whose upper slot gets 1.
        FractionView fraction = place(new FractionView(context, formulas.getSelectionLevel()));
        type("1");
        // Leaving the upper slot puts the caret in the lower one, where a power is placed.
        fraction.moveRight("fraction_up_root");
        PowerView power = place(new PowerView(context, formulas.getSelectionLevel()));
        // Inside the fraction the selection level is 2, one deeper than the top line's 1.
        assertEquals(2, power.getLevel());
        type("x");
        // Leaving the base moves into the exponent, which gets 2.
        power.moveRight("power_left_root");
        type("2");

        // In debug mode a template's first slot is printed in brackets before its command and the
        // other slot in braces; otherwise the first slot follows the command as a bracket
        // argument, as in \frac[1]{...}.
        assertEquals("2+[1]\\frac{[x]\\power{2}}", export());
        Settings.debugMode = false;
        assertEquals("2+\\frac[1]{\\power[x]{2}}", export());
    }

    @Test
    public void caretLeavesASlotOnTheRightSide() {
        // A fraction at level 1, with 7 in its upper slot and 8 in its lower one.
        FractionView fraction = place(new FractionView(context, 1));
        type("7");
        fraction.moveRight("fraction_up_root");
        type("8");
        LatexBaseView line = formulas.getCurrentFormula();

        // Leaving the last slot puts the caret after the fraction, on a new LineView at index 1,
        // where +1 is typed.
        fraction.moveRight("fraction_down_root");
        assertTrue(line.getChildAt(1) instanceof LineView);
        type("+", "1");
        // Leaving the first slot to the left puts the caret on a LineView at index 0, before the
        // fraction, where the 3 goes.
        fraction.moveLeft("fraction_up_root");
        assertTrue(line.getChildAt(0) instanceof LineView);
        type("3");
        // moveCursorToEnd on the fraction returns the caret to the end of its lower slot, so 9
        // follows the 8, giving \frac{89}.
        fraction.moveCursorToEnd();
        type("9");

        assertEquals("3[7]\\frac{89}+1", export());
    }

    @Test
    public void factorialTakesOnlyPositiveIntegers() {
        place(new FactorialView(context, 1));
        type("3");
        // Moves the caret past the first factorial, child 0 of the line, so the rest is typed
        // outside it.
        formulas.moveSelectionAfter((LatexBaseView) formulas.getCurrentFormula().getChildAt(0));
        type("+", "1", ".", "5", "+");
        FactorialView second = place(new FactorialView(context, 1));
        type("2");
        // Single-slot templates export with no bracketed prefix, even in debug mode.
        assertEquals("\\factorial{3}+1.5+\\factorial{2}", export());

        // After removeChild at index 1 of the second factorial's slot, -2 is typed there; a
        // negative argument makes the result invalid.
        second.removeChild("factorial_horizontal_root", 1);
        type("-", "2");
        assertFalse(formulas.buildFormulaResult().valid);
    }

    @Test
    public void emptySlotAndDeletedContentAreRefused() {
        // The 3 goes into the root's index slot.
        SqrtView root = place(new SqrtView(context, 1));
        type("3");
        // Leaving the index moves into the radicand; while the radicand is still empty, the result
        // is invalid.
        root.moveRight("sqrt_up_root");
        assertFalse(formulas.buildFormulaResult().valid);
        type("8");
        // The cube root of 8 exports with the index 3 in brackets.
        assertEquals("[3]\\sqrt{8}", export());

        // Removing the radicand's content gives the formula_content_null text as the result.
        root.removeChild("sqrt_down_root", 1);
        Info info = formulas.buildFormulaResult();
        assertFalse(info.valid);
        assertEquals(context.getString(R.string.formula_content_null), info.text);
    }

    @Test
    public void equationLinesAreAddedExportedAndRemoved() {
        type("x", "+", "y", "=", "3");
        // Adding a second line shows the group marker, and typed symbols now go into that line.
        editor.addEditView(1);
        assertEquals(2, editor.getCount());
        assertEquals(View.VISIBLE, marker.getVisibility());
        type("x", "-", "y", "=", "1");
        // Lines are joined with a semicolon in the export.
        assertEquals("x+y=3;x-y=1", export());

        // Removing the last line, back to one, hides the marker again.
        formulas.removeLastLine();
        assertEquals(1, editor.getCount());
        assertEquals(View.GONE, marker.getVisibility());
    }

    @Test
    public void everyTemplateInflatesAtEveryLevelAndTakesInput() {
        for (int level = 1; level <= 3; level++) {
            // Each template is built at levels 1 to 3, except the integral, which is capped at
            // level 2.
            LatexBaseView[] templates = {
                    new AbsoluteValueView(context, level), new CircleEquationView(context, level),
                    new CommandView(context, level, "sin"), new ExponentFunctionView(context, level),
                    new FactorialView(context, level), new FourSlotFunctionView(context, level),
                    new FractionView(context, level), new FunctionOneView(context, level),
                    new FunctionSevenView(context, level), new FunctionThreeView(context, level),
                    new LatexFunctionTwelveView(context, level), new LatexFunctionTwoView(context, level),
                    new LatexIntegralView(context, Math.min(level, 2)), new LcmGcdView(context, level, "gcd"),
                    new LnView(context, level), new LogEquationView(context, level),
                    new LogView(context, level, "2"), new PermutationCombinationView(context, level, "C"),
                    new PowerEquationView(context, level), new PowerFunctionView(context, level),
                    new PowerView(context, level), new SqrtView(context, level),
                    new TextFunctionView(context, level), new TwoSlotFunctionView(context, level)};
            for (LatexBaseView template : templates) {
                // A new line is inserted before each template is placed.
                formulas.insertLine(0, -1);
                place(template);
                type("4");
                // After typing 4 the selection still names the template's key, so the caret stayed
                // inside its first slot.
                assertEquals(template.getKey(), formulas.selection.formulaName);
            }
        }
    }
}
