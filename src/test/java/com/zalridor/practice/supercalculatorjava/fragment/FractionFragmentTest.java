/*
 * Drives the fraction calculator screen under Robolectric by tapping its keys and reading back its
 * fields, popups, toasts and saved history. Each test builds a fresh screen, and the static
 * database helper is cleared before and after each test so no records carry over between tests.
 * Every key press goes through tap, which idles the main looper after each click. result joins the
 * three result fields as whole_numerator/denominator so that an answer can be compared as one
 * string. The step and history popups are reached through their static fields and are laid out by
 * hand before their rows are read.
 */
package com.zalridor.practice.supercalculatorjava.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.helper.DatabaseHelper;
import app.db.repository.FractionDataManager;
import app.ui.calc.HistoryPopup;
import app.ui.calc.StepPopup;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.sql.bean.FractionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FractionFragmentTest {
    private FractionFragment screen;

    @Before
    public void open() {
        // Dropping the cached helper before the activity starts makes the screen open its own
        // database for this test rather than reuse one left from an earlier test.
        DatabaseHelper.instance = null;
        screen = Robolectric.buildActivity(FractionFragment.class).setup().visible().get();
    }

    @After
    public void close() {
        // Closes and clears the shared helper so that the next test's setup starts without one.
        if (DatabaseHelper.instance != null) {
            DatabaseHelper.instance.close();
            DatabaseHelper.instance = null;
        }
    }

    private void tap(int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
            // the keys debounce until the main looper runs again
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String result() {
        // For two and one sixth this gives 2_1/6.
        return screen.resultWhole.getText() + "_" + screen.resultNumerator.getText() + "/" + screen.resultDenominator.getText();
    }

    @Test
    public void mixedNumbersAddExactlyWithTheirDecimalAndStepsAndAreSaved() {
        // Enters 1_1/2 + 2/3, as the saved expression below confirms: btn1 fills the whole part,
        // btnZ1 the numerator and btnM2 the denominator.
        tap(R.id.btn1, R.id.btnZ1, R.id.btnM2, R.id.btnAdd, R.id.btnZ2, R.id.btnM3, R.id.btn_equal_layout);
        assertEquals("2_1/6", result());
        assertEquals("(2.1666666667)", screen.tvResult.getText().toString());
        // The steps first turn 1_1/2 into 3/2. They then cross-multiply: 3 times 3 plus 2 times 2
        // is 13, over 2 times 3, which is 6. That gives 13/6, which is 2_1/6, or 2.1666666667 to
        // ten places.
        assertEquals(Arrays.asList("3/2 A 2/3", "3M3A2M2/2M3", "13/6"), screen.stepList);
        assertEquals(View.VISIBLE, screen.ivStep.getVisibility());
        tap(R.id.step_bt);
        assertTrue(StepPopup.popupWindow.isShowing());
        RecyclerView steps = StepPopup.recyclerView;
        // The popup's list is not laid out on its own here, so it is measured and laid out by
        // hand. Without this, findViewHolderForAdapterPosition has no bound row to return.
        steps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        steps.layout(0, 0, 1080, 2000);
        assertEquals(" + ", ((TextView) steps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_symbol)).getText().toString());

        List<FractionData> saved = new FractionDataManager(screen).loadFractions();
        assertEquals("1_1/2 + 2/3", saved.get(0).getExpression());
        assertEquals("2_1/6", saved.get(0).getResult());
    }

    @Test
    public void zeroDenominatorAndHalfWrittenFractionsAreRefused() {
        // A zero typed as the first denominator is dropped, so the field stays empty.
        tap(R.id.btnZ1, R.id.btnM0);
        assertEquals("", screen.firstDenominator.getText().toString());
        // The first fraction still lacks its denominator, so the division key sets no operator and
        // equals saves nothing.
        tap(R.id.btnDiv, R.id.btn_equal_layout);
        assertEquals("", screen.tvSymbol.getText().toString());
        assertTrue(new FractionDataManager(screen).loadFractions().isEmpty());

        // After clearing, 3 - 1/ still lacks its second denominator, so equals again saves
        // nothing. Adding 4 then completes 3 - 1/4, which is 2_3/4.
        tap(R.id.btnC, R.id.btn3, R.id.btnSub, R.id.btnZ1, R.id.btn_equal_layout);
        assertTrue(new FractionDataManager(screen).loadFractions().isEmpty());
        tap(R.id.btnM4, R.id.btn_equal_layout);
        assertEquals("2_3/4", result());
    }

    @Test
    public void historyListsNewestFirstPicksDeletesAndClears() throws Exception {
        // Saves 1/2 × 1/3 first and, after a short pause, 2 ÷ 3, so the newer record is the one
        // expected at the head of the history list.
        tap(R.id.btnZ1, R.id.btnM2, R.id.btnMult, R.id.btnZ1, R.id.btnM3, R.id.btn_equal_layout);
        // The pause makes the second save come strictly later than the first.
        Thread.sleep(5);
        tap(R.id.btnC, R.id.btn2, R.id.btnDiv, R.id.btn3, R.id.btn_equal_layout);
        tap(R.id.calculator_history);
        assertEquals("2 ÷ 3", HistoryPopup.records.get(0).getExpression());

        RecyclerView list = HistoryPopup.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        FractionDataManager manager = HistoryPopup.dataManager;
        HistoryPopup.dataManager = null; // a delete that fails keeps the row in the list
        // Position 1 holds the older 1/2 × 1/3 record. A long click on it opens a confirm dialog
        // whose positive button deletes that record.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(2, HistoryPopup.records.size());
        HistoryPopup.dataManager = manager;
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // With the manager restored, the same delete succeeds and leaves only 2 ÷ 3 stored.
        assertEquals(1, new FractionDataManager(screen).loadFractions().size());

        // The list has changed, so it is laid out again to rebind its rows before position 0 is
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        // Picking the remaining 2 ÷ 3 record loads it back into the input fields.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("2", screen.firstWhole.getText().toString());
        tap(R.id.btn5); // typing goes on with the picked expression
        // The 5 is added after the loaded second whole part 3 instead of starting a fresh field.
        assertEquals("35", screen.secondWhole.getText().toString());

        tap(R.id.calculator_history);
        // The empty button in the history popup removes every record once its dialog is confirmed.
        HistoryPopup.popupWindow.getContentView().findViewById(R.id.bt_Empty).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertTrue(new FractionDataManager(screen).loadFractions().isEmpty());
    }

    @Test
    public void signKeyFollowsTheFieldAndAnOverlongWholeIsRefused() {
        // After C clears the first field, typing 3 and pressing the sign key leave -3 there,
        // whatever sign the earlier 5 had been given.
        tap(R.id.btn5, R.id.btnAS, R.id.btnC, R.id.btn3, R.id.btnAS);
        assertEquals("-3", screen.firstWhole.getText().toString());

        tap(R.id.btnC);
        // Twenty nines make a whole part too long to accept, so equals shows the error toast
        // instead of a result.
        for (int i = 0; i < 20; i++) {
            tap(R.id.btn9);
        }
        tap(R.id.btnAdd, R.id.btn1, R.id.btn_equal_layout);
        assertEquals("表达式不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideGoesOnceTappedAndReturnCloses() {
        // The guide overlay shows when the screen first opens, and one tap hides it. The return
        // key then finishes the activity.
        assertEquals(View.VISIBLE, screen.fractionGuideLayout.getVisibility());
        tap(R.id.fraction_guide_layout);
        assertEquals(View.GONE, screen.fractionGuideLayout.getVisibility());
        tap(R.id.conversion_return);
        assertTrue(screen.isFinishing());
    }
}
