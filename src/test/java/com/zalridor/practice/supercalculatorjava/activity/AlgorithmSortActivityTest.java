/*
 * Drives the algorithm-key ordering screen under Robolectric. Items are moved through its adapter,
 * which makes the shared save button clickable. Saving writes the order through AppSettings and
 * finishes with RESULT_OK. The second test opens the calculator, passes the editor's result back
 * to it and checks that the first keyboard button follows the saved order, then restores the
 * default layout.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.core.AppUtil;
import app.picker.model.Settings;
import app.settings.AppSettings;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.MainActivity;
import com.zalridor.practice.supercalculatorjava.widget.CustomImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmSortActivityTest {
    private AlgorithmSortActivity editor;

    @Before
    public void openEditor() {
        // Clearing the cached list before each test means the screen loads its order from
        // settings, not from a list left behind by an earlier test.
        Settings.algorithms = null;
        editor = Robolectric.buildActivity(AlgorithmSortActivity.class).setup().visible().get();
    }

    /**
     * Gives the algorithm id held by the layout item at this adapter position, so positions can be
     * compared before and after a move.
     */
    private String key(int position) {
        return editor.layoutItems.get(position).algorithmData.id;
    }

    @Test
    public void keysAreDraggedWithinAndAcrossSectionsThenSaved() {
        assertTrue(AlgorithmSortActivity.isDefaultLayout);
        assertEquals(52, editor.adapter.getItemCount());
        assertFalse(AlgorithmSortActivity.saveButton.isClickable());

        String sin = key(1);
        // A move is what flags the layout as changed, so the save button is expected to become
        // clickable only after it.
        editor.adapter.moveItem(1, 3);
        assertEquals(sin, key(3));
        assertTrue(AlgorithmSortActivity.saveButton.isClickable());
        // This move crosses into another section, and the item type at 26 is checked afterwards.
        editor.adapter.moveItem(2, 30);
        assertEquals(226, editor.layoutItems.get(26).type);

        AlgorithmSortActivity.saveButton.performClick();
        assertFalse(AlgorithmSortActivity.saveButton.isClickable());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Clearing the cache again makes loadAlgorithms read what save stored. The key moved to 3
        // drops to 2 once the item at 2 is moved further down, so it is expected at index 2.
        Settings.algorithms = null;
        assertEquals(sin, new AppSettings(editor).loadAlgorithms().get(2).algorithmData.id);
    }

    @Test
    public void theCalculatorShowsTheNewOrderAndTheDefaultComesBack() {
        String first = key(1);
        editor.adapter.moveItem(1, 2);
        AlgorithmSortActivity.saveButton.performClick();

        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        host.findViewById(R.id.algorithm_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(host).receiveResult(shadowOf(host).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Object firstKey = AppUtil.findViewsByType(host.scienceFragment.keyboardLayout, CustomImageButton.class).get(0).getTag();
        assertEquals(key(1), firstKey);

        editor.findViewById(R.id.algorithm_default).performClick();
        assertEquals(first, key(1));
        assertTrue(AlgorithmSortActivity.isDefaultLayout);
    }
}
