package app.listener;

import android.webkit.DownloadListener;

import com.zalridor.practice.supercalculatorjava.activity.WebViewActivity;

/**
 * A download listener whose callback does nothing. The WebViewActivity argument is not kept.
 */
public class NoopDownloadListener implements DownloadListener {
    public NoopDownloadListener(WebViewActivity activity) {
    }
    
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are ignored.
    }
}
