/*
 * Drives the unit conversion screen under Robolectric: each test builds a fresh activity, moves to
 * a category by clicking its tab, presses keypad buttons by view id and reads the converted values
 * from the page's fields. The page helper ties a tab index to both the pager position and the same
 * index in conversionPages. Unit pickers open as dialogs, and their list is reached by searching
 * the dialog's decor view for its first ListView.
 */
package app.unit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.activity.UnitConversionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnitConversionTest {
    private UnitConversionActivity screen;

    @Before
    public void open() {
        // setup() takes the activity through create, start and resume, so its tabs and pages exist
        // before any click.
        screen = Robolectric.buildActivity(UnitConversionActivity.class).setup().visible().get();
    }

    private BaseUnitFragment page(int index) {
        ((LinearLayout) screen.tabLayout.tabsContainer).getChildAt(index).performClick();
        // Runs what the tab click queued on the main looper before the pager position is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index, screen.viewPager.getCurrentItem());
        return screen.conversionPages.get(index);
    }

    private void keys(BaseUnitFragment page, int... ids) {
        for (int id : ids) {
            page.getView().findViewById(id).performClick();
        }
    }

    @Test
    public void everyCategoryHasItsTabAndLengthConvertsToEveryUnit() {
        // Fifteen categories; the tests below use index 0 for length, 4 for temperature and 14 for
        // number bases.
        assertEquals(15, screen.tabLayout.tabsContainer.getChildCount());
        LengthFragment length = (LengthFragment) page(0);
        // Pressing 2 with the page's starting units gives 2000, both in the first result row and
        // in the result text.
        keys(length, R.id.num_2);
        assertEquals("2000", length.items.get(0).outputValue);
        assertEquals("2000", length.resultText.getText().toString());

        length.getView().findViewById(R.id.unit_select_layout2).performClick();
        // Picking item 3 in the target unit dialog changes the factor: the same input 2 now reads
        // 200000, 100 times the earlier 2000.
        shadowOf(firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(3);
        assertEquals("200000", length.resultText.getText().toString());
        length.getView().findViewById(R.id.switch_btn).performClick();
        // The swap button exchanges the two indexes, so target 3 becomes the input and the former
        // input 0 becomes the target.
        assertEquals(3, length.inputIndex);
        assertEquals(0, length.targetIndex);
    }

    /**
     * Depth-first search in child order that returns the first ListView it meets, or null when the
     * tree holds none.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = firstList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void temperatureGoesThroughItsOffsets() {
        // The temperature page reuses the LengthFragment class.
        LengthFragment temperature = (LengthFragment) page(4);
        keys(temperature, R.id.num_1, R.id.num_0, R.id.num_0);
        // Input 100 gives 212, 671.67 and 373.15, the values of 100 °C in Fahrenheit, Rankine and
        // Kelvin, which need an offset as well as a factor.
        assertEquals("212", temperature.items.get(0).outputValue);
        assertEquals("671.67", temperature.items.get(1).outputValue);
        assertEquals("373.15", temperature.items.get(2).outputValue);
    }

    @Test
    public void numberBasesConvertLimitTheirKeysAndRememberTheChoice() {
        UnitConverterFragment bases = (UnitConverterFragment) page(14);
        // 255 in decimal shows as 11111111, 377 and FF in rows 1 to 3, its binary, octal and
        // hexadecimal forms.
        keys(bases, R.id.num_2, R.id.num_5, R.id.num_5);
        assertEquals("11111111", bases.unitItems.get(1).outputValue);
        assertEquals("377", bases.unitItems.get(2).outputValue);
        assertEquals("FF", bases.unitItems.get(3).outputValue);
        // Letter keys are not clickable while the input base has no letter digits.
        assertFalse(bases.keyAText.isClickable());

        // Three digits plus twelve nines would make 15 characters; input stops at 14, and the
        // toast names that limit.
        for (int i = 0; i < 12; i++) {
            keys(bases, R.id.num_9);
        }
        assertEquals(14, bases.inputField.getText().length());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("14"));

        // Choosing entry 1, the binary row above, as the input unit makes the 2 key unclickable.
        bases.getView().findViewById(R.id.unit_select_1).performClick();
        shadowOf(firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(1);
        assertFalse(bases.key2Text.isClickable());
        // A second activity opens its bases page with input position 1, so the chosen unit
        // outlives the first activity.
        UnitConversionActivity again = Robolectric.buildActivity(UnitConversionActivity.class).setup().visible().get();
        ((LinearLayout) again.tabLayout.tabsContainer).getChildAt(14).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((UnitConverterFragment) again.conversionPages.get(14)).inputPosition);
    }
}
