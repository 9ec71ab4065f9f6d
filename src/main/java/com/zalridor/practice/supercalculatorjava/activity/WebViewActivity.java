/*
 * Shows a web page whose URL and title arrive as Intent extras, inside a WebView with a title bar,
 * an optional share button and a progress bar. When no network is active at creation, it shows an
 * offline panel instead. onCreate reads the theme preference and the extras, and sets up the
 * views. Only when the network is available does it configure the WebView, register the JavaScript
 * bridge and clients, and load the URL. The return button and the Back key both step back through
 * WebView history before finishing. The lifecycle overrides pause, resume and destroy the WebView
 * together with the activity.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import androidx.appcompat.app.AppCompatActivity;
import app.core.AppUtil;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.listener.ChromeClient;
import app.listener.NoopDownloadListener;
import app.listener.WebClient;

import com.ffhbjccfp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {
  public String title = "";
  public String displayTitle = "";
  public WebView webView;
  public String url = "";
  public long startTime = 0L;
  /**
   * Default used when the caller sends no "effectTime" extra; onCreate overrides it only if that
   * extra is present.
   */
  public int effectTime = 3;
  public boolean flag;
  public boolean visible;
  public boolean enableFlag = false;
  public LinearLayout contentLayout;
  public boolean shareEnabled = false;
  public String shareTitle = "";
  public String shareContent = "";
  public String shareLogo = "";
  public ImageView shareButton;
  public float fontScale;
  public View titleBar;

  public TextView titleView;
  public ProgressBar progressBar;

  @Override
  @SuppressLint("JavascriptInterface")
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // set the 模式
    SharedPreferences preferences = getSharedPreferences("student_pref", Context.MODE_PRIVATE);
    // A missing preference reads as "light"; any other stored value passes false instead of true
    // as the last argument to AppUtil.setStatusBar.
    String themeType = preferences.getString("theme_type", "light");
    if (themeType.equals("light")) {
      AppUtil.setStatusBar(this, Color.TRANSPARENT, true);
    } else {
      AppUtil.setStatusBar(this, Color.TRANSPARENT, false);
    }
    // enableSlowWholeDocumentDraw must be called before any WebView exists in the process, so it
    // has to run before setContentView inflates the layout.
    if (Build.VERSION.SDK_INT >= 19) {
      WebView.enableSlowWholeDocumentDraw();
    }
    setContentView(R.layout.activity_webview);
    startTime = System.currentTimeMillis();
    // Either extra may be null; title is guarded with TextUtils.isEmpty below, while url goes to
    // loadUrl as read.
    url = getIntent().getStringExtra("KEY_URL");
    title = getIntent().getStringExtra("KEY_TITLE");

    // The hasExtra checks keep the field defaults (3, false, empty strings) for any extra the
    // caller left out; start() sets none of them, so screens opened through it hide the share
    // button.
    if (getIntent().hasExtra("effectTime")) {
      effectTime = getIntent().getIntExtra("effectTime", 3);
    }

    if (getIntent().hasExtra("KEY_SHARE")) {
      shareEnabled = getIntent().getBooleanExtra("KEY_SHARE", false);
    }

    if (getIntent().hasExtra("share_title")) {
      shareTitle = getIntent().getStringExtra("share_title");
    }

    if (getIntent().hasExtra("share_content")) {
      shareContent = getIntent().getStringExtra("share_content");
    }
    if (getIntent().hasExtra("share_logo")) {
      shareLogo = getIntent().getStringExtra("share_logo");
    }

    shareButton = findViewById(R.id.img_title_right);
    if (shareEnabled) {
      shareButton.setBackgroundResource(R.drawable.task_gray_share_bt);
      shareButton.setVisibility(View.VISIBLE);
      shareButton.setOnClickListener(this);
    } else {
      shareButton.setVisibility(View.GONE);
    }

    titleBar = findViewById(R.id.title_webview);
    titleBar.findViewById(R.id.return_btn).setOnClickListener(this);

    titleView = findViewById(R.id.title);

    // With no title, displayTitle stays empty, so the share click below falls back to an empty
    // string.
    if (!TextUtils.isEmpty(title)) {
      displayTitle = title;
      titleView.setText(displayTitle);
    }

    progressBar = findViewById(R.id.progress_bar);
    progressBar.setMax(100);
    progressBar.setProgress(0);
    progressBar.setIndeterminate(false);

    webView = findViewById(R.id.web_view);
    contentLayout = findViewById(R.id.lay_content);

    // 断网的情况处理
    boolean isNetAvailable = false;
    // isNetAvailable stays false when the service is missing or there is no active network, which
    // shows the offline layout and loads nothing; this check runs once, at creation.
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm != null) {
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      if (activeNetwork != null) {
        isNetAvailable = activeNetwork.isAvailable();
      } else {
        isNetAvailable = false;
      }
    }

    if (isNetAvailable) {
      webView.setVisibility(View.VISIBLE);
      contentLayout.setVisibility(View.GONE);
      progressBar.setVisibility(View.VISIBLE);
      // Attach Task WebView
      String mURL = url;
      WebSettings settings = webView.getSettings();
      settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
      settings.setDisplayZoomControls(false);
      // No HTTP cache, no app cache and no DOM storage, so each visit fetches the page afresh;
      // from API 21, HTTP subresources on HTTPS pages are blocked.
      settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      settings.setJavaScriptCanOpenWindowsAutomatically(true);
      settings.setJavaScriptEnabled(true);
      settings.setSupportZoom(true);
      settings.setBuiltInZoomControls(true);
      settings.setUseWideViewPort(true);
      settings.setLoadWithOverviewMode(true);
      settings.setAppCacheEnabled(false);
      settings.setDomStorageEnabled(false);
      settings.setLoadsImagesAutomatically(true);
      settings.setAllowFileAccess(true);
      settings.setPluginState(WebSettings.PluginState.ON);
      if (Build.VERSION.SDK_INT >= 21) {
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
      }
      // Page scripts reach the bridge as the global AndroidWebView object; only its
      // @JavascriptInterface methods are callable from JavaScript.
      webView.addJavascriptInterface(new JsBridge(WebViewActivity.this), "AndroidWebView");
      // Attach Task WebViewClient
      webView.setWebViewClient(new WebClient(this));
      // Attach Task DownloadListener
      webView.setDownloadListener(new NoopDownloadListener(this));
      // Attach Task ChromeClient
      webView.setWebChromeClient(new ChromeClient(this));
      // Load the data
      webView.loadUrl(mURL);
    } else {
      webView.setVisibility(View.GONE);
      progressBar.setVisibility(View.GONE);
      contentLayout.setVisibility(View.VISIBLE);
    }
  }

  public static void start(Context context, String url, String title) {
    // FLAG_ACTIVITY_NEW_TASK lets callers holding a non-activity Context, such as the application
    // context, start this screen.
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("KEY_URL", url);
    intent.putExtra("KEY_TITLE", title);
    context.startActivity(intent);
  }

  /**
   * 更新 进度
   */
  public void updateProgress(int newProgress) {
    // The bar is hidden at 0 and at the maximum of 100 set in onCreate, so it shows only mid-load:
    // 45 shows the bar at 45%, and 100 hides it.
    if ((newProgress == this.progressBar.getMax()) || (newProgress == 0)) {
      this.progressBar.setVisibility(View.INVISIBLE);
    } else {
      this.progressBar.setVisibility(View.VISIBLE);
    }
    this.progressBar.setProgress(newProgress);
  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Mirrors the Back key handling in onKeyDown: it walks back through page history first and
      // finishes only when there is none.
      case R.id.return_btn:
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          long now = System.currentTimeMillis();
          finish();
        }
        break;
      case R.id.img_title_right:
        // The share tap only fills shareTitle from displayTitle when no share_title extra was
        // given.
        if (TextUtils.isEmpty(shareTitle)) {
          shareTitle = displayTitle;
        }
        break;

      default:
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // destroy() releases the WebView's native resources; after this the field is null.
    webView.destroy();
    webView = null;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
      if (webView.canGoBack()) {
        webView.goBack();
      } else {
        long now = System.currentTimeMillis();
        finish();
      }
      // The Back key is always consumed here, so the default activity back handling never runs for
      // it.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause() {
    super.onPause();
    webView.onPause();
    // pauseTimers is process-wide and pauses JavaScript timers and layout for every WebView;
    // onResume restarts them with resumeTimers.
    webView.pauseTimers();
  }

  @Override
  public void onResume() {
    super.onResume();
    webView.onResume();
    webView.resumeTimers();
  }


  // 用来处理来自 js 相关调用到  android 端
  public class JsBridge {

    public JsBridge(Context context) {
    }

    @JavascriptInterface
    public void callAndroidAction(String method) {
    }

    @JavascriptInterface
    public void invitationCallback(String json) {
      if (TextUtils.isEmpty(json)) {
        return;
      }
      try {
        // Empty input returns early; malformed JSON is caught and logged with its stack trace;
        // both fields are read only when both keys are present.
        JSONObject object = new JSONObject(json);
        if (object.has("inviteCode") && object.has("link")) {
          String inviteCode = object.getString("inviteCode");
          String link = object.getString("link");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }

    @JavascriptInterface
    public void showShareCallback(String isShow) {
      // Any non-empty argument, including "false", shows the share button; the value itself is not
      // compared.
      if (TextUtils.isEmpty(isShow)) {
        return;
      }
      // The bridge is called on a background thread; the views change on the UI thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (shareButton != null) {
            shareButton.setBackgroundResource(R.drawable.task_gray_share_bt);
            shareButton.setVisibility(View.VISIBLE);
          }
        }
      });

    }

  }
}
