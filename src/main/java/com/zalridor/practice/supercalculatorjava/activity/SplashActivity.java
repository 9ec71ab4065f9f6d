/*
 * Shows the splash screen and gates entry to MainActivity on a stored agreement flag. onCreate
 * styles the status bar from the theme stored in the "student_pref" preferences. It then either
 * calls goToMain at once when "show_agreement" is false, or shows a dialog whose four text views
 * hand off to separate listener classes, two of which receive the dialog itself.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import androidx.appcompat.app.AppCompatActivity;
import app.core.AppUtil;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.listener.AgreeClickListener;
import app.listener.AgreementClickListener;
import app.listener.DisagreeClickListener;
import app.listener.PrivacyClickListener;
import app.settings.AppSettings;
import app.latex.view.LatexDialog;

import com.zalridor.practice.supercalculatorjava.MainActivity;
import com.ffhbjccfp.R;

public class SplashActivity extends AppCompatActivity {
    public AppSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the theme straight from preferences rather than through AppSettings, defaulting to
        // "light" when the key is absent.
        SharedPreferences sharedPreferences = getSharedPreferences("student_pref", MODE_PRIVATE);
        String themeType = sharedPreferences.getString("theme_type", "light");
        if (themeType.equals("light")) {
            AppUtil.setStatusBar(this, 0, true);
        } else {
            AppUtil.setStatusBar(this, 0, false);
        }
        setContentView(R.layout.activity_splash);

        settings = new AppSettings(this);
        // The key defaults to true, so the dialog appears whenever it is missing or true; return
        // skips building the dialog.
        if (!settings.prefs.getBoolean("show_agreement", true)) {
            goToMain();
            return;
        }
        final LatexDialog latexDialog = new LatexDialog(this, R.style.customAlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.agreement_dialog_layout, null);
        latexDialog.setContentView(view);
        // Neither outside taps nor the back key dismiss it, so only listener code can close it.
        latexDialog.setCanceledOnTouchOutside(false);
        latexDialog.setCancelable(false);
        ((TextView) view.findViewById(R.id.agreement_text)).setOnClickListener(new AgreementClickListener(this, this));
        ((TextView) view.findViewById(R.id.secret_text)).setOnClickListener(new PrivacyClickListener(this, this));
        ((TextView) view.findViewById(R.id.dialog_ok)).setOnClickListener(new AgreeClickListener(this, latexDialog));
        ((TextView) view.findViewById(R.id.dialog_cancel)).setOnClickListener(new DisagreeClickListener(this, latexDialog));
        latexDialog.show();
    }


    public final void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        // Finishing after starting MainActivity removes the splash from the back stack, so
        // pressing back there does not return here.
        finish();
    }
}
