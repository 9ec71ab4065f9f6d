package app.unit.ui;

import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.picker.model.WheelListener;
import app.util.ExpressionEvaluator;

import java.math.BigInteger;
import java.util.List;

/**
 * One page of the unit conversion: a category of linear units (LengthFragment) or the number bases
 * (UnitConverterFragment).
 */
public abstract class BaseUnitFragment extends Fragment {
    /** The bases of the positions of the number-base page: decimal, binary, octal, hexadecimal. */
    public static final int[] RADIXES = {10, 2, 8, 16};

    /** The page's title in the tab strip. */
    public String getTitle() {
        // Both getters return null unless a subclass overrides one of them.
        return getCategory() != null ? getCategory() : getCategoryId();
    }

    public String getCategory() {
        return null;
    }

    public String getCategoryId() {
        return null;
    }

    /**
     * Lists the units to choose from; the choice reaches the listener with which (0 the input
     * unit, 1 the output unit) as its id.
     */
    public void showUnitPicker(final int which, String[] names, final AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(list).create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The dialog closes before the choice is forwarded.
                dialog.dismiss();
                // The id argument carries which, not the row id.
                listener.onItemClick(parent, view, position, which);
            }
        });
        dialog.show();
    }

    /** A converted value with the calculator's decimal places. */
    public String formatValue(double value) {
        return ExpressionEvaluator.formatNumber(value);
    }

    /** Digits of the base at fromPosition written in the base at toPosition ("" when not a number). */
    public static String convert(String digits, int fromPosition, int toPosition) {
        try {
            // Positions index RADIXES. For example, ("255", 0, 3) gives "FF" and ("1010", 1, 0)
            // gives "10"; hex digits are uppercase.
            return new BigInteger(digits, RADIXES[fromPosition]).toString(RADIXES[toPosition]).toUpperCase();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The input in every base of the page, one row each. */
    public void updateResultList(String input, List<WheelListener> items, int inputPosition, String[] names) {
        // The rows are rebuilt from scratch each time.
        items.clear();
        // names must follow the order of RADIXES, because i indexes both.
        for (int i = 0; i < names.length; i++) {
            WheelListener item = new WheelListener();
            item.inputValue = input;
            item.inputUnit = names[inputPosition];
            // The row of the input's own base shows the input in its parsed form, such as
            // uppercase hex.
            item.outputValue = convert(input, inputPosition, i);
            item.outputUnit = names[i];
            items.add(item);
        }
    }

    /** The short symbol of a unit name such as "千米(km)", or the name itself. */
    public static String handleUnit(String unit) {
        // Takes the text from the first '(' to the final ')': "千米(km)" gives "km".
        if (unit != null && unit.contains("(") && unit.endsWith(")")) {
            return unit.substring(unit.indexOf('(') + 1, unit.length() - 1);
        }
        return unit;
    }
}
