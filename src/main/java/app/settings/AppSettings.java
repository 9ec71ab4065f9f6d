/*
 * Reads app preferences from the private "student_pref" store and saves and restores algorithm
 * lists as JSON. Custom lists pass through the static Settings.algorithms: saveCustomAlgorithms
 * writes it, and loadAlgorithms refills it from Gson output or an older short-key layout. Writes
 * use commit, so they finish before the method returns.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.picker.model.Settings;

import formula.model.AlgorithmItem;
import formula.model.FormulaEntry;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {
    public SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = context.getSharedPreferences("student_pref", Context.MODE_PRIVATE);
    }

    public boolean isShakeEnabled() {
        // Each getter returns a default when its key was never written: shake on, left keyboard
        // shown, "light" theme, version code 0.
        return prefs.getBoolean("shake", true);
    }

    public boolean isKeyboardLeftShown() {
        return prefs.getBoolean("keyboard_left_show_bt", true);
    }

    public String getThemeType() {
        return prefs.getString("theme_type", "light");
    }

    public int getVersionCode() {
        return prefs.getInt("versionCode", 0);
    }

    public void saveFirstAlgorithms(List<AlgorithmItem> items) {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .create();
        // Stored under "first_algorithm", which loadAlgorithms does not read.
        prefs.edit().putString("first_algorithm", gson.toJson(items)).commit();
    }

    /**
     * Saves Settings.algorithms, which loadAlgorithms reads back from the same key.
     */
    public void saveCustomAlgorithms() {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .create();
        prefs.edit().putString("custom_algorithm", gson.toJson(Settings.algorithms)).commit();
    }

    public List<AlgorithmItem> loadAlgorithms() {
        String content = prefs.getString("custom_algorithm", null);
        // Null and empty strings both skip parsing.
        if (!TextUtils.isEmpty(content)) {
            // Gson output names the field algorithmData, so its presence selects the Gson path.
            if (content.contains("algorithmData")) {
                Type type = new TypeToken<List<AlgorithmItem>>() {
                }.getType();
                Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                        .disableHtmlEscaping()
                        .create();
                Settings.algorithms = gson.fromJson(content, type);
            } else {
                // older format with short JSON keys
                List<AlgorithmItem> items = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(content);
                    for (int index = 0, len = array.length(); index < len; index++) {
                        JSONObject object = array.getJSONObject(index);
                        AlgorithmItem item = new AlgorithmItem();
                        // In this layout "a" is the type. Type 226 holds title "b" and subhead
                        // "c"; other types hold a nested "d" whose "a" is the id and "b" the first
                        // flag.
                        item.type = object.getInt("a");
                        if (item.type == 226) {
                            item.title = object.getString("b");
                            item.subhead = object.getString("c");
                        } else {
                            item.type = object.getInt("a");
                            FormulaEntry formulaData = new FormulaEntry();
                            JSONObject data = object.getJSONObject("d");
                            formulaData.id = data.getString("a");
                            formulaData.first = data.getBoolean("b");
                            item.algorithmData = formulaData;
                        }
                        items.add(item);
                    }
                    // The list is assigned only after every entry parses. A JSONException leaves
                    // Settings.algorithms unchanged and drops the partial list.
                    Settings.algorithms = items;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // If nothing is stored, this returns whatever Settings.algorithms already held.
        return Settings.algorithms;
    }


}
