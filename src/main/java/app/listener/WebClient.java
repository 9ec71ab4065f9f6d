package app.listener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalridor.practice.supercalculatorjava.activity.WebViewActivity;

/**
 * WebViewClient for WebViewActivity. It routes clicked links, swaps between the page and an error
 * layout, cancels pages with SSL errors and tracks the zoom level. The activity's flag field links
 * the error callbacks and onPageFinished: an error sets it, the next onPageFinished reads it to
 * choose the view, then resets it.
 */
public class WebClient extends WebViewClient {
    public final WebViewActivity activity;
    
    public WebClient(WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // If the error callback set flag during this load, the error layout stays shown. Otherwise
        // the WebView is shown. flag is then cleared, so the next load starts without an error.
        activity.progressBar.setVisibility(View.GONE);
        if (!activity.flag) {
            activity.visible = true;
            activity.webView.setVisibility(View.VISIBLE);
            activity.contentLayout.setVisibility(View.GONE);
        } else {
            activity.webView.setVisibility(View.GONE);
            activity.contentLayout.setVisibility(View.VISIBLE);
        }
        activity.flag = false;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A link ending in ".apk" is loaded in the same WebView. Downloads there go to the
        // download listener.
        if (url.endsWith(".apk")) {
            view.loadUrl(url);
            return true;
        } else {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // An http or https link opens a new WebViewActivity when a hit-test result exists,
                // that is, when a tap started the navigation. Without a result, false lets the
                // current WebView load the URL itself.
                activity.enableFlag = true;
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (hitTestResult != null) {
                    hitTestResult.getType();
                    // With sharing on, the new screen also gets sharing and this screen's logo,
                    // with an empty title and share text. ChromeClient then fills these from the
                    // new page's title.
                    if (activity.shareEnabled) {
                        String title = "";
                        String content = "";
                        String logo = activity.shareLogo;
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("KEY_URL", url);
                        intent.putExtra("KEY_TITLE", "");
                        intent.putExtra("KEY_SHARE", true);
                        intent.putExtra("share_title", title);
                        intent.putExtra("share_content", content);
                        intent.putExtra("share_logo", logo);
                        activity.startActivity(intent);
                    } else {
                        WebViewActivity.start(activity, url, "");
                    }
                    return true;
                }
                return false;
            } else {
                // Any other scheme goes to the system through ACTION_VIEW. If no app can open it,
                // the exception is caught and false hands the URL back to the WebView.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
    }
    
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        // A failed image or script leaves the page as it is; only the page itself shows the error
        // view.
        if (!request.isForMainFrame()) {
            return;
        }
        // ERROR_UNKNOWN is ignored, so the page stays as it is. getErrorCode exists only from API
        // 23 (M), which is why the version check comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error != null) {
            int code = error.getErrorCode();
            if (code == ERROR_UNKNOWN) {
                return;
            }
        }
        activity.flag = true;
        activity.visible = false;
        activity.webView.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Older callback for the same case, with no main-frame check. It also skips ERROR_UNKNOWN
        // and otherwise shows the error layout.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (errorCode == ERROR_UNKNOWN) {
            return;
        }
        activity.flag = true;
        activity.visible = false;
        activity.webView.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel() stops loading a page whose certificate fails. The WebView shows nothing from
        // it.
        handler.cancel();
    }
    
    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        // The latest zoom factor is kept on the activity.
        activity.fontScale = newScale;
    }
}
