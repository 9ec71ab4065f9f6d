/*
 * Shows the result of a polynomial operation chosen by the launching intent. Type 4 only sets the
 * combination title and tip. Any other type renders the input expression and its factored form as
 * bitmaps, may start a LoadRunnable thread on the factored text, and sets the decomposition title
 * and tip. The solve button stays hidden until messageHandler receives 1002, and clicking it
 * writes up to four roots from resultList into fixed rows.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import androidx.appcompat.app.AppCompatActivity;
import app.core.AppUtil;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.LoadRunnable;
import app.picker.model.Settings;
import app.render.latex.FormulaRenderer;
import app.util.FormulaManager;
import app.util.ToastUtil;

import com.zalridor.practice.supercalculatorjava.flexiblerichtextview.FlexibleRichTextView;
import com.ffhbjccfp.R;

import java.util.List;

public class FunctionResultActivity extends AppCompatActivity implements View.OnClickListener{
    public String resultText;
    public TextView solveButton;
    // Message 1002 reveals the solve button
    public Handler messageHandler = new Handler(new Handler.Callback() {
        // Returns true for every message, so codes other than 1002 are consumed without effect.
        public boolean handleMessage(Message msg) {
            if (msg.what == 1002) {
                // The click listener is attached only at the same moment the button appears.
                solveButton.setVisibility(View.VISIBLE);
                solveButton.setOnClickListener(FunctionResultActivity.this);
            }
            return true;
        }
    });
    /**
     * onClick reads it without a null check, so it must hold the roots before the solve button can
     * be clicked.
     */
    public List<String> resultList;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SharedPreferences prefs = getSharedPreferences("student_pref", MODE_PRIVATE);
        if (prefs.getString("theme_type", "light").equals("light")) {
            AppUtil.setStatusBar(this, 0, true);
        } else {
            AppUtil.setStatusBar(this, 0, false);
        }
        setContentView(R.layout.activity_function_result);
        solveButton = findViewById(R.id.equation_solve);
        AppUtil.initRenderer(this);
        Intent intent = getIntent();
        // A missing extra gives -1, which takes the decomposition branch like any type other than
        // 4.
        int resultType = intent.getIntExtra("function_result_type", -1);
        // All parentheses are stripped before any processing, e.g. "(x+1)(x-1)" becomes "x+1x-1".
        String expression = intent.getStringExtra("function_result_data").replace("(", "").replace(")", "");
        if (resultType == 4) {
            ((TextView) findViewById(R.id.polynomial_title)).setText(getString(R.string.edit_polynomial_combination));
            String tipText = getString(R.string.edit_polynomial_combination) + getString(R.string.polynomial_result_tip);
            ((TextView) findViewById(R.id.temp_tip)).setText(tipText);
        } else {
            try {
                // explicitProducts runs first and collectTerms runs on its output. An exception
                // here or in rendering skips the rest of the try, but the title and tip below are
                // still set.
                String factored = AppUtil.collectTerms(AppUtil.explicitProducts(expression));
                StringBuilder formulaLatex = new StringBuilder();
                AppUtil.appendFormula(formulaLatex, expression);
                Bitmap formulaBitmap = FormulaRenderer.render(formulaLatex.toString(), 0, 16.0f, 0, 0);
                ((ImageView) findViewById(R.id.polynomial_formula)).setImageBitmap(formulaBitmap);
                StringBuilder resultLatex = new StringBuilder();
                AppUtil.appendFormula(resultLatex, factored);
                Bitmap resultBitmap = FormulaRenderer.render(resultLatex.toString(), 0, 16.0f, 0, 0);
                ((ImageView) findViewById(R.id.polynomial_result)).setImageBitmap(resultBitmap);
                // The check is case-sensitive: the thread starts only when the text holds an
                // uppercase X and no uppercase Y. It receives this activity and the factored text.
                if (!factored.contains("Y") && factored.contains("X")) {
                    new Thread(new LoadRunnable(this,factored)).start();
                }
            } catch (Exception e) {
                String message;
                // TextUtils.isEmpty covers both null and "", so an exception without a message
                // shows the generic decomposition error string.
                if (TextUtils.isEmpty(e.getMessage())) {
                    message = getString(R.string.polynomial_decomposition_error);
                } else {
                    Log.d("zxr", "e.getMessage()" + e.getMessage());
                    message = e.getMessage();
                }
                ToastUtil.showShort(this, message);
            }
            ((TextView) findViewById(R.id.polynomial_title)).setText(getString(R.string.edit_polynomial_decomposition));
            String decompositionTip = getString(R.string.edit_polynomial_decomposition) + getString(R.string.polynomial_result_tip);
            ((TextView) findViewById(R.id.temp_tip)).setText(decompositionTip);
            // Settings.serverForm is true only for the convertToExpression call and is reset to false
            // afterwards.
            Settings.serverForm = true;
            resultText = FunctionSolveActivity.convertToExpression(FormulaManager.getInstance().buildFormulaResult().text, false);
            // A null list skips this step; only a non-null empty list hides the button and shows
            // the tip.
            if (resultList != null && resultList.size() == 0) {
                solveButton.setVisibility(View.INVISIBLE);
                findViewById(R.id.equation_solve_tip).setVisibility(View.VISIBLE);
            }
            resultText = decompositionTip;
            Settings.serverForm = false;
        }
        // Set in both branches, so the return button works whatever the result type.
        findViewById(R.id.function_return).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.equation_solve) {
            if (id == R.id.function_return) {
                onBackPressed();
            }
        } else {
            // The button hides and the tip appears before any roots are written.
            solveButton.setVisibility(View.INVISIBLE);
            findViewById(R.id.equation_solve_tip).setVisibility(View.VISIBLE);
            // Each index writes one labelled row, e.g. ["1","-2"] sets equation_result_1 to "x1 =
            // 1" and equation_result_2 to "x2 = -2". The first row is a FlexibleRichTextView and
            // the rest are plain TextViews.
            for (int i = 0; i < resultList.size(); i++) {
                String text;
                if (i == 0) {
                    text = "x1 = " + resultList.get(0);
                    ((FlexibleRichTextView) findViewById(R.id.equation_result_1)).setText(text);
                } else if (i == 1) {
                    text = "x2 = " + resultList.get(1);
                    ((TextView) findViewById(R.id.equation_result_2)).setText(text);
                } else if (i == 2) {
                    text = "x3 = " + resultList.get(2);
                    ((TextView) findViewById(R.id.equation_result_3)).setText(text);
                } else if (i != 3) {
                    // A fifth or later root ends the handler, so at most four rows are written.
                    return;
                } else {
                    text = "x4 = " + resultList.get(3);
                    ((TextView) findViewById(R.id.equation_result_4)).setText(text);
                }
                Log.d("zxr", "text===" + resultText);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finish comes first, then the transition is overridden, as in the function screen.
        finish();
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }
}
