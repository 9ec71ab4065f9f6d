package app.listener;

import android.view.View;

import app.latex.view.LatexDialog;

import com.zalridor.practice.supercalculatorjava.activity.SplashActivity;

/**
 * On the agreement dialog's accept button, records the acceptance, closes the dialog and moves the
 * splash screen on to the main screen.
 */
public class AgreeClickListener implements View.OnClickListener {
    public final SplashActivity activity;
    public final LatexDialog dialog;
    
    public AgreeClickListener(SplashActivity activity, LatexDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // commit() writes synchronously, so the false flag is on disk before the dialog closes and
        // the app moves on.
        activity.settings.prefs.edit().putBoolean("show_agreement", false)
                .commit();
        dialog.dismiss();
        activity.goToMain();
    }
}
