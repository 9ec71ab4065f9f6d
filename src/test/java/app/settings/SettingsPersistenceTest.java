/*
 * Robolectric tests that settings written through one object are read back by new ones. The first
 * test resets the DecimalPlaces singleton before writing and again before reading, so the read has
 * to come from storage. The second saves a key list and loads it after clearing
 * Settings.algorithms. It then loads a JSON string written straight into prefs under short keys.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.picker.model.Settings;
import app.util.DecimalPlaces;

import formula.model.AlgorithmItem;
import formula.model.FormulaEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsPersistenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void decimalPlacesAndThemeSurviveNewInstances() {
        DecimalPlaces.instance = null;
        DecimalPlaces.getInstance(context).setDecimalLength(3);
        // commit writes synchronously, so the new AppSettings below sees the value.
        new AppSettings(context).prefs.edit().putString("theme_type", "dark").commit();

        DecimalPlaces.instance = null;
        assertEquals(3, DecimalPlaces.getInstance(context).getDecimalLength());
        assertEquals("dark", new AppSettings(context).getThemeType());
    }

    @Test
    public void keyOrderIsReadBackInBothStoredFormats() {
        AlgorithmItem item = new AlgorithmItem();
        item.type = 227;
        item.algorithmData = new FormulaEntry();
        item.algorithmData.id = "sin";
        item.algorithmData.first = true;
        Settings.algorithms = new ArrayList<>();
        Settings.algorithms.add(item);
        new AppSettings(context).saveCustomAlgorithms();

        // Clearing the static list makes the load depend on what saveCustomAlgorithms stored.
        Settings.algorithms = null;
        List<AlgorithmItem> loaded = new AppSettings(context).loadAlgorithms();
        assertEquals("sin", loaded.get(0).algorithmData.id);

        AppSettings settings = new AppSettings(context);
        // Short keys map onto fields: here b becomes the title, and inside d, a becomes the id and
        // b the first flag.
        settings.prefs.edit().putString("custom_algorithm",
                "[{\"a\":226,\"b\":\"Title\",\"c\":\"Sub\"},{\"a\":227,\"d\":{\"a\":\"cos\",\"b\":false}}]").commit();
        loaded = settings.loadAlgorithms();
        assertEquals("Title", loaded.get(0).title);
        assertEquals("cos", loaded.get(1).algorithmData.id);
        assertFalse(loaded.get(1).algorithmData.first);
    }
}
