/*
 * Runs a unit converter screen. A custom on-screen keypad edits the number in inputField, and each
 * edit recomputes the result for the chosen target unit and a list of the same amount in every
 * other unit. Units arrive as parallel name and factor arrays through setUnits, which must run
 * before onCreateView reads them. Linear categories scale by a ratio of factors, while the
 * category equal to R.string.unit_10 goes through the Kelvin-based formulas in convertValue.
 * onClick sends key presses to onKeyInput and unit taps to showUnitPicker; the swap button and
 * unit picks both end in onItemClick, which changes inputIndex or targetIndex, refreshes the views
 * and saves both indices to SharedPreferences under category-specific keys that onCreateView reads
 * back.
 */
package app.unit.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calc.list.UnitConversionAdapter;
import app.picker.model.WheelListener;

import com.ffhbjccfp.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click and item-click listener, so every key, label and picker callback
 * arrives in onClick or onItemClick, which share inputIndex, targetIndex and the items list.
 */
public class LengthFragment extends BaseUnitFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    public RecyclerView recyclerView;
    public UnitConversionAdapter itemAdapter;
    /**
     * Rows behind itemAdapter. updateItems clears and refills this same list in place, so the
     * adapter, created once around it, only needs notifyDataSetChanged afterwards.
     */
    public List<WheelListener> items;
    public EditText inputField;

    public TextView inputValueText;
    public TextView inputUnitLabel;
    public TextView inputUnitValueText;
    public ImageView switchButton;
    public TextView outputUnitUpLabel;
    public TextView outputUnitDownLabel;
    public TextView resultText;

    public ConstraintLayout softKeyboard;
    public ImageView softUnfoldButton;
    public ImageView softFoldButton;

    public String category;
    /**
     * Parallel to unitFactors and indexed by inputIndex and targetIndex; both arrays need an entry
     * for every saved index.
     */
    public String[] unitNames;
    /**
     * An amount x in unit a becomes x * f[b] / f[a] in unit b; with factors 1 and 100, an input of
     * 2 gives 200. The temperature category reads only the names, because convertValue ignores
     * factors.
     */
    public double[] unitFactors;
    /**
     * Default to 0 and 1 unless saved values exist. onItemClick keeps them apart by swapping
     * whenever a pick would make them equal.
     */
    public int inputIndex;
    public int targetIndex;
    /**
     * Stays null when there is no context at view creation, and then no indices are saved.
     */
    public SharedPreferences preferences;

    /**
     * Stores the arrays as given and returns this so the call can be chained after construction.
     * It must run before onCreateView, which indexes unitNames and builds preference keys from
     * category.
     */
    public LengthFragment setUnits(String category, String[] unitNames, double[] unitFactors) {
        this.category = category;
        this.unitNames = unitNames;
        this.unitFactors = unitFactors;

        return this;
    }

    @Override
    public String getCategory() {
        return category;
    }

    // 数字键盘点击事件处理
    public void onKeyInput(String key) {
        // Edits the text as a plain string, then enforces at most 18 characters and at most 9
        // digits after the dot, writes it back and recomputes every displayed value.
        String current = inputField.getText().toString();

        // Control keys skip this pre-check because c and del only shorten the text, and +/- and
        // the dot are checked just below. Digit keys are refused with a toast once the text is
        // full or already has 9 decimals.
        if (key.equals("c") || key.equals("del") || key.equals("+/-") || key.equals(".")) {
            // 不做处理，其他处理中有检验了
        } else if (current.length() >= 18) {
            Toast.makeText(getContext(), getString(R.string.unit_tip_1) + "18" + getString(R.string.unit_tip_2), Toast.LENGTH_SHORT).show();
            return;
        } else {
            int dotIndex = current.indexOf(".");
            if (dotIndex != -1 && current.length() - dotIndex - 1 >= 9) {
                Toast.makeText(getContext(), getString(R.string.unit_tip_3), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // A dot on a full 18-character number with no dot, or a minus sign on a full positive one,
        // would make it 19 characters. A dot on a number that already has one is swallowed by the
        // "." case, and a sign taken off shortens it, so those are let through.
        if ((key.equals(".") && !current.contains(".") || key.equals("+/-") && !current.startsWith("-")) && current.length() >= 18) {
            Toast.makeText(getContext(), getString(R.string.unit_tip_1) + "18" + getString(R.string.unit_tip_2), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (key) {
            case "c":
                // Clearing empty text returns early, so nothing is recomputed.
                if (TextUtils.isEmpty(current)) return;
                current = "";
                break;

            case "del":
                if (TextUtils.isEmpty(current)) return;
                int length = current.length();
                // Deleting from "-7" gives "" rather than a lone "-", which Double.valueOf further
                // down could not parse.
                if (length == 1 || (length == 2 && current.charAt(0) == '-')) {
                    current = "";
                } else {
                    current = current.substring(0, length - 1);
                }
                break;

            case "+/-":
                // The sign key does nothing on empty text and otherwise toggles a leading minus:
                // "12" becomes "-12" and "-12" becomes "12".
                if (TextUtils.isEmpty(current)) return;
                if (current.charAt(0) == '-') {
                    current = current.substring(1, current.length());
                } else {
                    current = "-" + current;
                }
                break;

            case ".":
                // Empty text becomes "0." so the number never starts with a bare dot. Otherwise
                // the dot is appended, and if that makes two dots the text is cut right after the
                // first one, e.g. "3." stays "3.".
                if (TextUtils.isEmpty(current)) {
                    current = "0.";
                } else {
                    current = current + ".";
                    int index = current.indexOf(".");
                    int index2 = current.lastIndexOf(".");
                    if (index != index2) {
                        current = current.substring(0, index + 1);
                    }
                }
                break;

            case "00":
                // On empty text "00" enters a single "0", and on "0" it returns early so "000"
                // never forms. Elsewhere it appends two digits, which can pass both limits; the
                // trim after the switch catches that.
                if (TextUtils.isEmpty(current)) {
                    current = "0";
                } else if (current.equals("0")) {
                    return;
                } else {
                    current = current + "00";
                }
                break;

            case "0":
                // Keeps a lone "0" from turning into "00".
                if ("0".equals(current)) {
                    current = "0";
                } else {
                    current = current + "0";
                }
                break;

            case "1":
                current = current + "1";
                break;

            case "2":
                current = current + "2";
                break;

            case "3":
                current = current + "3";
                break;

            case "4":
                current = current + "4";
                break;

            case "5":
                current = current + "5";
                break;

            case "6":
                current = current + "6";
                break;

            case "7":
                current = current + "7";
                break;

            case "8":
                current = current + "8";
                break;

            case "9":
                current = current + "9";
                break;
            default:
                break;
        }

        // Hard caps after the edit. The "00" key passes the pre-check at 17 characters or 8
        // decimals but adds two digits. Trace: "1.12345678" plus "00" is "1.1234567800", with the
        // dot at 1 and 10 decimals, so substring(0, 11) leaves "1.123456780".
        if (current.length() > 18) {
            current = current.substring(0, 18);
        }
        int dotIndex = current.indexOf(".");
        if (dotIndex != -1 && current.length() - dotIndex - 1 > 9) {
            current = current.substring(0, dotIndex + 10);
        }

        // Setting the text also fires the InputTextWatcher attached in onCreateView.
        inputField.setText(current);

        // With no number, the conversion of 1 is shown as hints and the list is rebuilt for an
        // amount of 1, so the screen never goes blank.
        if (TextUtils.isEmpty(current)) {
            updateItems(1, unitNames[inputIndex], items, inputIndex, unitNames, unitFactors);

            resultText.setText("");
            if (getString(R.string.unit_10).equals(category)) {
                resultText.setHint(convertValue(1, inputIndex, targetIndex));
            } else {
                resultText.setHint(formatValue(unitFactors[targetIndex] / unitFactors[inputIndex]));
            }

            inputValueText.setText("");
            inputValueText.setHint("1");
        } else {
            // At this point the text is digits with an optional leading minus and at most one dot;
            // forms such as "0." or "-0." parse as 0.0.
            double value = Double.valueOf(current);
            updateItems(value, unitNames[inputIndex], items, inputIndex, unitNames, unitFactors);

            if (getString(R.string.unit_10).equals(category)) {
                resultText.setText(convertValue(value, inputIndex, targetIndex));
            } else {
                // With factors 1 (input) and 1000 (target), typing 2.5 shows formatValue(2500.0).
                resultText.setText(formatValue(value * unitFactors[targetIndex] / unitFactors[inputIndex]));
            }

            inputValueText.setText(formatValue(value));
        }
        // Needed because updateItems changed the list the adapter already holds.
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views and listeners, restores the saved unit pair, shows the conversion of 1
        // as hints and builds the list. It relies on setUnits having supplied category, unitNames
        // and unitFactors.
        View view = inflater.inflate(R.layout.fragment_fragment_length, container, false);

        inputField = view.findViewById(R.id.input);
        inputUnitLabel = view.findViewById(R.id.input_unit);
        switchButton = view.findViewById(R.id.switch_btn);
        outputUnitUpLabel = view.findViewById(R.id.output_unit_up);
        resultText = view.findViewById(R.id.result_text);
        outputUnitDownLabel = view.findViewById(R.id.output_unit_down);
        recyclerView = view.findViewById(R.id.recycler_view);
        inputValueText = view.findViewById(R.id.input_value);
        inputUnitValueText = view.findViewById(R.id.input_unit_value);
        softKeyboard = view.findViewById(R.id.soft_keyboard);
        softUnfoldButton = view.findViewById(R.id.soft_unfold);
        softFoldButton = view.findViewById(R.id.soft_fold);

        // 绑定点击事件
        view.findViewById(R.id.num_7).setOnClickListener(this);
        view.findViewById(R.id.num_8).setOnClickListener(this);
        view.findViewById(R.id.num_9).setOnClickListener(this);
        view.findViewById(R.id.num_c).setOnClickListener(this);
        view.findViewById(R.id.num_4).setOnClickListener(this);
        view.findViewById(R.id.num_5).setOnClickListener(this);
        view.findViewById(R.id.num_6).setOnClickListener(this);
        view.findViewById(R.id.num_1).setOnClickListener(this);
        view.findViewById(R.id.num_2).setOnClickListener(this);
        view.findViewById(R.id.num_3).setOnClickListener(this);
        view.findViewById(R.id.num_0).setOnClickListener(this);
        view.findViewById(R.id.num_00).setOnClickListener(this);
        view.findViewById(R.id.num_dot).setOnClickListener(this);
        view.findViewById(R.id.num_del).setOnClickListener(this);

        // Outside the temperature category the key is GONE, so it takes no layout space and
        // onKeyInput never gets "+/-" there.
        View signKey = view.findViewById(R.id.num_pn);
        // 温度特殊符号处理
        if (getString(R.string.unit_10).equals(category)) {
            signKey.setOnClickListener(this);
        } else {
            signKey.setVisibility(View.GONE);
        }

        inputUnitLabel.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        outputUnitUpLabel.setOnClickListener(this);

        softFoldButton.setOnClickListener(this);
        softUnfoldButton.setOnClickListener(this);

        inputField.setOnClickListener(this);
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        // Focus keeps the cursor visible in the field while the custom keypad types into it.
        inputField.requestFocus();
        inputField.addTextChangedListener(new InputTextWatcher(this));

        // 禁用原生键盘
        try {
            // Looks the method up by reflection to stop the system keyboard from opening when the
            // field gains focus, leaving the custom keypad as the only input. Any exception is
            // swallowed, and the field then keeps its default behaviour.
            Method setShowSoftInputOnFocus = EditText.class.getMethod(
                    "setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(inputField, false);
        } catch (Exception e) {
        }

        view.findViewById(R.id.unit_select_layout1).setOnClickListener(this);
        view.findViewById(R.id.unit_select_layout2).setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 默认输入/换算单位索引为0/1，有缓存则读取缓存
        inputIndex = 0;
        targetIndex = 1;
        Context context = getContext();
        if (context != null) {
            preferences = context.getSharedPreferences("unit", Context.MODE_PRIVATE);
            // Keys carry the category, so each category remembers its own pair. Saved values are
            // used directly as indices into unitNames.
            inputIndex = preferences.getInt("inputPosition" + category, 0);
            targetIndex = preferences.getInt("targetPosition" + category, 1);
        }

        inputUnitLabel.setText(unitNames[inputIndex]);
        inputUnitValueText.setText(unitNames[inputIndex]);

        outputUnitUpLabel.setText(unitNames[targetIndex]);
        outputUnitDownLabel.setText(unitNames[targetIndex]);

        inputField.setHint("1");

        inputValueText.setText("");
        inputValueText.setHint("1");

        resultText.setText("");
        // For temperature with indices 0 and 1 the hint is convertValue(1, 0, 1): (1 + 273.15) *
        // 1.8 - 459.67 = 33.8.
        if (getString(R.string.unit_10).equals(category)) {
            resultText.setHint(convertValue(1, inputIndex, targetIndex));
        } else {
            resultText.setHint(formatValue(unitFactors[targetIndex] / unitFactors[inputIndex]));
        }

        // The list and adapter are created once here; later code only mutates items and never
        // replaces it.
        items = new ArrayList<>();
        itemAdapter = new UnitConversionAdapter(getContext(), items);
        updateItems(1, unitNames[inputIndex], items, inputIndex, unitNames, unitFactors);
        recyclerView.setAdapter(itemAdapter);

        //初始状态是展开软键盘
        softFoldButton.setVisibility(View.INVISIBLE);
        return view;
    }

    // 温度换算：0摄氏度 1华氏度 2兰氏度 3开尔文 4列氏度，先换算为开尔文
    public final String convertValue(double value, int fromIndex, int toIndex) {
        // Every source index is first turned into Kelvin and then into the target. Trace for 100
        // from 0 to 1: 373.15 * 1.8 - 459.67 = 212. A target index with no case of its own falls
        // to default, which returns the Kelvin value.
        double result;
        switch (fromIndex) {
            case 0:
                double kelvinFromCelsius = value + 273.15;
                switch (toIndex) {
                    case 1:
                        result = kelvinFromCelsius * 1.8 - 459.67;
                        return formatValue(result);
                    case 2:
                        result = kelvinFromCelsius * 1.8;
                        return formatValue(result);
                    // The inverse of the index-4 input step: subtract 273.15, then scale by 0.8.
                    case 4:
                        result = 0.8 * (kelvinFromCelsius - 273.15);
                        return formatValue(result);
                    default:
                        return formatValue(kelvinFromCelsius);
                }
            case 1:
                // For 32 this gives 491.67 * 5 / 9 = 273.15.
                double kelvinFromFahrenheit = (value + 459.67) * 5 / 9;
                switch (toIndex) {
                    case 0:
                        return formatValue(kelvinFromFahrenheit - 273.15);
                    case 2:
                        result = kelvinFromFahrenheit * 1.8;
                        return formatValue(result);
                    case 4:
                        result = 0.8 * (kelvinFromFahrenheit - 273.15);
                        return formatValue(result);
                    default:
                        return formatValue(kelvinFromFahrenheit);
                }
            case 2:
                // Only a scale by 5/9 with no offset, so an input of 0 gives 0 Kelvin.
                double kelvinFromRankine = value * 5 / 9;
                switch (toIndex) {
                    case 0:
                        result = kelvinFromRankine - 273.15;
                        return formatValue(result);
                    case 1:
                        result = kelvinFromRankine * 1.8 - 459.67;
                        return formatValue(result);
                    case 4:
                        result = 0.8 * (kelvinFromRankine - 273.15);
                        return formatValue(result);
                    default:
                        return formatValue(kelvinFromRankine);
                }
            case 3:
                // Index 3 input is already the Kelvin value, so it is converted directly with no
                // intermediate step.
                switch (toIndex) {
                    case 0:
                        result = value - 273.15;
                        return formatValue(result);
                    case 1:
                        result = value * 1.8 - 459.67;
                        return formatValue(result);
                    case 2:
                        result = value * 1.8;
                        return formatValue(result);
                    case 4:
                        result = 0.8 * (value - 273.15);
                        return formatValue(result);
                    default:
                        return formatValue(value);
                }
            case 4:
                // Scaling by 5/4 undoes the 0.8 used when converting into index 4; an input of 80
                // gives 373.15.
                double kelvinFromReaumur = value * 5 / 4 + 273.15;
                switch (toIndex) {
                    case 0:
                        result = kelvinFromReaumur - 273.15;
                        return formatValue(result);
                    case 1:
                        result = kelvinFromReaumur * 1.8 - 459.67;
                        return formatValue(result);
                    case 2:
                        result = kelvinFromReaumur * 1.8;
                        return formatValue(result);
                    default:
                        return formatValue(kelvinFromReaumur);
                }
        }
        // Reached only when fromIndex is outside 0 to 4.
        return "";
    }

    /**
     * Clears and refills the given list with one row for each unit except inputIndex, so n units
     * give n - 1 rows, all carrying the same formatted amount and input unit. It works from its
     * parameters, except that it checks category to choose the formula. Null unitNames leaves the
     * list empty.
     */
    public void updateItems(double inputAmount, String inputUnit, List<WheelListener> items, int inputIndex, String[] unitNames, double[] unitFactors) {
        if (getString(R.string.unit_10).equals(category)) {
            items.clear();
            if (unitNames != null) {
                for (int i = 0; i < unitNames.length; i++) {
                    if (i == inputIndex) {
                        continue;
                    }
                    WheelListener item = new WheelListener();
                    item.inputValue = formatValue(inputAmount);
                    item.inputUnit = inputUnit;
                    item.outputValue = convertValue(inputAmount, inputIndex, i);
                    item.outputUnit = unitNames[i];
                    items.add(item);
                }
            }
        } else {
            items.clear();
            if (unitNames != null) {
                for (int i = 0; i < unitNames.length; i++) {
                    if (i == inputIndex) {
                        continue;
                    }
                    WheelListener item = new WheelListener();
                    item.inputValue = formatValue(inputAmount);
                    item.inputUnit = inputUnit;
                    // Same ratio as the main result; with factors 1 and 100 and an amount of 3,
                    // the row shows 300.
                    item.outputValue = formatValue(inputAmount * unitFactors[i] /
                            unitFactors[inputIndex]);
                    item.outputUnit = unitNames[i];
                    items.add(item);
                }
            }
        }
    }

    //按键点击事件
    @Override
    public void onClick(View v) {
        // Keypad ids map to the key strings that onKeyInput understands; the remaining ids control
        // keypad visibility and unit choice.
        switch (v.getId()) {
            // 键盘点击
            case R.id.num_0:
                onKeyInput("0");
                break;
            case R.id.num_00:
                onKeyInput("00");
                break;
            case R.id.num_1:
                onKeyInput("1");
                break;
            case R.id.num_2:
                onKeyInput("2");
                break;
            case R.id.num_3:
                onKeyInput("3");
                break;
            case R.id.num_4:
                onKeyInput("4");
                break;
            case R.id.num_5:
                onKeyInput("5");
                break;
            case R.id.num_6:
                onKeyInput("6");
                break;
            case R.id.num_7:
                onKeyInput("7");
                break;
            case R.id.num_8:
                onKeyInput("8");
                break;
            case R.id.num_9:
                onKeyInput("9");
                break;
            case R.id.num_c:
                onKeyInput("c");
                break;
            case R.id.num_del:
                onKeyInput("del");
                break;
            case R.id.num_pn:
                onKeyInput("+/-");
                break;
            case R.id.num_dot:
                onKeyInput(".");
                break;

            case R.id.input:
                // 点击输入框展开软键盘
                if (softKeyboard.getVisibility() == View.INVISIBLE) {
                    Animation hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.soft_key_unfold);
                    softKeyboard.setVisibility(View.VISIBLE);
                    softKeyboard.startAnimation(hideAnim);
                    softFoldButton.setVisibility(View.INVISIBLE);
                }
                // 设置输入框光标到最后
                inputField.setSelection(inputField.getText().length());
                break;

            case R.id.soft_fold:
                // 展开软键盘
                Animation hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.soft_key_unfold);
                softKeyboard.setVisibility(View.VISIBLE);
                softKeyboard.startAnimation(hideAnim);
                softFoldButton.setVisibility(View.INVISIBLE);
                break;

            case R.id.soft_unfold:
                // 收起软键盘
                Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.out_anim);
                // Two animations run together: the keypad slides away while the control that
                // brings it back appears.
                Animation fold = AnimationUtils.loadAnimation(getContext(), R.anim.soft_key_fold);
                softKeyboard.setVisibility(View.INVISIBLE);
                softKeyboard.startAnimation(fold);
                softFoldButton.setVisibility(View.VISIBLE);
                softFoldButton.startAnimation(showAnim);
                break;

            case R.id.input_unit:
            case R.id.unit_select_layout1:
                // 切换输入单位
                showUnitPicker(0, unitNames, this);
                break;

            case R.id.switch_btn:
                // 输入输出单位互换
                int inputPosition = targetIndex;
                targetIndex = inputIndex;
                inputIndex = inputPosition;
                outputUnitUpLabel.setText(unitNames[targetIndex]);
                outputUnitDownLabel.setText(unitNames[targetIndex]);
                onItemClick(null, null, inputPosition, 0);
                break;

            case R.id.output_unit_up:
            case R.id.unit_select_layout2:
                // 切换输出单位
                showUnitPicker(1, unitNames, this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id tells which side is being changed: 0 for the input unit, which the swap path also
        // uses, and 1 for the target. Picking the unit already on the other side turns into a
        // swap, which keeps the two indices distinct. The early return skips the save below
        // because the swap path saves on its own.
        if (id == 0) {
            // 输入项
            if (targetIndex == position) {
                // 互换子项
                onClick(switchButton);
                return;
            }
            inputIndex = position;
            inputUnitLabel.setText(unitNames[inputIndex]);
            inputUnitValueText.setText(unitNames[inputIndex]);
            String current = inputField.getText().toString();
            // A new input unit changes every row, so the list is rebuilt and refreshed here.
            if (TextUtils.isEmpty(current)) {
                updateItems(1, unitNames[inputIndex], items, inputIndex, unitNames, unitFactors);

                resultText.setText("");
                if (getString(R.string.unit_10).equals(category)) {
                    resultText.setHint(convertValue(1, inputIndex, targetIndex));
                } else {
                    resultText.setHint(formatValue(unitFactors[targetIndex] / unitFactors[inputIndex]));
                }
            } else {
                double value = Double.valueOf(current);
                updateItems(value, unitNames[inputIndex], items, inputIndex, unitNames, unitFactors);

                if (getString(R.string.unit_10).equals(category)) {
                    resultText.setText(convertValue(value, inputIndex, targetIndex));
                } else {
                    resultText.setText(formatValue(value * unitFactors[targetIndex] / unitFactors[inputIndex]));
                }
            }
            itemAdapter.notifyDataSetChanged();
        } else if (id == 1) {
            // 输出项
            if (inputIndex == position) {
                // 互换子项
                onClick(switchButton);
                return;
            }
            targetIndex = position;
            outputUnitUpLabel.setText(unitNames[targetIndex]);
            outputUnitDownLabel.setText(unitNames[targetIndex]);
            String current = inputField.getText().toString();

            // The list does not depend on targetIndex, so only the result text or hint is
            // recomputed.
            if (TextUtils.isEmpty(current)) {
                resultText.setText("");
                if (getString(R.string.unit_10).equals(category)) {
                    resultText.setHint(convertValue(1, inputIndex, targetIndex));
                } else {
                    resultText.setHint(formatValue(unitFactors[targetIndex] / unitFactors[inputIndex]));
                }
            } else {
                if (getString(R.string.unit_10).equals(category)) {
                    resultText.setText(convertValue(Double.valueOf(current), inputIndex, targetIndex));
                } else {
                    resultText.setText(formatValue(Double.valueOf(current) * unitFactors[targetIndex] / unitFactors[inputIndex]));
                }
            }
        }

        // 换算后更新缓存
        if (preferences != null) {
            // Runs after every pick that reaches this point, including ids other than 0 and 1.
            // apply updates the preferences in memory at once and writes to disk in the
            // background.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("inputPosition" + category, inputIndex);
            editor.putInt("targetPosition" + category, targetIndex);
            editor.apply();
        }
    }
}
