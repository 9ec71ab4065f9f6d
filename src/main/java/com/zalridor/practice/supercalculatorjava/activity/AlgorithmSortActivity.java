/*
 * Lets the user reorder the keypad keys in a 5-column grid and keep the order. The list starts
 * from the saved order, or from the default key file when none is saved, and is shared with the
 * adapter, so drags and resets change it in place. The adapter's drag request goes to startDrag,
 * which hands the holder to the ItemTouchHelper. Saving copies the list into Settings.algorithms
 * and persists it; restoring the defaults only reloads the list and enables saving again.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.calc.list.AlgorithmAdapter;
import app.core.AppUtil;
import app.listener.SpanSizeLookupImpl;
import app.picker.model.Settings;
import app.settings.AppSettings;
import app.util.FormulaTouchCallback;

import com.ffhbjccfp.R;

import formula.model.AlgorithmItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The key-order editor: the keys of the two keypad pages in a 5-column grid under their section
 * titles; a long press drags a key, save keeps the order for the calculator.
 */
public class AlgorithmSortActivity extends AppCompatActivity implements AlgorithmAdapter.OnStartDragListener, View.OnClickListener {
    public static boolean isDefaultLayout;
    public static boolean saved;
    public static TextView saveButton;

    public List<AlgorithmItem> layoutItems;
    public AlgorithmAdapter adapter;
    public ItemTouchHelper touchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_algorithm_sort);
        List<AlgorithmItem> current = new AppSettings(this).loadAlgorithms();
        // A null or empty saved list means no custom order, so the default key file is read.
        isDefaultLayout = current == null || current.isEmpty();
        // A copy, so grid edits never touch the list that was loaded.
        layoutItems = new ArrayList<>(isDefaultLayout ? AppUtil.readKeyList(this, AppUtil.defaultKeyFile()) : current);

        RecyclerView list = findViewById(R.id.algorithm_list);
        GridLayoutManager grid = new GridLayoutManager(this, 5);
        grid.setSpanSizeLookup(new SpanSizeLookupImpl(this));
        list.setLayoutManager(grid);
        adapter = new AlgorithmAdapter(this, layoutItems, this);
        list.setAdapter(adapter);
        touchHelper = new ItemTouchHelper(new FormulaTouchCallback(adapter));
        touchHelper.attachToRecyclerView(list);

        saveButton = findViewById(R.id.algorithm_save);
        saveButton.setOnClickListener(this);
        // The button starts disabled, as nothing has changed yet.
        markSaved(true);
        findViewById(R.id.algorithm_default).setOnClickListener(this);
        findViewById(R.id.algorithm_return).setOnClickListener(this);
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder holder) {
        touchHelper.startDrag(holder);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.algorithm_save) {
            // The copy keeps later grid edits out of Settings.algorithms until the next save, and
            // it must be set before saveCustomAlgorithms, which takes no argument.
            Settings.algorithms = new ArrayList<>(layoutItems);
            new AppSettings(this).saveCustomAlgorithms();
            markSaved(true);
            setResult(RESULT_OK);
        } else if (id == R.id.algorithm_default) {
            // The defaults are loaded into the same list the adapter shows, so only
            // notifyDataSetChanged is needed; nothing is persisted until save.
            layoutItems.clear();
            layoutItems.addAll(AppUtil.readKeyList(this, AppUtil.defaultKeyFile()));
            adapter.notifyDataSetChanged();
            isDefaultLayout = true;
            markSaved(false);
        } else {
            finish();
        }
    }

    /** A saved order disables the save button until the next change. */
    public void markSaved(boolean isSaved) {
        saved = isSaved;
        saveButton.setClickable(!isSaved);
        saveButton.setBackgroundResource(isSaved ? R.drawable.card_color_disabled : R.drawable.card_color_select_5);
    }
}
