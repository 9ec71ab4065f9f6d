package app.listener;


import android.webkit.WebChromeClient;
import android.text.TextUtils;
import android.webkit.WebView;

import app.text.ViewUtils;

import com.zalridor.practice.supercalculatorjava.activity.WebViewActivity;

/**
 * Forwards WebView loading progress to WebViewActivity and uses the page title as a default share
 * text and display title.
 */
public class ChromeClient extends WebChromeClient {
    public final WebViewActivity activity;
    
    public ChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.updateProgress(newProgress);
    }
    
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (activity.shareEnabled) {
            // This only fills the share text when both share fields are still empty. Share text
            // given by the caller is kept, and later titles do not overwrite the first one.
            if (TextUtils.isEmpty(activity.shareContent) && TextUtils.isEmpty(activity.shareTitle)) {
                String prefix = "我正在看【";
                String postfix = "】，分享给你，一起看吧！";
                activity.shareTitle = title;
                activity.shareContent = ViewUtils.concatWithSuffix(prefix, title, postfix);
            }
        }
        // The page title is shown only when the activity was given no title of its own.
        if (TextUtils.isEmpty(activity.title)) {
            activity.displayTitle = title;
            activity.titleView.setText(title);
        }
    }
}
