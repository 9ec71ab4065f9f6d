package app.listener;

import android.view.View;

import app.latex.view.LatexDialog;

import com.zalridor.practice.supercalculatorjava.activity.SplashActivity;

/**
 * On the agreement dialog's decline button, closes the dialog and finishes the splash activity.
 * Nothing is written to preferences.
 */
public class DisagreeClickListener implements View.OnClickListener {
    public final SplashActivity activity;
    public final LatexDialog dialog;
    
    public DisagreeClickListener(SplashActivity activity, LatexDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
