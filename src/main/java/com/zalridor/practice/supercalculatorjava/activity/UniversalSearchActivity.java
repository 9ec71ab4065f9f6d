/*
 * Builds a letter-grouped list of time zones from the platform's IDs, each shown with its Chinese
 * place name. While the search box holds text, a second list of filtered matches takes its place.
 * onCreate fills zones once, afterTextChanged refills matches from zones on every edit and
 * switches which list is visible, and onItemClick serves both lists, returning the tapped zone and
 * closing. A match is the same SearchItem object as its row in the full list, so both carry the
 * same name and ID.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import android.content.Intent;
import android.icu.text.TimeZoneNames;
import android.icu.util.ULocale;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.calc.list.MirrorDisplayAdapter;
import app.calc.list.SearchResultAdapter;

import com.ffhbjccfp.R;

import formula.model.SearchItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Picks a time zone for the world-time page: the zones under their initial letters, or those a
 * search matches; the choice returns as result 9909 with "address" and "timezone".
 */
public class UniversalSearchActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, TextWatcher {
    /**
     * A flat list for the full view: each letter's header row, followed by that letter's zones, in
     * letter order.
     */
    public final List<SearchItem> zones = new ArrayList<>();
    /**
     * Rebuilt from zones on each text change; it never holds header rows.
     */
    public final List<SearchItem> matches = new ArrayList<>();
    public ListView zoneList;
    public ListView matchList;
    public MirrorDisplayAdapter matchAdapter;

    /** The zone's place in Chinese, such as 上海 for Asia/Shanghai. */
    public static String getChineseName(String zoneId) {
        // When ICU has no place name for an ID, the ID itself is shown instead.
        String name = TimeZoneNames.getInstance(ULocale.SIMPLIFIED_CHINESE).getExemplarLocationName(zoneId);
        return name == null ? zoneId : name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.universal_search);
        TreeMap<String, List<SearchItem>> byLetter = new TreeMap<>();
        for (String id : TimeZone.getAvailableIDs()) {
            // Keeps only Region/City IDs: Asia/Shanghai passes, while UTC and Etc/GMT+8 are
            // skipped.
            if (!id.contains("/") || id.startsWith("Etc/") || id.startsWith("SystemV/")) {
                continue;
            }
            SearchItem zone = new SearchItem();
            zone.content = getChineseName(id);
            zone.subtitle = id;
            // The letter comes from the last path segment, so America/Argentina/Buenos_Aires is
            // filed under B, not A.
            String city = id.substring(id.lastIndexOf('/') + 1);
            String letter = city.substring(0, 1).toUpperCase(Locale.ROOT);
            if (!byLetter.containsKey(letter)) {
                byLetter.put(letter, new ArrayList<SearchItem>());
            }
            byLetter.get(letter).add(zone);
        }
        // TreeMap iterates its keys in sorted order, so headers come out A, B, C. Within a letter,
        // zones keep the order of getAvailableIDs.
        for (String letter : byLetter.keySet()) {
            SearchItem letterRow = new SearchItem();
            letterRow.header = true;
            letterRow.title = letter;
            zones.add(letterRow);
            zones.addAll(byLetter.get(letter));
        }
        zoneList = findViewById(R.id.search_list);
        zoneList.setAdapter(new SearchResultAdapter(this, zones));
        zoneList.setOnItemClickListener(this);
        matchList = findViewById(R.id.mirror_list);
        matchAdapter = new MirrorDisplayAdapter(this, matches);
        matchList.setAdapter(matchAdapter);
        matchList.setOnItemClickListener(this);
        ((EditText) findViewById(R.id.search_edit)).addTextChangedListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is asked of the clicked list's own adapter because the same position means
        // different rows in the two lists.
        SearchItem zone = (SearchItem) parent.getAdapter().getItem(position);
        Intent data = new Intent();
        data.putExtra("address", zone.content);
        data.putExtra("timezone", zone.subtitle);
        // The result code is 9909 rather than RESULT_OK, so the caller must match on that value.
        setResult(9909, data);
        finish();
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Both sides are lower-cased with Locale.ROOT, so matching ignores case and the device
        // locale; "new_york" matches America/New_York.
        String query = text.toString().trim().toLowerCase(Locale.ROOT);
        matches.clear();
        for (SearchItem zone : zones) {
            // Header rows have no content, so the header check must come before content is read.
            // An empty query leaves matches empty.
            if (!zone.header && !query.isEmpty()
                    && (zone.content.toLowerCase(Locale.ROOT).contains(query) || zone.subtitle.toLowerCase(Locale.ROOT).contains(query))) {
                matches.add(zone);
            }
        }
        matchAdapter.notifyDataSetChanged();
        // Empty text shows the full grouped list. Any other text shows only the match list, even
        // when it has no rows.
        zoneList.setVisibility(query.isEmpty() ? View.VISIBLE : View.GONE);
        matchList.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
