/*
 * Shows a converter screen where a number typed on an in-app keypad is converted from an input
 * unit to a target unit, with the result in a text view and a list rebuilt by updateResultList.
 * onCreateView binds the views, restores the two unit indices per category from shared
 * preferences, and fills the list for the default value 1. Key presses go through onClick to
 * onKeyPressed, which edits the text, enforces the per-unit length cap and recomputes the results
 * through the base class. Unit picks and the swap button both end in onItemClick, which applies
 * the choice, refreshes the list and saves both indices.
 */
package app.unit.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ffhbjccfp.R;

import app.calc.list.UnitConversionAdapter;
import app.picker.model.WheelListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every key and label, and as the item-click listener that
 * receives unit choices. unitNames, maxLengths and categoryId are public and are not set here:
 * unitNames must be filled before onCreateView, which indexes it at once, and maxLengths must be
 * filled before the first key press.
 */
public class UnitConverterFragment extends BaseUnitFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public EditText inputField;
    public ConstraintLayout softKeyboard;
    public ImageView softUnfoldButton, softFoldButton;
    /**
     * Keys 2–9 and A–F are kept as fields because updateKeyColors enables, disables and recolours
     * them. Keys 0, 1, clear and delete are only looked up to attach listeners, so they stay
     * clickable for every unit.
     */
    public TextView key2Text, key3Text, key4Text, key5Text, key6Text, key7Text, key8Text, key9Text, keyAText, keyBText,
            keyCText, keyDText, keyEText, keyFText, inputUnitText;
    public TextView outputUpText, outputDownText, inputValueText, inputUnitValueText, resultText;
    public ImageView switchButton;
    public RecyclerView unitList;
    /**
     * Rows shown by unitAdapter; the same list object is passed to updateResultList, so the
     * adapter is notified after each refill.
     */
    public List<WheelListener> unitItems;
    public UnitConversionAdapter unitAdapter;
    public SharedPreferences prefs;
    /**
     * Display names, indexed by inputPosition and targetPosition.
     */
    public String[] unitNames;
    /**
     * Maximum input length for each input unit, indexed by inputPosition; onKeyPressed refuses
     * further characters once the text reaches it.
     */
    public int[] maxLengths;
    /**
     * Suffix for the preference keys, so each category keeps its own pair of chosen units;
     * getCategoryId returns it.
     */
    public String categoryId;
    /**
     * Index of the unit the typed number is read in; it also decides which keypad keys
     * updateKeyColors enables.
     */
    public int inputPosition;
    /**
     * Index of the unit shown in resultText; when a pick would make it equal to inputPosition,
     * onItemClick swaps the two instead.
     */
    public int targetPosition;


    @Override
    public String getCategoryId() {
        return categoryId;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fragment_2_system, container, false);
        inputField = root.findViewById(R.id.input);
        inputUnitText = root.findViewById(R.id.input_unit);
        switchButton = root.findViewById(R.id.switch_btn);
        outputUpText = root.findViewById(R.id.output_unit_up);
        resultText = root.findViewById(R.id.result_text);
        outputDownText = root.findViewById(R.id.output_unit_down);
        unitList = root.findViewById(R.id.recycler_view);
        inputValueText = root.findViewById(R.id.input_value);
        inputUnitValueText = root.findViewById(R.id.input_unit_value);
        softKeyboard = root.findViewById(R.id.soft_keyboard);
        softUnfoldButton = root.findViewById(R.id.soft_unfold);
        softFoldButton = root.findViewById(R.id.soft_fold);
        LinearLayout middleView = root.findViewById(R.id.middle_view);
        key2Text = root.findViewById(R.id.num_2);
        key3Text = root.findViewById(R.id.num_3);
        key4Text = root.findViewById(R.id.num_4);
        key5Text = root.findViewById(R.id.num_5);
        key6Text = root.findViewById(R.id.num_6);
        key7Text = root.findViewById(R.id.num_7);
        key8Text = root.findViewById(R.id.num_8);
        key9Text = root.findViewById(R.id.num_9);
        keyAText = root.findViewById(R.id.num_a);
        keyBText = root.findViewById(R.id.num_b);
        keyCText = root.findViewById(R.id.num_num_c);
        keyDText = root.findViewById(R.id.num_d);
        keyEText = root.findViewById(R.id.num_e);
        keyFText = root.findViewById(R.id.num_f);

        // Every key routes through onClick, which maps the view id to the string passed to
        // onKeyPressed.
        key7Text.setOnClickListener(this);
        key8Text.setOnClickListener(this);
        key9Text.setOnClickListener(this);
        keyFText.setOnClickListener(this);
        root.findViewById(R.id.num_c).setOnClickListener(this);
        key4Text.setOnClickListener(this);
        key5Text.setOnClickListener(this);
        key6Text.setOnClickListener(this);
        keyEText.setOnClickListener(this);
        root.findViewById(R.id.num_1).setOnClickListener(this);
        key2Text.setOnClickListener(this);
        key3Text.setOnClickListener(this);
        keyDText.setOnClickListener(this);
        root.findViewById(R.id.num_0).setOnClickListener(this);
        keyAText.setOnClickListener(this);
        keyBText.setOnClickListener(this);
        keyCText.setOnClickListener(this);
        root.findViewById(R.id.num_del).setOnClickListener(this);

        inputUnitText.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        outputUpText.setOnClickListener(this);
        softFoldButton.setOnClickListener(this);
        softUnfoldButton.setOnClickListener(this);
        // Tapping the field brings the keypad back through onClick. Focus is requested so the
        // cursor shows even though the system keyboard is suppressed below.
        inputField.setOnClickListener(this);
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.requestFocus();
        // A TextWatcher is also notified of every setText made by onKeyPressed and onItemClick,
        // not only of typed edits.
        inputField.addTextChangedListener(new KeyTextWatcher(this));
        // 禁止蹦出软键盘
        Class<EditText> cls = EditText.class;
        Method setShowSoftInputOnFocus;
        // Any exception from the lookup or the invoke is swallowed, so the view is still returned;
        // in that case focusing the field may bring up the system keyboard alongside the in-app
        // keypad.
        try {
            setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(inputField, false);
        } catch (Exception e) {

        }
        // Both unit selector rows open the same pickers as the input and output labels.
        root.findViewById(R.id.unit_select_1).setOnClickListener(this);
        root.findViewById(R.id.unit_select_2).setOnClickListener(this);

        // 设置recyclerView
        unitList.setLayoutManager(new LinearLayoutManager(getContext()));

        // 设置Fragment对象中的一些成员变量
        Context context = getContext();
        if (context != null) {
            // Saved indices are keyed by category. For example, with categoryId "x" the keys are
            // "inputPositionx" and "targetPositionx". Without a saved value the input unit is
            // index 0 and the target is index 1.
            prefs = context.getSharedPreferences("unit", Context.MODE_PRIVATE);
            inputPosition = prefs.getInt("inputPosition" + categoryId, 0);
            targetPosition = prefs.getInt("targetPosition" + categoryId, 1);
        } else {
            // The same defaults apply without a context, and prefs stays null, so onItemClick
            // skips saving.
            inputPosition = 0;
            targetPosition = 1;
        }

        // 初始化小键盘的颜色
        updateKeyColors(inputPosition);

        // These lookups need unitNames to hold at least targetPosition + 1 entries; with the
        // defaults that is two.
        inputUnitText.setText(unitNames[inputPosition]);
        inputUnitValueText.setText(unitNames[inputPosition]);
        outputUpText.setText(unitNames[targetPosition]);
        outputDownText.setText(unitNames[targetPosition]);
        // Hints of 1 match the list built below for the value 1, so an empty field reads as
        // converting 1.
        inputField.setHint("1");
        inputValueText.setText("");
        inputValueText.setHint("1");
        resultText.setText("");
        resultText.setHint("1");

        unitItems = new ArrayList<>();
        unitAdapter = new UnitConversionAdapter(getContext(), unitItems);
        // The list is filled for the value 1 before the adapter is attached, so the first layout
        // already has rows.
        updateResultList("1", unitItems, inputPosition, unitNames);
        unitList.setAdapter(unitAdapter);
        // The button that restores the keypad starts hidden; onClick shows it only after the
        // keypad has been hidden.
        softFoldButton.setVisibility(View.INVISIBLE);


        // Lets long numbers scroll inside these views instead of being cut off.
        resultText.setMovementMethod(ScrollingMovementMethod.getInstance());
        inputValueText.setMovementMethod(ScrollingMovementMethod.getInstance());
        inputField.setMovementMethod(ScrollingMovementMethod.getInstance());
        return root;
    }

    @Override
    public void onClick(View v) {
        // Picks the action by view id; any id not listed here is ignored.
        switch (v.getId()) {
            case R.id.input:
                // If the keypad is hidden, tapping the field shows it again and hides the restore
                // button. In both branches the cursor goes to the end, which is where onKeyPressed
                // appends and deletes.
                if(softKeyboard.getVisibility()==View.INVISIBLE) {
                    Animation softKeyUnfoldAnim = AnimationUtils.loadAnimation(getContext(), R.anim.soft_key_unfold);
                    softKeyboard.setVisibility(View.VISIBLE);
                    softKeyboard.startAnimation(softKeyUnfoldAnim);
                    softFoldButton.setVisibility(View.INVISIBLE);
                    inputField.setSelection(inputField.getText().length());
                } else {
                    inputField.setSelection(inputField.getText().length());
                }
                    break;
            case R.id.num_0:
                onKeyPressed("0");
                break;
            case R.id.num_1:
                onKeyPressed("1");break;
            case R.id.num_2:
                onKeyPressed("2");
                break;
            case R.id.num_3:
                onKeyPressed("3");
                break;
            case R.id.num_4:
                onKeyPressed("4");
                break;
            case R.id.num_5:
                onKeyPressed("5");
                break;
            case R.id.num_6:
                onKeyPressed("6");
                break;
            case R.id.num_7:
                onKeyPressed("7");
                break;
            case R.id.num_8:
                onKeyPressed("8");
                break;
            case R.id.num_9:
                onKeyPressed("9");
                break;
            case R.id.num_a:
                onKeyPressed("A");
                break;
            case R.id.num_b:
                onKeyPressed("B");
                break;
            // Lowercase c is the clear command in onKeyPressed. It is separate from the uppercase
            // C digit sent by num_num_c below.
            case R.id.num_c:
                onKeyPressed("c");
                break;
            case R.id.num_e:
                onKeyPressed("E");
                break;
            case R.id.num_d:
                onKeyPressed("D");
                break;
            case R.id.num_f:
                onKeyPressed("F");
                break;
            case R.id.num_num_c:
                onKeyPressed("C");
                break;
            case R.id.num_del:
                onKeyPressed("del");
                break;
            // Hides the keypad with the fold animation and fades in the button that restores it.
            case R.id.soft_unfold:
                Animation fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.out_anim);
                Animation softKeyFoldAnim = AnimationUtils.loadAnimation(getContext(), R.anim.soft_key_fold);
                softKeyboard.setVisibility(View.INVISIBLE);
                softKeyboard.startAnimation(softKeyFoldAnim);
                softFoldButton.setVisibility(View.VISIBLE);
                softFoldButton.startAnimation(fadeOutAnim);
                break;
            // Shows the keypad again and hides this button, the reverse of the branch above.
            case R.id.soft_fold:
                Animation softKeyUnfoldAnim = AnimationUtils.loadAnimation(getContext(), R.anim.soft_key_unfold);
                softKeyboard.setVisibility(View.VISIBLE);
                softKeyboard.startAnimation(softKeyUnfoldAnim);
                softFoldButton.setVisibility(View.INVISIBLE);
                break;
            // Swaps the two indices, then reuses onItemClick as an input-unit pick (id 0) of the
            // new input index. That call clears the field, recolours the keys, updates the input
            // labels, rebuilds the list and saves both indices. Example: input 0 and target 3
            // become input 3 and target 0.
            case R.id.switch_btn:
                int oldInputPosition = inputPosition;
                inputPosition = targetPosition;
                targetPosition = oldInputPosition;
                outputUpText.setText(unitNames[targetPosition]);
                outputDownText.setText(unitNames[targetPosition]);
                onItemClick(null, null, inputPosition, 0);
                break;
            case R.id.unit_select_1:
                // The first argument is 0 or 1, the same values onItemClick checks as id to tell
                // an input-unit choice from a target-unit choice.
                showUnitPicker(0, unitNames, this);
                break;
            case R.id.unit_select_2:
                showUnitPicker(1, unitNames, this);
                break;
            case R.id.input_unit:
                showUnitPicker(0, unitNames, this);
                break;
            case R.id.output_unit_up:
                showUnitPicker(1, unitNames, this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The typed number always starts over after a unit change, so old digits are never
        // converted under the new unit.
        inputField.setText("");
        if (id == 0) {
            // Keys are recoloured before the swap check; after a swap, the nested call recolours
            // them again for the final input unit.
            updateKeyColors(position);
            inputValueText.setText("");
            // Example: with input 0 and target 1, choosing 1 as the input swaps to input 1 and
            // target 0, rather than converting a unit to itself.
            if (targetPosition == position) {
                onClick(switchButton);
                return;
            }
            inputPosition = position;
            inputUnitText.setText(unitNames[inputPosition]);
            inputUnitValueText.setText(unitNames[inputPosition]);
        } else if (id == 1) {
            inputValueText.setText("");
            if (inputPosition == position) {
                onClick(switchButton);
                return;
            }
            targetPosition = position;
            outputUpText.setText(unitNames[targetPosition]);
            outputDownText.setText(unitNames[targetPosition]);
        }
        // Both branches reach this point and rebuild the list for the value 1, since the field was
        // just cleared.
        updateResultList("1", unitItems, inputPosition, unitNames);
        resultText.setText("");
        resultText.setHint("1");
        // 刷新列表
        unitAdapter.notifyDataSetChanged();
        // apply writes in the background. prefs is null when no context was available in
        // onCreateView.
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("inputPosition" + categoryId, inputPosition);
            editor.putInt("targetPosition" + categoryId, targetPosition);
            editor.apply();
        }
    }

    // 初始化小键盘颜色
    public final void updateKeyColors(int position) {
        // Reads the theme from the "student_pref" store. Any value other than "dark", including
        // the default "light", counts as day and uses black text.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("student_pref", Context.MODE_PRIVATE);
        String mode = sharedPreferences.getString("theme_type", "light");
        boolean day = !mode.equals("dark");
        // Position 0 enables digits 2–9. Position 1 leaves only 0, 1, clear and delete usable.
        // Position 2 enables 2–7. Position 3 enables 2–9 and A–F. A–F stay disabled for positions
        // 0 to 2.
        switch (position) {
            case 0:
                key2Text.setClickable(true);
                key3Text.setClickable(true);
                key4Text.setClickable(true);
                key5Text.setClickable(true);
                key6Text.setClickable(true);
                key7Text.setClickable(true);
                key8Text.setClickable(true);
                key9Text.setClickable(true);
                keyAText.setClickable(false);
                keyBText.setClickable(false);
                keyCText.setClickable(false);
                keyDText.setClickable(false);
                keyEText.setClickable(false);
                keyFText.setClickable(false);
                if (day) {
                    key2Text.setTextColor(Color.BLACK);
                    key3Text.setTextColor(Color.BLACK);
                    key4Text.setTextColor(Color.BLACK);
                    key5Text.setTextColor(Color.BLACK);
                    key6Text.setTextColor(Color.BLACK);
                    key7Text.setTextColor(Color.BLACK);
                    key8Text.setTextColor(Color.BLACK);
                    key9Text.setTextColor(Color.BLACK);
                } else {
                    key2Text.setTextColor(Color.WHITE);
                    key3Text.setTextColor(Color.WHITE);
                    key4Text.setTextColor(Color.WHITE);
                    key5Text.setTextColor(Color.WHITE);
                    key6Text.setTextColor(Color.WHITE);
                    key7Text.setTextColor(Color.WHITE);
                    key8Text.setTextColor(Color.WHITE);
                    key9Text.setTextColor(Color.WHITE);
                }
                break;
            case 1:
                key2Text.setClickable(false);
                key3Text.setClickable(false);
                key4Text.setClickable(false);
                key5Text.setClickable(false);
                key6Text.setClickable(false);
                key7Text.setClickable(false);
                key8Text.setClickable(false);
                key9Text.setClickable(false);
                keyAText.setClickable(false);
                keyBText.setClickable(false);
                keyCText.setClickable(false);
                keyDText.setClickable(false);
                keyEText.setClickable(false);
                keyFText.setClickable(false);
                if (day) {
                    // The top byte 0x44 is the alpha, so disabled keys are drawn in the theme's
                    // text colour at roughly 27% opacity.
                    key2Text.setTextColor(0x44000000);
                    key3Text.setTextColor(0x44000000);
                    key4Text.setTextColor(0x44000000);
                    key5Text.setTextColor(0x44000000);
                    key6Text.setTextColor(0x44000000);
                    key7Text.setTextColor(0x44000000);
                    key8Text.setTextColor(0x44000000);
                    key9Text.setTextColor(0x44000000);
                } else {
                    key2Text.setTextColor(0x44ffffff);
                    key3Text.setTextColor(0x44ffffff);
                    key4Text.setTextColor(0x44ffffff);
                    key5Text.setTextColor(0x44ffffff);
                    key6Text.setTextColor(0x44ffffff);
                    key7Text.setTextColor(0x44ffffff);
                    key8Text.setTextColor(0x44ffffff);
                    key9Text.setTextColor(0x44ffffff);
                }
                break;
            case 2:
                key2Text.setClickable(true);
                key3Text.setClickable(true);
                key4Text.setClickable(true);
                key5Text.setClickable(true);
                key6Text.setClickable(true);
                key7Text.setClickable(true);
                key8Text.setClickable(false);
                key9Text.setClickable(false);
                keyAText.setClickable(false);
                keyBText.setClickable(false);
                keyCText.setClickable(false);
                keyDText.setClickable(false);
                keyEText.setClickable(false);
                keyFText.setClickable(false);
                if (day) {
                    key2Text.setTextColor(Color.BLACK);
                    key3Text.setTextColor(Color.BLACK);
                    key4Text.setTextColor(Color.BLACK);
                    key5Text.setTextColor(Color.BLACK);
                    key6Text.setTextColor(Color.BLACK);
                    key7Text.setTextColor(Color.BLACK);
                    key8Text.setTextColor(0x44000000);
                    key9Text.setTextColor(0x44000000);
                } else {
                    key2Text.setTextColor(Color.WHITE);
                    key3Text.setTextColor(Color.WHITE);
                    key4Text.setTextColor(Color.WHITE);
                    key5Text.setTextColor(Color.WHITE);
                    key6Text.setTextColor(Color.WHITE);
                    key7Text.setTextColor(Color.WHITE);
                    key8Text.setTextColor(0x44ffffff);
                    key9Text.setTextColor(0x44ffffff);
                }
                break;
            case 3:
                key2Text.setClickable(true);
                key3Text.setClickable(true);
                key4Text.setClickable(true);
                key5Text.setClickable(true);
                key6Text.setClickable(true);
                key7Text.setClickable(true);
                key8Text.setClickable(true);
                key9Text.setClickable(true);
                keyAText.setClickable(true);
                keyBText.setClickable(true);
                keyCText.setClickable(true);
                keyDText.setClickable(true);
                keyEText.setClickable(true);
                keyFText.setClickable(true);
                if (day) {
                    key2Text.setTextColor(Color.BLACK);
                    key3Text.setTextColor(Color.BLACK);
                    key4Text.setTextColor(Color.BLACK);
                    key5Text.setTextColor(Color.BLACK);
                    key6Text.setTextColor(Color.BLACK);
                    key7Text.setTextColor(Color.BLACK);
                    key8Text.setTextColor(Color.BLACK);
                    key9Text.setTextColor(Color.BLACK);
                    keyAText.setTextColor(Color.BLACK);
                    keyBText.setTextColor(Color.BLACK);
                    keyCText.setTextColor(Color.BLACK);
                    keyDText.setTextColor(Color.BLACK);
                    keyEText.setTextColor(Color.BLACK);
                    keyFText.setTextColor(Color.BLACK);
                    // Case 3 returns here and after the night branch, skipping the tail that greys
                    // A–F, because it has just enabled them.
                    return;
                } else {
                    key2Text.setTextColor(Color.WHITE);
                    key3Text.setTextColor(Color.WHITE);
                    key4Text.setTextColor(Color.WHITE);
                    key5Text.setTextColor(Color.WHITE);
                    key6Text.setTextColor(Color.WHITE);
                    key7Text.setTextColor(Color.WHITE);
                    key8Text.setTextColor(Color.WHITE);
                    key9Text.setTextColor(Color.WHITE);
                    keyAText.setTextColor(Color.WHITE);
                    keyBText.setTextColor(Color.WHITE);
                    keyCText.setTextColor(Color.WHITE);
                    keyDText.setTextColor(Color.WHITE);
                    keyEText.setTextColor(Color.WHITE);
                    keyFText.setTextColor(Color.WHITE);
                }
                return;
            // Positions above 3, or negative ones, leave the clickable state and colours from the
            // previous call in place.
            default:
                return;
        }
        // Reached only from cases 0, 1 and 2, which all disable A–F, so those letters are greyed
        // here in one place.
        if (day) {
            keyAText.setTextColor(0x44000000);
            keyBText.setTextColor(0x44000000);
            keyCText.setTextColor(0x44000000);
            keyDText.setTextColor(0x44000000);
            keyEText.setTextColor(0x44000000);
            keyFText.setTextColor(0x44000000);
        } else {
            keyAText.setTextColor(0x44ffffff);
            keyBText.setTextColor(0x44ffffff);
            keyCText.setTextColor(0x44ffffff);
            keyDText.setTextColor(0x44ffffff);
            keyEText.setTextColor(0x44ffffff);
            keyFText.setTextColor(0x44ffffff);
        }
    }

    /**
     * Applies one keypad command to the text: a digit or letter is appended, c clears, and del
     * drops the last character. The field, result text and list are then refreshed from the new
     * text.
     */
    public void onKeyPressed(String key) {
        String currentText = inputField.getText().toString();
        // The length cap applies only to keys that add a character. Example: with
        // maxLengths[inputPosition] of 8 and eight characters typed, pressing 5 shows the toast
        // with the limit 8 and leaves the text unchanged, while del still works.
        if (!(key.equals("c") || key.equals("del")) && currentText.length() >= maxLengths[inputPosition] ) {
            Toast.makeText(getContext(), getString(R.string.unit_tip_1) + maxLengths[inputPosition] + getString(R.string.unit_tip_2), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (key) {
            case "0":
                // A zero on an empty field is ignored, so the number cannot start with 0; other
                // digits have no such check.
                if (TextUtils.isEmpty(currentText)) {
                    return;
                }
                currentText = currentText + "0";
                break;
            case "1":
                currentText = currentText + "1";
                break;
            case "2":
                currentText = currentText + "2";
                break;
            case "3":
                currentText = currentText + "3";
                break;
            case "4":
                currentText = currentText + "4";
                break;
            case "5":
                currentText = currentText + "5";
                break;
            case "6":
                currentText = currentText + "6";
                break;
            case "7":
                currentText = currentText + "7";
                break;
            case "8":
                currentText = currentText + "8";
                break;
            case "9":
                currentText = currentText + "9";
                break;
            case "A":
                currentText = currentText + "A";
                break;
            case "B":
                currentText = currentText + "B";
                break;
            case "C":
                currentText = currentText + "C";
                break;
            case "D":
                currentText = currentText + "D";
                break;
            case "E":
                currentText = currentText + "E";
                break;
            case "F":
                currentText = currentText + "F";
                break;
            case "c":
                // Clear and delete on an empty field return early and leave the views untouched.
                if (TextUtils.isEmpty(currentText)) {
                    return;
                }
                currentText = "";
                break;
            case "del":
                if (TextUtils.isEmpty(currentText)) {
                    return;
                } else {
                    int length = currentText.length();
                    // For example, "1A3" becomes "1A", and a single character becomes empty, which
                    // then restores the hints below.
                    if (length == 1) {
                        currentText = "";
                    } else {
                        currentText = currentText.substring(0, length - 1);
                    }
                }
                break;
        }
        // A key that matches no case leaves the text unchanged, but the field is still rewritten
        // and the results recomputed.
        inputField.setText(currentText);
        // An empty field shows the conversion of the default value 1 through the hints, with no
        // text in the result views.
        if (TextUtils.isEmpty(currentText)) {
            updateResultList("1", unitItems, inputPosition, unitNames);
            resultText.setText("");
            resultText.setHint("1");
            inputValueText.setText("");
            inputValueText.setHint("1");
        } else {
            updateResultList(currentText, unitItems, inputPosition, unitNames);
            // The result comes from the static convert on BaseUnitFragment, given the text and
            // both indices; the list is rebuilt from the same text through updateResultList.
            resultText.setText(BaseUnitFragment.convert(currentText, inputPosition, targetPosition));
            inputValueText.setText(currentText);
        }
        // 刷新列表
        unitAdapter.notifyDataSetChanged();
    }



}
