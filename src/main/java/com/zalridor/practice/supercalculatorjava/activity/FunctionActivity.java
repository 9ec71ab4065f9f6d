/*
 * Shows the current formula as a stack of coloured LaTeX rows on a themed screen. onCreate sets
 * the status bar from the saved theme and makes sure the shared formula paint exists and takes the
 * math colour. It then refreshes every view held by FormulaManager and builds one result, whose
 * text is split into rows. The return button and the back key both close the screen through
 * onBackPressed with the same animation pair.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import androidx.appcompat.app.AppCompatActivity;
import app.core.AppUtil;
import app.util.DrawableUtil;
import androidx.core.content.ContextCompat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import app.latex.view.LatexBaseView;
import app.picker.model.Info;
import app.util.FormulaManager;

import com.zalridor.practice.supercalculatorjava.flexiblerichtextview.FlexibleRichTextView;
import com.zalridor.practice.supercalculatorjava.widget.FunctionView;
import com.ffhbjccfp.R;

import java.util.Map;

public class FunctionActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Row colours are picked by row index modulo the 15 entries, so index 15 wraps back to
     * "#ff2f5a" and index 16 to "#2f5aff".
     */
    public static String[] colorPalette = {
            "#ff2f5a", "#2f5aff", "#2fff5a", "#8cc540", "#009f5d",
            "#019fa0", "#019fde", "#007cdc", "#887ddd", "#cd7bdd",
            "#ff5675", "#ff1244", "#ff8345", "#f8bd0b", "#d1d2d4"
    };
    public LinearLayout formulaLayout;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing theme_type counts as light.
        SharedPreferences prefs = getSharedPreferences("student_pref", MODE_PRIVATE);
        if (prefs.getString("theme_type", "light").equals("light")) {
            AppUtil.setStatusBar(this, 0, true);
        } else {
            AppUtil.setStatusBar(this, 0, false);
        }
        setContentView(R.layout.activity_function);
        AppUtil.initRenderer(this);
        int mathColor = ContextCompat.getColor(this, R.color.latex_math_color);
        // If the call with this activity left formulaPaint null, it is initialised again from
        // AppUtil.rendererContext, because the setColor below needs a non-null paint.
        if (AppUtil.formulaPaint == null) {
            AppUtil.initRenderer(AppUtil.rendererContext);
        }
        AppUtil.formulaPaint.setColor(mathColor);
        FunctionView.setActivity(this);
        findViewById(R.id.function_return).setOnClickListener(this);
        formulaLayout = findViewById(R.id.formula_linear);
        // Every registered formula view is updated before buildFormulaResult runs, so the result
        // is built only after all views have refreshed.
        for (Map.Entry<String, LatexBaseView> entry : FormulaManager.getInstance().formulaViews.entrySet()) {
            entry.getValue().update();
        }
        Info info = FormulaManager.getInstance().buildFormulaResult();
        if (info.valid) {
            // Each ';'-separated piece of the text becomes its own row, and nothing is drawn
            // unless the result is valid.
            String[] split = info.text.split(";");
            for (int i = 0; i < split.length; i++) {
                StringBuilder latexString = new StringBuilder();
                AppUtil.appendFormula(latexString, split[i]);
                Log.d("zxr", "latexString.toString()====" + latexString.toString());
                String formula = latexString.toString();
                // Escape bare percent signs so LaTeX does not treat them as comments
                if (formula.contains("%") && !formula.contains("\\%")) {
                    // This runs only when no "\%" appears anywhere in the row, and then every '%'
                    // is escaped, e.g. "50%" becomes "50\%".
                    formula = formula.replace("%", "\\%");
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The left margin is 30dp, with 4dp above and below and none on the right, each
                // converted to pixels.
                layoutParams.setMargins(DrawableUtil.dpToPx(getBaseContext(), 30.0f), DrawableUtil.dpToPx(getBaseContext(), 4.0f), 0, DrawableUtil.dpToPx(getBaseContext(), 4.0f));
                FlexibleRichTextView flexibleRichTextView = new FlexibleRichTextView(getBaseContext(),false);
                // A formula F on row 0 becomes "[c=#ff2f5a]$${F}$$[/c]", a colour tag around
                // display math.
                flexibleRichTextView.setText("[c=" + colorPalette[i % colorPalette.length] + "]$${" + formula + "}$$[/c]");
                formulaLayout.addView(flexibleRichTextView, layoutParams);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the closing transition uses the enter/exit animations.
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.function_return) {
            // Sends the on-screen return button through the same close-and-animate path as the
            // back key.
            onBackPressed();
        }
    }
}
