/*
 * Runs a two-operand mixed-fraction calculator screen. Each operand is typed into three TextViews
 * (whole, numerator, denominator), each with its own keypad, and after each edit refreshExpression
 * rebuilds one expression string and a set of presence flags from those views. Operands use the
 * form "w", "n/d" or "w_n/d", and the operator sits between them as " + ", " S ", " × " or " ÷ ";
 * whether an operator is present decides which operand the keys edit. On equals the flags are
 * checked, the expression is evaluated through AppUtil, saved as a FractionData row, and the
 * result is split back into the result views with a decimal form. A following operator key moves
 * that result into the first operand, and the history popup parses a saved expression back into
 * the fields through showExpression.
 */
package com.zalridor.practice.supercalculatorjava.fragment;

import androidx.appcompat.app.AppCompatActivity;
import app.core.AppUtil;

import android.content.Context;
import android.text.TextUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import app.calc.list.HistoryAdapter;
import app.db.helper.DatabaseHelper;
import app.db.repository.FractionDataManager;
import app.ui.calc.AlphaFadeRunnable;
import app.ui.calc.PopupCloseListener;
import app.ui.calc.HistoryClearListener;
import app.ui.calc.FractionDateComparator;
import app.ui.calc.HistoryItemListener;
import app.ui.calc.HistoryPopup;
import app.ui.calc.FractionCallback;
import app.ui.calc.PopupDismissListener;
import app.ui.calc.PopupDismissClickListener;
import app.ui.calc.StepPopup;
import app.settings.AppSettings;
import app.ui.calc.FractionResultRunnable;
import com.j256.ormlite.dao.Dao;

import com.zalridor.practice.supercalculatorjava.sql.bean.FractionData;
import com.zalridor.practice.supercalculatorjava.util.MyApplication;
import com.ffhbjccfp.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Works as a key-driven state machine. onClick changes the TextViews, and refreshExpression then
 * derives expression and the has* flags from them, so the handlers read the flags as they stood
 * after the previous refresh.
 */
public class FractionFragment extends AppCompatActivity {

    /**
     * Found in onCreate inside the include_1 layout, by the ids tv_1, tv_2 and tv_3; the second
     * and result rows come from include_2 and include_3 the same way.
     */
    public TextView firstWhole, firstNumerator, firstDenominator;
    public TextView secondWhole, secondNumerator, secondDenominator;
    public TextView resultWhole, resultNumerator, resultDenominator;

    public TextView  add_tv;
    public TextView  sub_tv;
    public TextView  mult_tv;
    public TextView  div_tv;

    public TextView  btnAS;

    public TextView  btn9;
    public TextView  btn8;
    public TextView  btn7;
    public TextView  btn6;
    public TextView  btn5;
    public TextView  btn4;
    public TextView  btn3;
    public TextView  btn2;
    public TextView  btn1;
    public TextView  btnC;
    public TextView  btn0;
    public LinearLayout btnD;
    public ImageView numDel;
    public TextView  btnEqual;

    public TextView  den9;
    public TextView  den8;
    public TextView  den7;
    public TextView  den6;
    public TextView  den5;
    public TextView  den4;
    public TextView  den3;
    public TextView  den2;
    public TextView  den1;
    public TextView  den0;
    public ImageView denDel;

    public TextView  num9;
    public TextView  num8;
    public TextView  num7;
    public TextView  num6;
    public TextView  num5;
    public TextView  num4;
    public TextView  num3;
    public TextView  num2;
    public TextView  num1;
    public TextView  num0;

    public FrameLayout    status_bar;
    public FrameLayout    guide_status_bar;
    /**
     * Shown at startup while the "fraction_guide" preference is true, and hidden for good once it
     * is tapped.
     */
    public LinearLayout   fractionGuideLayout;

    /**
     * Supplies the theme type, the vibration setting and the prefs that hold the guide flag.
     */
    public AppSettings         appSettings;
    public Vibrator            vibrator;
    /**
     * tvSymbol holds the operator with spaces around it, such as " + ", and refreshExpression
     * reads it back; tvResult shows the decimal form in parentheses; tvInitNum shows "0" only
     * while nothing is typed; tvEqual shows " = " once a result is on screen.
     */
    public TextView tvSymbol, tvResult, tvInitNum, tvEqual;
    /**
     * Visible only after an evaluation that left entries in stepList; refreshExpression and
     * clearAllFields hide it.
     */
    public ImageView    ivStep;
    public LinearLayout inputLayout;
    /**
     * Scrolled to its right edge after each refresh, so the newest input stays in view.
     */
    public HorizontalScrollView horizontalScrollView;
    /**
     * expression is rebuilt from the views on each refresh. result is set by the equals key and
     * emptied by refreshExpression and loadResultIntoFields.
     */
    public String      result, expression;
    /**
     * True from a successful equals until the next key. Digit keys then start a new expression,
     * while operator keys carry the result forward as the first operand.
     */
    public boolean resultShown = false;
    /**
     * Filled by AppUtil during evaluation and passed to StepPopup; cleared at the start of each
     * equals evaluation.
     */
    public List<String> stepList = new ArrayList<>();
    public boolean positive = true;  // 用于记录有理数的正负性, true: 正数 false: 负数
    /**
     * Time in milliseconds of the last step-button press that was accepted, used for a one-second
     * debounce.
     */
    public long lastStepClickTime = 0;
    public boolean vibrateEnabled = true;

    /**
     * Each flag is true when its TextView had text at the last refreshExpression call. A handler
     * that edits a view and reads a flag before refreshing sees the old state.
     */
    public boolean hasFirstWhole, hasFirstNumerator, hasFirstDenominator;
    public boolean hasSecondWhole, hasSecondNumerator, hasSecondDenominator;
    /**
     * True when tvSymbol is non-empty, meaning a second operand is being entered.
     */
    public boolean hasOperator;

    /**
     * Sets up the status bar from the theme before the layout is inflated, then binds the nine
     * operand views from the three included rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSettings = new AppSettings(this);
        // Passes true to AppUtil.setStatusBar for the "light" theme and false for any other.
        if (appSettings.getThemeType().equals("light"))
            AppUtil.setStatusBar(this, 0, true);
        else
            AppUtil.setStatusBar(this, 0, false);
        setContentView(R.layout.fragment_fraction);
        // Must come after setContentView, because binding works on the inflated view tree.
        ButterKnife.bind(this);
        vibrateEnabled = appSettings.isShakeEnabled();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The three includes reuse one layout, so the ids tv_1 to tv_3 repeat; each lookup has to
        // be scoped to its include, or the top-level search would return the same view for every
        // row.
        RelativeLayout include_first_number = findViewById(R.id.include_1);
        RelativeLayout include_second_number = findViewById(R.id.include_2);
        RelativeLayout include_third_number = findViewById(R.id.include_3);
        firstWhole = include_first_number.findViewById(R.id.tv_1);
        firstNumerator = include_first_number.findViewById(R.id.tv_2);
        firstDenominator = include_first_number.findViewById(R.id.tv_3);
        secondWhole = include_second_number.findViewById(R.id.tv_1);
        secondNumerator = include_second_number.findViewById(R.id.tv_2);
        secondDenominator = include_second_number.findViewById(R.id.tv_3);
        resultWhole = include_third_number.findViewById(R.id.tv_1);
        resultNumerator = include_third_number.findViewById(R.id.tv_2);
        resultDenominator = include_third_number.findViewById(R.id.tv_3);
        // Defaults to true, so the guide shows on first launch until it is dismissed.
        fractionGuideLayout.setVisibility(appSettings.prefs.getBoolean("fraction_guide", true) ? View.VISIBLE : View.GONE);
    }

    /**
     * Dispatches every key by view id. The editing keys end with refreshExpression, so expression
     * and the flags match the views again before the next key.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAS:
                if(vibrateEnabled){
                    vibrator.vibrate(50L);
                }
                // With nothing typed there is no operand whose sign could be toggled.
                if (TextUtils.isEmpty(expression))
                    return;
                // The flag is read from the field being toggled: a field that has a minus becomes
                // positive, any other gets one.
                // In Java, | binds tighter than &&, so this reads as "not empty and (any operator
                // present)". The same test appears in every handler that picks between the two
                // operands.
                if (!TextUtils.isEmpty(expression) && expression.contains("+") | expression.contains("S") | expression.contains("×") | expression.contains("÷")) {
                    // Example: "-3" gives positive = true and becomes "3", while "3" gives false
                    // and becomes "-3". The replace removes every minus in the field, not only the
                    // leading one.
                    positive = secondWhole.getText().toString().startsWith("-");
                    if (!positive)
                        secondWhole.setText("-" + secondWhole.getText().toString());
                    else
                        secondWhole.setText(secondWhole.getText().toString().replace("-", ""));
                } else {
                    positive = firstWhole.getText().toString().startsWith("-");
                    if (!positive)
                        firstWhole.setText("-" + firstWhole.getText().toString());
                    else
                        firstWhole.setText(firstWhole.getText().toString().replace("-", ""));
                }
                refreshExpression();
                break;
            // Keys 0 to 9 edit the whole-number field of the operand currently being entered.
            case R.id.btn0:
                appendWholeDigit(0);
                break;
            case R.id.btn1:
                appendWholeDigit(1);
                break;
            case R.id.btn2:
                appendWholeDigit(2);
                break;
            case R.id.btn3:
                appendWholeDigit(3);
                break;
            case R.id.btn4:
                appendWholeDigit(4);
                break;
            case R.id.btn5:
                appendWholeDigit(5);
                break;
            case R.id.btn6:
                appendWholeDigit(6);
                break;
            case R.id.btn7:
                appendWholeDigit(7);
                break;
            case R.id.btn8:
                appendWholeDigit(8);
                break;
            case R.id.btn9:
                appendWholeDigit(9);
                break;
            case R.id.btnAdd:
                if(vibrateEnabled){
                    vibrator.vibrate(50L);
                }
                // Lets an operator through only when the first operand is a whole number alone, a
                // fraction with both parts, or a whole number with both fraction parts. For
                // example, a numerator without a denominator and no whole number meets the first
                // clause and returns.
                if ((!hasFirstWhole && (!hasFirstNumerator || !hasFirstDenominator)) || (hasFirstWhole && (hasFirstNumerator && !hasFirstDenominator || !hasFirstNumerator && hasFirstDenominator)))
                    return;
                // The second operand starts positive.
                positive = true;
                // After a result, clearAllFields empties the views but leaves the result string,
                // so loadResultIntoFields can still copy it into the first operand; a result "1/2"
                // becomes numerator 1 and denominator 2, followed by " + ".
                if (resultShown) {
                    resultShown = false;
                    clearAllFields();
                    loadResultIntoFields();
                } else if (TextUtils.isEmpty(expression))
                    return;
                // A second operator key before any second operand just replaces the symbol. Once
                // refreshExpression puts the operator into expression, the digit keys switch to
                // the second operand.
                tvSymbol.setText("" + " + ");
                refreshExpression();
                break;
            // Backspace for the whole-number field. Right after a result it clears everything
            // instead of editing.
            case R.id.btnD:
                if(vibrateEnabled){
                    vibrator.vibrate(50L);
                }
                if (resultShown) {
                    resultShown = false;
                    clearAllFields();
                } else {
                    // Trims the last character of the whole-number field of the operand being
                    // entered, and does nothing if that field is empty.
                    if (!TextUtils.isEmpty(expression) && expression.contains("+") | expression.contains("S") | expression.contains("×") | expression.contains("÷")) {
                        String mSecondWhole = secondWhole.getText().toString();
                        if (!TextUtils.isEmpty(mSecondWhole)) {
                            mSecondWhole = mSecondWhole.substring(0, mSecondWhole.length() - 1);
                            secondWhole.setText(mSecondWhole);
                        }
                    } else {
                        String mFirstWhole = firstWhole.getText().toString();
                        if (!TextUtils.isEmpty(mFirstWhole)) {
                            mFirstWhole = mFirstWhole.substring(0, mFirstWhole.length() - 1);
                            firstWhole.setText(mFirstWhole);
                        }
                    }
                    // Uses the flags from the previous refresh, so the operator goes only on the
                    // press after the second operand becomes empty. With second whole "5", one
                    // press deletes "5", and the next press finds every second-operand flag false
                    // and removes " + ".
                    if (!hasSecondDenominator && !hasSecondWhole && !hasSecondNumerator)
                        tvSymbol.setText("");
                }
                refreshExpression();
                break;
            // Clear key. When any part of the second operand exists it clears only that operand
            // and keeps the operator; the next press, or a press with no second operand, clears
            // every field.
            case R.id.btnC:
                if(vibrateEnabled){
                    vibrator.vibrate(50L);
                }
                if (resultShown) {
                    resultShown = false;
                    clearAllFields();
                } else {
                    if (hasSecondWhole || hasSecondNumerator || hasSecondDenominator) {
                        secondWhole.setText("");
                        secondNumerator.setText("");
                        secondDenominator.setText("");
                    } else
                        clearAllFields();
                }
                refreshExpression();
                break;
            // Same checks as addition. The " - " shown here becomes " S " in expression through
            // refreshExpression.
            case R.id.btnSub:
                if(vibrateEnabled){
                    vibrator.vibrate(50L);
                }
                if ((!hasFirstWhole && (!hasFirstNumerator || !hasFirstDenominator)) || (hasFirstWhole && (hasFirstNumerator && !hasFirstDenominator || !hasFirstNumerator && hasFirstDenominator)))
                    return;
                positive = true;
                if (resultShown) {
                    resultShown = false;
                    clearAllFields();
                    loadResultIntoFields();
                } else if (TextUtils.isEmpty(expression))
                    return;
                tvSymbol.setText("" + " - ");
                refreshExpression();
                break;
            // Keys Z0 to Z9 edit the numerator of the operand being entered.
            case R.id.btnZ0:
                appendNumeratorDigit(0);
                break;
            case R.id.btnZ1:
                appendNumeratorDigit(1);
                break;
            case R.id.btnZ2:
                appendNumeratorDigit(2);
                break;
            case R.id.btnZ3:
                appendNumeratorDigit(3);
                break;
            case R.id.btnZ4:
                appendNumeratorDigit(4);
                break;
            case R.id.btnZ5:
                appendNumeratorDigit(5);
                break;
            case R.id.btnZ6:
                appendNumeratorDigit(6);
                break;
            case R.id.btnZ7:
                appendNumeratorDigit(7);
                break;
            case R.id.btnZ8:
                appendNumeratorDigit(8);
                break;
            case R.id.btnZ9:
                appendNumeratorDigit(9);
                break;
            // Backspace for the numerator. When the numerator is already empty it trims the
            // whole-number field of the same operand instead.
            case R.id.btnZD:
                if(vibrateEnabled){
                    vibrator.vibrate(50L);
                }
                if (resultShown) {
                    resultShown = false;
                    clearAllFields();
                } else {
                    if (!TextUtils.isEmpty(expression) && expression.contains("+") | expression.contains("S") | expression.contains("×") | expression.contains("÷")) {
                        String mSecondNumerator = secondNumerator.getText().toString();
                        if (!TextUtils.isEmpty(mSecondNumerator)) {
                            mSecondNumerator = mSecondNumerator.substring(0, mSecondNumerator.length() - 1);
                            secondNumerator.setText(mSecondNumerator);
                        } else {
                            String mSecondWhole = secondWhole.getText().toString();
                            if (!TextUtils.isEmpty(mSecondWhole)) {
                                mSecondWhole = mSecondWhole.substring(0, mSecondWhole.length() - 1);
                                secondWhole.setText(mSecondWhole);
                            }
                        }
                    } else {
                        String mFirstNumerator = firstNumerator.getText().toString();
                        if (!TextUtils.isEmpty(mFirstNumerator)) {
                            mFirstNumerator = mFirstNumerator.substring(0, mFirstNumerator.length() - 1);
                            firstNumerator.setText(mFirstNumerator);
                        } else {
                            String mFirstWhole = firstWhole.getText().toString();
                            if (!TextUtils.isEmpty(mFirstWhole)) {
                                mFirstWhole = mFirstWhole.substring(0, mFirstWhole.length() - 1);
                                firstWhole.setText(mFirstWhole);
                            }
                        }
                    }
                    if (!hasSecondDenominator && !hasSecondWhole && !hasSecondNumerator)
                        tvSymbol.setText("");
                }
                refreshExpression();
                break;
            // Backspace for the denominator. When the denominator is empty it falls back to the
            // whole-number field, not to the numerator.
            case R.id.btnMD:
                if(vibrateEnabled){
                    vibrator.vibrate(50L);
                }
                if (resultShown) {
                    resultShown = false;
                    clearAllFields();
                } else {
                    if (!TextUtils.isEmpty(expression) && expression.contains("+") | expression.contains("S") | expression.contains("×") | expression.contains("÷")) {
                        String mSecondDenominator = secondDenominator.getText().toString();
                        if (!TextUtils.isEmpty(mSecondDenominator)) {
                            mSecondDenominator = mSecondDenominator.substring(0, mSecondDenominator.length() - 1);
                            secondDenominator.setText(mSecondDenominator);
                        } else {
                            String mSecondWhole = secondWhole.getText().toString();
                            if (!TextUtils.isEmpty(mSecondWhole)) {
                                mSecondWhole = mSecondWhole.substring(0, mSecondWhole.length() - 1);
                                secondWhole.setText(mSecondWhole);
                            }
                        }
                    } else {
                        String mFirstDenominator = firstDenominator.getText().toString();
                        if (!TextUtils.isEmpty(mFirstDenominator)) {
                            mFirstDenominator = mFirstDenominator.substring(0, mFirstDenominator.length() - 1);
                            firstDenominator.setText(mFirstDenominator);
                        } else {
                            String mFirstWhole = firstWhole.getText().toString();
                            if (!TextUtils.isEmpty(mFirstWhole)) {
                                mFirstWhole = mFirstWhole.substring(0, mFirstWhole.length() - 1);
                                firstWhole.setText(mFirstWhole);
                            }
                        }
                    }
                    if (!hasSecondDenominator && !hasSecondWhole && !hasSecondNumerator)
                        tvSymbol.setText("");
                }
                refreshExpression();
                break;
            // Keys M0 to M9 edit the denominator of the operand being entered.
            case R.id.btnM0:
                appendDenominatorDigit(0);
                break;
            case R.id.btnM1:
                appendDenominatorDigit(1);
                break;
            case R.id.btnM2:
                appendDenominatorDigit(2);
                break;
            case R.id.btnM3:
                appendDenominatorDigit(3);
                break;
            case R.id.btnM4:
                appendDenominatorDigit(4);
                break;
            case R.id.btnM5:
                appendDenominatorDigit(5);
                break;
            case R.id.btnM6:
                appendDenominatorDigit(6);
                break;
            case R.id.btnM7:
                appendDenominatorDigit(7);
                break;
            case R.id.btnM8:
                appendDenominatorDigit(8);
                break;
            case R.id.btnM9:
                appendDenominatorDigit(9);
                break;
            // Same checks and result carry-over as addition, with the symbol " × ".
            case R.id.btnMult:
                if(vibrateEnabled){
                    vibrator.vibrate(50L);
                }
                if ((!hasFirstWhole && (!hasFirstNumerator || !hasFirstDenominator)) || (hasFirstWhole && (hasFirstNumerator && !hasFirstDenominator || !hasFirstNumerator && hasFirstDenominator)))
                    return;
                positive = true;
                if (resultShown) {
                    resultShown = false;
                    clearAllFields();
                    loadResultIntoFields();
                } else if (TextUtils.isEmpty(expression))
                    return;
                tvSymbol.setText("" + " × ");
                refreshExpression();
                break;
            // Same checks and result carry-over as addition, with the symbol " ÷ ".
            case R.id.btnDiv:
                if(vibrateEnabled){
                    vibrator.vibrate(50L);
                }
                if ((!hasFirstWhole && (!hasFirstNumerator || !hasFirstDenominator)) || (hasFirstWhole && (hasFirstNumerator && !hasFirstDenominator || !hasFirstNumerator && hasFirstDenominator)))
                    return;
                positive = true;
                if (resultShown) {
                    resultShown = false;
                    clearAllFields();
                    loadResultIntoFields();
                } else if (TextUtils.isEmpty(expression))
                    return;
                tvSymbol.setText("" + " ÷ ");
                refreshExpression();
                break;
            // Equals key: validates the current expression, evaluates it, saves it, and shows the
            // result.
            case R.id.btn_equal_layout:
                if(vibrateEnabled){
                    vibrator.vibrate(50L);
                }
                // Returns without a message when the first operand is neither a whole number nor a
                // complete fraction, or when an operator is set and the second operand has no
                // whole number and lacks either fraction part.
                if ((!hasFirstWhole && (!hasFirstNumerator || !hasFirstDenominator)) || (hasOperator && (!hasSecondWhole && (!hasSecondDenominator || !hasSecondNumerator))))
                    return;
                if (!TextUtils.isEmpty(expression)) {
                    // Shows the "invalid expression" toast when either operand has a numerator
                    // without a denominator or the reverse. For example, first whole 3 with
                    // numerator 1 passes the check above but fails here.
                    if (!((hasFirstNumerator && !hasFirstDenominator) | (!hasFirstNumerator && hasFirstDenominator)) && !((hasSecondNumerator && !hasSecondDenominator) | (!hasSecondNumerator && hasSecondDenominator)) && ((!hasFirstWhole && (!hasFirstNumerator || !hasFirstDenominator)) || !hasOperator || hasSecondWhole || hasSecondNumerator || hasSecondDenominator)) {
                        // Cleared so steps left from an earlier evaluation can't show up with this
                        // result.
                        stepList.clear();
                        result = expression;
                        // Expressions shorter than three characters are taken as the result itself
                        if (expression.length() >= 3) {
                            // indexOf below 1 covers both an absent space and one at index 0: a
                            // single operand, whose result and steps come from
                            // AppUtil.simplifyFraction.
                            if (expression.indexOf(" ") < 1) {
                                result = AppUtil.simplifyFraction(expression, stepList);
                            } else if (!expression.contains("/") && !expression.contains("_")) {
                                String mLeftString = expression.substring(0, expression.indexOf(" "));
                                String symbolString = expression.substring(expression.indexOf(" ") + 1, expression.indexOf(" ") + 2);
                                String mRightString = expression.substring(expression.indexOf(" ") + 3, expression.length());
                                // An operand that is only a minus sign can't be parsed, so it
                                // makes the expression invalid.
                                if (mLeftString.equals("-") || mRightString.equals("-")) {
                                    result = null;
                                } else {
                                    // An operand too long for a long is an invalid expression too.
                                    try {
                                        result = AppUtil.calculateIntegers(Long.parseLong(mLeftString), Long.parseLong(mRightString), symbolString);
                                    } catch (NumberFormatException e) {
                                        result = null;
                                    }
                                }
                            } else {
                                if (!expression.contains("_") && !expression.contains("_")) {
                                    expression.contains("/");
                                }
                                // When any operand has a fraction part, the whole expression goes
                                // to calculateFractions, which also records steps in stepList.
                                result = AppUtil.calculateFractions(expression, stepList);
                            }
                        }
                        // A null or empty result shows the toast and returns before anything is
                        // saved, so resultShown stays false.
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(this, "表达式不正确", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        Toast.makeText(this, "表达式不正确", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else
                    return;

                // Each successful evaluation is stored with its expression, result and the current
                // time in milliseconds; the history popup later sorts these rows with
                // FractionDateComparator.
                Dao fractionDao = null;
                try {
                    fractionDao = DatabaseHelper.getInstance(this).getDao(FractionData.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                FractionData data = new FractionData();
                data.setExpression(expression);
                data.setResult(result);
                data.setCreateTime(Calendar.getInstance().getTimeInMillis());
                try {
                    fractionDao.create(data);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The integer path never passes stepList to AppUtil, so after it the cleared list
                // keeps the step icon hidden.
                if (stepList != null && stepList.size() > 0) {
                    ivStep.setVisibility(View.VISIBLE);
                } else {
                    ivStep.setVisibility(View.GONE);
                }
                // Marks the result as shown, so the next key either starts over or, for an
                // operator, carries the result forward.
                resultShown = true;
                tvEqual.setText(" = ");
                // The decimal-place count from the application is passed to AppUtil.divide for the
                // decimal shown in tvResult.
                int limit_count = MyApplication.instance.getDecimalPlaces();

                // The result uses the operand form. A "w_" result with no slash fills only the
                // whole-number view and sets no decimal here.
                if (!result.contains("/") && result.contains("_")) {
                    String mResult_whole = result.substring(0, result.indexOf("_"));
                    resultWhole.setText(mResult_whole);
                } else if (result.contains("/") && !result.contains("_")) {
                    String mResult_topRight = result.substring(0, result.indexOf("/"));
                    String mResult_bottomRight = result.substring(result.indexOf("/") + 1, result.length());
                    resultNumerator.setText(mResult_topRight);
                    resultDenominator.setText(mResult_bottomRight);
                    long right_value = Long.valueOf(mResult_topRight);
                    long knowledge_value = Long.valueOf(mResult_bottomRight);
                    tvResult.setText(new StringBuilder().append("(").append(AppUtil.divide((double) right_value, (double) knowledge_value, limit_count)).append(")").toString());
                } else if (result.contains("/") && result.contains("_")) {
                    String mResult_whole = result.substring(0, result.indexOf("_"));
                    String mResult_topRight = result.substring(result.indexOf("_") + 1, result.indexOf("/"));
                    String mResult_bottomRight = result.substring(result.indexOf("/") + 1, result.length());
                    resultNumerator.setText(mResult_topRight);
                    resultDenominator.setText(mResult_bottomRight);
                    long right_value = Long.valueOf(mResult_topRight);
                    long knowledge_value = Long.valueOf(mResult_bottomRight);
                    if (mResult_whole.equals("-")) {
                        resultWhole.setText("-");
                        tvResult.setText(new StringBuilder().append("(-").append(AppUtil.divide((double) right_value, (double) knowledge_value, limit_count)).append(")").toString());
                    } else if (mResult_whole.contains("-")) {
                        resultWhole.setText(mResult_whole);
                        long left_value = Long.valueOf(mResult_whole);
                        tvResult.setText(new StringBuilder().append("(-").append(AppUtil.divide((double)(Math.abs(left_value) * knowledge_value + right_value), (double) knowledge_value, limit_count)).append(")").toString());
                    } else {
                        resultWhole.setText(mResult_whole);
                        long left_value = Long.valueOf(mResult_whole);
                        tvResult.setText(new StringBuilder().append("(").append(AppUtil.divide((double)(Math.abs(left_value) * knowledge_value + right_value), (double) knowledge_value, limit_count)).append(")").toString());
                    }
                } else if (!result.contains("/") && !result.contains("_")) {
                    resultWhole.setText(result);
                    tvResult.setText(new StringBuilder().append("(").append(result).append(")").toString());
                }
                // Posted to the main thread's queue, so it runs after this click has finished
                // being handled.
                new Handler().post(new FractionResultRunnable(FractionFragment.this));
                break;
            // Opens the history popup. Only picking an item changes the calculator; the close and
            // clear callbacks do nothing here.
            case R.id.calculator_history:
                FractionCallback listener = new FractionCallback() {
                    @Override
                    public void onPopupClosed() {
                    }

                    @Override
                    public void onItemPicked(FractionData record, int index) {
                        String selectedExpression = record.getExpression();
                        // The picked expression is the new input, so typing goes on with it.
                        resultShown = false;
                        showExpression(selectedExpression);
                        refreshExpression();
                    }

                    @Override
                    public void onHistoryCleared() {
                    }
                };
                // HistoryPopup keeps its state in static fields that the listeners below share.
                // The records are reloaded from the database and sorted each time the popup opens.
                HistoryPopup.context = this;
                if (HistoryPopup.records == null)
                    HistoryPopup.records = new ArrayList<>();
                HistoryPopup.records.clear();
                HistoryPopup.dataManager = new FractionDataManager(this);
                HistoryPopup.records.addAll(HistoryPopup.dataManager.loadFractions());
                Collections.sort(HistoryPopup.records, new FractionDateComparator());
                // Re-applies the status bar from "theme_type" in the "student_pref" preferences,
                // defaulting to "light".
                if (this.getSharedPreferences("student_pref", MODE_PRIVATE).getString("theme_type", "light").equals("light"))
                    AppUtil.setStatusBar(this, 0, true);
                else
                    AppUtil.setStatusBar(this, 0, false);
                // Inflated without a parent and shown full width, anchored to the bottom of the
                // window.
                View pop_view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fraction_pop_layout, null);
                HistoryPopup.popupWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                HistoryPopup.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1F3E1F")));
                HistoryPopup.popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                HistoryPopup.popupWindow.showAtLocation(pop_view, Gravity.BOTTOM, 0, 0);
                TextView popBack = pop_view.findViewById(R.id.bt_Back);
                popBack.setOnClickListener(new PopupCloseListener(listener));
                // The alpha starts at 1.0 before AlphaFadeRunnable starts on its own thread.
                HistoryPopup.alpha = 1.0F;
                (new Thread(new AlphaFadeRunnable())).start();
                // The adapter shows the same records list that was just loaded and sorted; item
                // clicks reach the callback through HistoryItemListener.
                HistoryPopup.adapter = new HistoryAdapter(this, HistoryPopup.records);
                HistoryPopup.recyclerView = pop_view.findViewById(R.id.history_recycler_view);
                // An orientation of 1 is LinearLayoutManager.VERTICAL, and false means the list is
                // not reversed.
                HistoryPopup.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
                HistoryPopup.recyclerView.setHasFixedSize(true);
                HistoryPopup.recyclerView.setAdapter(HistoryPopup.adapter);
                HistoryPopup.adapter.listener = new HistoryItemListener(listener);
                TextView popEmpty = pop_view.findViewById(R.id.bt_Empty);
                // The clear button goes through HistoryClearListener to the callback; the
                // background layout and the popup's own dismissal use their own listeners.
                popEmpty.setOnClickListener(new HistoryClearListener(listener));
                RelativeLayout relativeLayout = pop_view.findViewById(R.id.relativeLayout_record);
                relativeLayout.setOnClickListener(new PopupDismissClickListener());
                HistoryPopup.popupWindow.setOnDismissListener(new PopupDismissListener());
                break;
            // Closes this screen.
            case R.id.conversion_return:
                finish();
                break;
            // Hides the guide and stores false, so it stays hidden on later launches.
            case R.id.fraction_guide_layout:
                fractionGuideLayout.setVisibility(View.GONE);
                appSettings.prefs.edit().putBoolean("fraction_guide", false).apply();
                break;
            // A press within 1000 ms of the last accepted one is ignored; presses at 0 ms and 400
            // ms open the step popup only once.
            case R.id.step_bt:
                if (System.currentTimeMillis() - lastStepClickTime < 1000)
                    return;
                lastStepClickTime = System.currentTimeMillis();
                StepPopup.showStepPopup(this, stepList, result, expression);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the operand views and the operator from a stored expression string, using the same
     * split rules as the equals key. It doesn't rebuild expression or the flags.
     */
    public void showExpression(String calExpression) {
        if (TextUtils.isEmpty(calExpression))
            return;
        clearAllFields();
        // No space at index 1 or later means a single operand, which goes only to the
        // first-operand views.
        if (calExpression.indexOf(" ") < 1) {
            if (!calExpression.contains("/") && calExpression.contains("_")) {
                String mLeft_whole = calExpression.substring(0, calExpression.indexOf("_"));
                firstWhole.setText(mLeft_whole);
            } else if (!calExpression.contains("/") | !calExpression.contains("_")) {
                if (calExpression.contains("/") && !calExpression.contains("_")) {
                    String mLeft_topRight = calExpression.substring(0, calExpression.indexOf("/"));
                    calExpression = calExpression.substring(calExpression.indexOf("/") + 1, calExpression.length());
                    firstNumerator.setText(mLeft_topRight);
                    firstDenominator.setText(calExpression);
                } else if (!calExpression.contains("/") && !calExpression.contains("_"))
                    firstWhole.setText(calExpression);
            } else {
                String mLeft_whole = calExpression.substring(0, calExpression.indexOf("_"));
                String mLeft_topRight = calExpression.substring(calExpression.indexOf("_") + 1, calExpression.indexOf("/"));
                calExpression = calExpression.substring(calExpression.indexOf("/") + 1, calExpression.length());
                firstWhole.setText(mLeft_whole);
                firstNumerator.setText(mLeft_topRight);
                firstDenominator.setText(calExpression);
            }
        } else {
            // The symbol is the single character after the first space, and the right operand
            // starts three characters after it, past " S ".
            String mLeftString = calExpression.substring(0, calExpression.indexOf(" "));
            String mRightString = calExpression.substring(calExpression.indexOf(" ") + 3, calExpression.length());
            String symbolString = calExpression.substring(calExpression.indexOf(" ") + 1, calExpression.indexOf(" ") + 2);
            // Shows the stored "S" as " - ": "1/2 S 3" becomes numerator 1 and denominator 2, the
            // symbol " - ", and second whole 3.
            tvSymbol.setText(new StringBuilder(" ").append(symbolString.replace("S", "-")).append(" ").toString());
            if (!mLeftString.contains("/") && mLeftString.contains("_")) {
                String mLeft_whole = mLeftString.substring(0, mLeftString.indexOf("_"));
                firstWhole.setText(mLeft_whole);
            } else if (mLeftString.contains("/") && !mLeftString.contains("_")) {
                String mLeft_topRight = mLeftString.substring(0, mLeftString.indexOf("/"));
                String mLeft_bottomRight = mLeftString.substring(mLeftString.indexOf("/") + 1, mLeftString.length());
                firstNumerator.setText(mLeft_topRight);
                firstDenominator.setText(mLeft_bottomRight);
            } else if (mLeftString.contains("/") && mLeftString.contains("_")) {
                String mLeft_whole = mLeftString.substring(0, mLeftString.indexOf("_"));
                String mLeft_topRight = mLeftString.substring(mLeftString.indexOf("_") + 1, mLeftString.indexOf("/"));
                String mLeft_bottomRight = mLeftString.substring(mLeftString.indexOf("/") + 1, mLeftString.length());
                firstWhole.setText(mLeft_whole);
                firstNumerator.setText(mLeft_topRight);
                firstDenominator.setText(mLeft_bottomRight);
            } else if (!mLeftString.contains("/") && !mLeftString.contains("_")) {
                firstWhole.setText(mLeftString);
            }
            if (!mRightString.contains("/") && mRightString.contains("_")) {
                String mRight_whole = mRightString.substring(0, mRightString.indexOf("_"));
                secondWhole.setText(mRight_whole);
            } else if (mRightString.contains("/") && !mRightString.contains("_")) {
                String mRight_topRight = mRightString.substring(0, mRightString.indexOf("/"));
                String mRight_bottomRight = mRightString.substring(mRightString.indexOf("/") + 1, mRightString.length());
                secondNumerator.setText(mRight_topRight);
                secondDenominator.setText(mRight_bottomRight);
            } else if (mRightString.contains("/") && mRightString.contains("_")) {
                String mRight_whole = mRightString.substring(0, mRightString.indexOf("_"));
                String mRight_topRight = mRightString.substring(mRightString.indexOf("_") + 1, mRightString.indexOf("/"));
                String mRight_bottomRight = mRightString.substring(mRightString.indexOf("/") + 1, mRightString.length());
                secondWhole.setText(mRight_whole);
                secondNumerator.setText(mRight_topRight);
                secondDenominator.setText(mRight_bottomRight);
            } else if (!mRightString.contains("/") && !mRightString.contains("_"))
                secondWhole.setText(mRightString);
        }
    }

    /**
     * Appends a digit to the denominator of the operand being entered, after vibrating if that
     * setting is on.
     */
    public final void appendDenominatorDigit(int digit) {
        if(vibrateEnabled){
            vibrator.vibrate(50L);
        }
        // Emptying expression here makes the operator test below choose the first operand, so a
        // digit typed after a result begins a new calculation.
        if (resultShown){
            expression = "";
            resultShown = false;
            clearAllFields();
        }
        String text;
        if (!TextUtils.isEmpty(expression) && expression.contains("+") | expression.contains("S") | expression.contains("×") | expression.contains("÷")) {
            text = secondDenominator.getText().toString();
            // A zero is ignored while the field is empty, so a denominator can't start with 0;
            // refreshExpression runs only when a digit was actually added.
            if (digit != 0 || !TextUtils.isEmpty(text)) {
                secondDenominator.setText(text + digit);
                refreshExpression();
            }
        } else {
            text = firstDenominator.getText().toString();
            if (digit != 0 || !TextUtils.isEmpty(text)) {
                firstDenominator.setText(text + digit);
                refreshExpression();
            }
        }
    }

    /**
     * Appends a digit to the whole-number field of the operand being entered, starting over after
     * a shown result.
     */
    public final void appendWholeDigit(int digit) {
        if(vibrateEnabled){
            vibrator.vibrate(50L);
        }
        if (resultShown){
            expression = "";
            resultShown = false;
            clearAllFields();
        }
        String text;
        if (!TextUtils.isEmpty(expression) && expression.contains("+") | expression.contains("S") | expression.contains("×") | expression.contains("÷")) {
            text = secondWhole.getText().toString();
            if (digit != 0 || !TextUtils.isEmpty(text)) {
                // Besides leading zeros, a zero right after a lone "-" is ignored, so "-0" can't
                // be formed.
                if (digit == 0 && text.equals("-"))
                    return;
                else
                    secondWhole.setText(text + digit);
                refreshExpression();
            }
        } else {
            text = firstWhole.getText().toString();
            if (digit != 0 || !TextUtils.isEmpty(text)) {
                if (digit == 0 && text.equals("-"))
                    return;
                else
                    firstWhole.setText(text + digit);
                refreshExpression();
            }
        }
    }

    /**
     * Appends a digit to the numerator of the operand being entered, with the same start-over and
     * leading-zero rules as the denominator keys.
     */
    public final void appendNumeratorDigit(int digit) {
        if(vibrateEnabled){
            vibrator.vibrate(50L);
        }
        if (resultShown){
            expression = "";
            resultShown = false;
            clearAllFields();
        }
        String text;
        if (!TextUtils.isEmpty(expression) && expression.contains("+") | expression.contains("S") | expression.contains("×") | expression.contains("÷")) {
            text = secondNumerator.getText().toString();
            if (digit != 0 || !TextUtils.isEmpty(text)) {
                secondNumerator.setText(text + digit);
                refreshExpression();
            }
        } else {
            text = firstNumerator.getText().toString();
            if (digit != 0 || !TextUtils.isEmpty(text)) {
                firstNumerator.setText(text + digit);
                refreshExpression();
            }
        }
    }

    /**
     * Resets every flag and rebuilds expression from the views, in the order: first whole,
     * numerator, denominator, operator, then the second operand. Whole 1, numerator 2, denominator
     * 3, symbol " - " and second whole 4 give "1_2/3 S 4". It also clears result, the decimal and
     * the step icon, so any edit drops the shown result.
     */
    public void refreshExpression() {
        tvEqual.setText("");
        hasOperator = false;
        hasFirstWhole = false;
        hasFirstNumerator = false;
        hasFirstDenominator = false;
        hasSecondNumerator = false;
        hasSecondDenominator = false;
        hasSecondWhole = false;
        expression = "";
        result = "";
        tvResult.setText("");
        ivStep.setVisibility(View.GONE);
        String mFirstWhole = firstWhole.getText().toString();
        if (!TextUtils.isEmpty(mFirstWhole)) {
            hasFirstWhole = true;
            expression = mFirstWhole;
        }
        String mFirstNumerator = firstNumerator.getText().toString();
        if (!TextUtils.isEmpty(mFirstNumerator)) {
            hasFirstNumerator = true;
            // A numerator with no whole part starts the expression, and "_" is added only to
            // separate it from a whole part.
            expression = hasFirstWhole ? expression + "_" + mFirstNumerator : mFirstNumerator;
        }
        String mFirstDenominator = firstDenominator.getText().toString();
        if (!TextUtils.isEmpty(mFirstDenominator)) {
            hasFirstDenominator = true;
            // "/" is added even when there is no numerator, so a lone denominator 5 gives "/5";
            // the operator and equals checks reject such half-fractions.
            expression += "/" + mFirstDenominator;
        }
        String mSymbol = tvSymbol.getText().toString();
        if (!TextUtils.isEmpty(mSymbol)) {
            hasOperator = true;
            // A minus symbol is stored as " S ", which keeps the operator apart from a leading
            // minus on the second operand; the key handlers test for "S", not "-", to find an
            // operator.
            if(mSymbol.contains("-"))
                mSymbol = " S ";
            expression = expression + mSymbol;
        }
        String mSecondWhole = secondWhole.getText().toString();
        if (!TextUtils.isEmpty(mSecondWhole)) {
            hasSecondWhole = true;
            expression = expression + mSecondWhole;
        }
        String mSecondNumerator = secondNumerator.getText().toString();
        if (!TextUtils.isEmpty(mSecondNumerator)) {
            hasSecondNumerator = true;
            // Without a second whole part the numerator follows the operator directly, since the
            // operator's spaces already separate it.
            expression = hasSecondWhole ? expression + "_" + mSecondNumerator : expression + mSecondNumerator;
        }
        String mSecondDenominator = secondDenominator.getText().toString();
        if (!TextUtils.isEmpty(mSecondDenominator)) {
            hasSecondDenominator = true;
            expression += "/" + mSecondDenominator;
        }
        // The "0" placeholder appears only while nothing is typed.
        tvInitNum.setText(!TextUtils.isEmpty(expression) ? "" : "0");
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                // Posted rather than called directly, so the scroll runs after the current event
                // has finished and the new text is in place.
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Empties the nine operand and result views, the symbol, the equals sign and the decimal. It
     * leaves expression, result, the flags and positive as they were, so callers follow it with
     * refreshExpression or loadResultIntoFields.
     */
    public final void clearAllFields() {
        firstWhole.setText("");
        firstNumerator.setText("");
        firstDenominator.setText("");
        secondWhole.setText("");
        secondNumerator.setText("");
        secondDenominator.setText("");
        resultWhole.setText("");
        resultNumerator.setText("");
        resultDenominator.setText("");
        tvSymbol.setText("");
        tvEqual.setText("");
        ivStep.setVisibility(View.GONE);
        tvResult.setText("");
    }

    /**
     * Copies the last result into the first operand's views, split the same way the equals key
     * splits it for display. An empty result leaves the views untouched.
     */
    public final void loadResultIntoFields() {
        if (TextUtils.isEmpty(result))
            return;
        if (!result.contains("/") && result.contains("_")) {
            String mResult_whole = result.substring(0, result.indexOf("_"));
            firstWhole.setText(mResult_whole);
        } else if (result.contains("/") && !result.contains("_")) {
            String mResult_topRight = result.substring(0, result.indexOf("/"));
            String mResult_bottomRight = result.substring(result.indexOf("/") + 1, result.length());
            firstNumerator.setText(mResult_topRight);
            firstDenominator.setText(mResult_bottomRight);
        } else if (result.contains("/") && result.contains("_")) {
            String mResult_whole = result.substring(0, result.indexOf("_"));
            String mResult_topRight = result.substring(result.indexOf("_") + 1, result.indexOf("/"));
            String mResult_bottomRight = result.substring(result.indexOf("/") + 1, result.length());
            firstWhole.setText(mResult_whole);
            firstNumerator.setText(mResult_topRight);
            firstDenominator.setText(mResult_bottomRight);
        } else if (!result.contains("/") && !result.contains("_")) {
            firstWhole.setText(result);
        }
        // Emptied after copying, so a second call does nothing. Callers rebuild expression through
        // refreshExpression after setting the operator.
        result = "";
    }

}
