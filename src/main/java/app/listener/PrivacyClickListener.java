package app.listener;

import app.core.AppUtil;

import android.content.Context;
import android.view.View;

import app.text.ViewUtils;

import com.zalridor.practice.supercalculatorjava.activity.SplashActivity;
import com.zalridor.practice.supercalculatorjava.activity.WebViewActivity;

/**
 * Opens the privacy page in a WebViewActivity. The page URL carries the app's channel meta-data as
 * a query parameter.
 */
public class PrivacyClickListener implements View.OnClickListener {
    public final Context context;
    
    public PrivacyClickListener(SplashActivity activity, Context context) {
        this.context = context;
    }
    
    @Override
    public void onClick(View v) {
        String baseUrl = "https://legal.example/hybrid/scr/calculator_privacy.html?";
        // For channel meta-data "abc", the URL ends
        // "...calculator_privacy.html?source=abc&aidx=22_". A null value is appended as the text
        // "null".
        String url = ViewUtils.newBuilderWith(baseUrl, "source=")
                .append(AppUtil.getMetaData(context, "BaiduMobAd_CHANNEL")).append("&aidx=").append("22_").toString();
        
        WebViewActivity.start(context, url, "");
    }
}
