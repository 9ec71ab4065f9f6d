/*
 * Exercises the scientific calculator fragment inside a live main activity, then calls the
 * equation solver and the expression evaluator directly. Character keys are pressed by finding the
 * keypad button whose tag equals the key text, and editing keys by view id; each is followed by a
 * main-looper pass so that posted work runs. History rows are read through onWorker, which runs a
 * job on the application executor and blocks on its result. After each test a no-op job is waited
 * for there before the history database is closed.
 */
package com.zalridor.practice.supercalculatorjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.picker.model.DateInfo;
import app.picker.model.Settings;
import app.util.HistoryDaoImpl;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.util.HistoryDatabase;
import com.zalridor.practice.supercalculatorjava.util.MyApplication;
import com.zalridor.practice.supercalculatorjava.widget.CustomImageButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import app.core.AppUtil;
import app.latex.view.EquationEditorManager;
import app.util.DecimalPlaces;
import app.util.EquationSolver;
import app.util.ExpressionEvaluator;
import formula.model.Ref;
import app.util.ToastUtil;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalridor.practice.supercalculatorjava.activity.FunctionSolveActivity;
import com.zalridor.practice.supercalculatorjava.widget.KeyboardLayout;

@RunWith(RobolectricTestRunner.class)
public class ScienceFragmentTest {
    private MainActivity activity;
    private ScienceFragment fragment;

    @Before
    public void openCalculator() {
        // Resets statics that outlive a test before a fresh activity is built: the database
        // singleton, the first-record flag, the last results and the algorithms.
        HistoryDatabase.INSTANCE = null;
        ScienceFragment.firstRecord = true;
        Settings.lastResults = null;
        Settings.algorithms = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        fragment = activity.scienceFragment;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeDatabase() throws Exception {
        // Waiting for a no-op job on the executor lets history writes queued ahead of it finish
        // before the database closes.
        onWorker(() -> null);
        if (HistoryDatabase.INSTANCE != null) {
            HistoryDatabase.INSTANCE.close();
            HistoryDatabase.INSTANCE = null;
        }
    }

    /** Presses a key of the keypad page in view, through its own click handler. */
    private void press(String... keys) {
        for (String key : keys) {
            View button = null;
            // Every CustomImageButton under the keypad is checked; if several carry the tag, the
            // last one found wins.
            for (CustomImageButton candidate : AppUtil.findViewsByType(fragment.keyboardLayout, CustomImageButton.class)) {
                if (key.equals(candidate.getTag())) {
                    button = candidate;
                }
            }
            assertNotNull("key " + key, button);
            button.performClick();
        }
        // One looper pass after all the keys lets work posted by the clicks run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T> T onWorker(Callable<T> job) throws Exception {
        // Blocks until the job has run on the app executor; a failure in the job comes back as an
        // ExecutionException.
        return ((ExecutorService) MyApplication.executor).submit(job).get();
    }

    private String shownResult() {
        // The result view lives inside the flow layout, and its text starts with "=".
        return ((TextView) fragment.flowLayout.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void keysEvaluateAndTheResultIsSavedThenSynced() throws Exception {
        // Multiplication comes first: 1+2×3 gives 7, shown as =7.
        press("1", "+", "2", "×", "3", "=");
        assertEquals("=7", shownResult());
        // The newest result is at index 0 of the last results.
        assertEquals("7", Settings.lastResults.get(0));
        HistoryDaoImpl dao = (HistoryDaoImpl) MyApplication.instance.getDatabase().getHistoryDao();
        List<DateInfo> rows = onWorker(dao::getAll);
        assertEquals(1, rows.size());
        assertEquals("1+2×3", rows.get(0).formula);

        // Continuing from the result with +1 gives 8; the history still has one row, now holding
        // 8, so the continued calculation updates the same record.
        press("+", "1", "=");
        assertEquals("=8", shownResult());
        rows = onWorker(dao::getAll);
        assertEquals(1, rows.size());
        assertEquals("8", rows.get(0).result);
    }

    private void click(int id) {
        fragment.keyboardLayout.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String input() {
        return fragment.exportFormula(false).text;
    }

    @Test
    public void editKeysMoveTheCaretDeleteAddAndTakeBackLinesAndClear() {
        press("1", "2", "3");
        // With the caret left of 3, the 4 goes in before it: 1243.
        click(R.id.cursor_left);
        press("4");
        assertEquals("1243", input());
        // Delete removes the 4 before the caret, cursor right moves past the 3, and the next
        // delete removes the 3, leaving 12.
        click(R.id.delete);
        click(R.id.cursor_right);
        click(R.id.delete);
        assertEquals("12", input());

        // Enter starts a second editor line, which is exported after a semicolon, and shows the
        // group marker.
        click(R.id.cursor_enter);
        press("5");
        assertEquals("12;5", input());
        LinearLayout lines = EquationEditorManager.getInstance().container;
        View marker = fragment.getView().findViewById(R.id.group_marker);
        assertEquals(View.VISIBLE, marker.getVisibility());
        // The first delete removes the 5, and the second removes the now-empty line, which hides
        // the marker again.
        click(R.id.delete);
        click(R.id.delete);
        assertEquals(1, lines.getChildCount());
        assertEquals(View.GONE, marker.getVisibility());
        // The caret returns to the end of the first line, so 3 gives 123.
        press("3");
        assertEquals("123", input());
        for (int i = 0; i < 4; i++) {
            click(R.id.delete); // the last one on the empty first line, which stays
        }
        assertEquals(1, lines.getChildCount());

        // Clear after a new line leaves one line with nothing valid to export.
        click(R.id.cursor_enter);
        click(R.id.clear);
        assertEquals(1, lines.getChildCount());
        assertTrue(input().isEmpty() || !fragment.exportFormula(false).valid);
    }

    @Test
    public void templateKeysTakeTheirSlotsInTurn() {
        // The fraction key places a fraction template, with the caret in its first slot.
        fragment.onKeyInput(activity.getString(R.string.keyboard_frac), true);
        press("1");
        // Cursor right moves from the numerator to the denominator.
        click(R.id.cursor_right);
        press("4");
        // A second cursor right leaves the fraction, so 1/4+2 gives 2.25.
        click(R.id.cursor_right);
        press("+", "2", "=");
        assertEquals("=2.25", shownResult());
    }

    @Test
    public void invalidInputShowsTheEvaluatorsMessageAndDecimalPlacesFollowTheSetting() {
        // Two stacked operators make the evaluator refuse the input, and its message text appears
        // in the toast.
        press("1", "+", "+", "2", "=");
        assertEquals("运算符堆积无法识别", ToastUtil.textViewRef.get().getText().toString());

        click(R.id.clear);
        // Dropping the singleton makes getInstance build a new one for this activity before two
        // decimal places are set.
        DecimalPlaces.instance = null;
        DecimalPlaces.getInstance(activity).setDecimalLength(2);
        press("1", "÷", "3", "=");
        assertEquals("=0.33", shownResult());
        // Set back to 10 so that the shared instance does not carry two decimals into later tests.
        DecimalPlaces.getInstance(activity).setDecimalLength(10);
    }

    @Test
    public void lastResultIsInsertedFromItsListAndSwipedAway() {
        press("2", "×", "3", "=");
        click(R.id.clear);
        click(R.id.last_result_layout);
        // The popup's list is not laid out here, so it is measured and laid out at 600 px by hand
        // to create the first row's view holder.
        RecyclerView list = fragment.keyboardLayout.resultPopup.getContentView().findViewById(R.id.pop_recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 600);
        // Tapping the first row inserts 6, the last result.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", input());

        click(R.id.last_result_layout);
        list = fragment.keyboardLayout.resultPopup.getContentView().findViewById(R.id.pop_recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 600);
        View going = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text);
        // 16 is ItemTouchHelper.START; the swipe removes the row from the adapter and from the
        // last results.
        new app.util.SwipeCallback(fragment.keyboardLayout.resultAdapter).onSwiped(list.findViewHolderForAdapterPosition(0), 16);
        going.performClick(); // a row tapped while it goes is not taken
        // With the only result gone, the last-result entry is hidden.
        assertTrue(Settings.lastResults.isEmpty());
        assertEquals(View.GONE, fragment.keyboardLayout.findViewById(R.id.last_result_layout).getVisibility());
    }

    @Test
    public void variablesOfferChipsThatOpenTheSolverWithTheInputAndGoWithTheVariables() {
        // Typing the variable X brings up chips in the flow layout, which are found here by their
        // text.
        fragment.onKeyInput("X", true);
        press("+", "1");
        TextView factor = null;
        for (int i = 0; i < fragment.flowLayout.getChildCount(); i++) {
            View chip = fragment.flowLayout.getChildAt(i);
            if (chip instanceof TextView && activity.getString(R.string.edit_polynomial_decomposition).equals(((TextView) chip).getText().toString())) {
                factor = (TextView) chip;
            }
        }
        assertNotNull(factor);
        factor.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FunctionSolveActivity.class.getName(), started.getComponent().getClassName());
        // The chip starts the solver activity with type 5 and the current input as its data.
        assertEquals(5, started.getIntExtra("function_result_type", 0));
        assertEquals("X+1", started.getStringExtra("function_result_data"));

        // Two deletes remove the 1 and the +; X remains, so the chips stay.
        click(R.id.delete);
        click(R.id.delete);
        assertTrue(fragment.flowLayout.getChildCount() > 0);
        // Deleting X removes every chip.
        click(R.id.delete);
        assertEquals(0, fragment.flowLayout.getChildCount());
        press("1", "+", "2", "=");
        // A delete after = leaves the shown result as it is.
        click(R.id.delete);
        assertEquals("=3", shownResult());
    }

    @Test
    public void tipMaskGoesAndTheLeftLabelsSwitchPages() {
        View mask = fragment.keyboardLayout.findViewById(R.id.tip_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // After a second activity has been built, the mask on the first keypad still hides on
        // click.
        Robolectric.buildActivity(MainActivity.class).setup(); // a second keypad, as after a rotation
        mask.performClick();
        assertEquals(View.GONE, mask.getVisibility());

        // The second left label switches the left page to index 1.
        click(R.id.ic_keyboard_left2);
        assertEquals(1, fragment.keyboardLayout.selectedLeftIndex);
    }

    @Test
    public void quarticRootsComeInConjugatePairs() throws Exception {
        // X⁴+4X³+6X²+4X+5 factors as (X²+1)(X²+4X+5), so the roots are ±i and -2±i, with each
        // conjugate pair listed together.
        List<String> roots = EquationSolver.solvePolynomial("\\power[X]{4}+4×\\power[X]{3}+6×\\power[X]{2}+4×X+5");
        assertEquals(Arrays.asList("i", "-i", "-2+i", "-2-i"), roots);
        // X²-3X+2 = (X-1)(X-2), and the larger root is expected first.
        assertEquals(Arrays.asList("2", "1"), EquationSolver.solvePolynomial("\\power[X]{2}-3×X+2"));
    }

    @Test
    public void repeatedRootsAndReciprocalPowers() throws Exception {
        // (X-1)³(X-2) and (X-1)²(X-2)(X-3)
        assertEquals(Arrays.asList("2", "1"), EquationSolver.solvePolynomial("\\power[X]{4}-5×\\power[X]{3}+9×\\power[X]{2}-7×X+2"));
        // Here the double root 1 is expected twice, while the triple root 1 in the line above is
        // expected once.
        assertEquals(Arrays.asList("1", "1", "3", "2"), EquationSolver.solvePolynomial("\\power[X]{4}-7×\\power[X]{3}+17×\\power[X]{2}-17×X+6"));
        // X² - 1/X² = 0 is solved as X⁴ - 1 = 0
        assertEquals(Arrays.asList("1", "-1", "i", "-i"), EquationSolver.solvePolynomial("\\power[X]{2}-1÷\\power[X]{2}"));
    }

    @Test
    public void evaluatorTakesARootIndexCaretPowersAndRoundsWholeDecimals() throws Exception {
        // The number before \sqrt is the root index, so the cube root of 8 gives 2.
        assertEquals("2", ExpressionEvaluator.evaluateAndFormat("3\\sqrt{8}", false, new Ref<String>(null)));
        // ^ is taken as a power operator: 2^3 = 8.
        assertEquals("8", ExpressionEvaluator.evaluate("2^3"));
        // With two places, 19.996 rounds to 20.00 and shows as 20, while 0.12345 becomes 0.12.
        assertEquals("x=20;y=0.12", ExpressionEvaluator.roundDecimals("x=19.996;y=0.12345", 2));
    }
}
