package app.listener;

import android.content.Context;
import android.view.View;

import com.zalridor.practice.supercalculatorjava.activity.SplashActivity;
import com.zalridor.practice.supercalculatorjava.activity.WebViewActivity;

/**
 * Opens the fixed calculator agreement page in a WebViewActivity with an empty title. The
 * SplashActivity argument is not kept; only the context is used.
 */
public class AgreementClickListener implements View.OnClickListener {
    public final Context context;
    
    public AgreementClickListener(SplashActivity activity, Context context) {
        this.context = context;
    }
    
    @Override
    public void onClick(View v) {
        String agreementUrl = "https://legal.example/hybrid/scr/calculator_agreement.html";
        WebViewActivity.start(context, agreementUrl, "");
    }
}
