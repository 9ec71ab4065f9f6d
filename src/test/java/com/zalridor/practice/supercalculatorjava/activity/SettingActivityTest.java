/*
 * Exercises the settings screen and the screens it opens. It covers decimal places picked from a
 * dialog and used in number formatting, switches stored through AppSettings, the update check
 * against the update server at different versions, web and store pages, the feedback form, and
 * WebViewActivity's back handling, error handling and script bridge. DecimalPlaces.instance is
 * cleared before each test so the value is read again from settings. Toast text is read through
 * ToastUtil's reference to the last toast view. checkUpdate clears that reference first so an
 * older toast is not taken for the new one.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.settings.AppSettings;
import app.testing.StandInServers;
import app.util.DecimalPlaces;
import app.util.ExpressionEvaluator;
import app.util.ToastUtil;

import com.ffhbjccfp.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SettingActivity settings;

    @Before
    public void openSettings() {
        DecimalPlaces.instance = null;
        settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandInServers.stopUpdate();
    }

    private String toast() {
        // Throws if no toast has been shown since textViewRef was last cleared.
        return ToastUtil.textViewRef.get().getText().toString();
    }

    private void checkUpdate() throws Exception {
        ToastUtil.textViewRef = null;
        settings.findViewById(R.id.setting_update).performClick();
        // Polls up to 200 times at 50 ms, about 10 s, until either a toast or a started activity
        // appears. Both outcomes end the wait.
        for (int i = 0; i < 200 && ToastUtil.textViewRef == null && shadowOf(settings).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void decimalPlacesAreChosenAndTheResultsFollow() {
        settings.findViewById(R.id.setting_decimal_places).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.list_view);
        // The third item sets three places, so 1/3 is formatted as 0.333.
        shadowOf(list).performItemClick(2);
        assertEquals("3", ((TextView) settings.findViewById(R.id.decimal_places_text)).getText().toString());
        assertEquals(3, DecimalPlaces.getInstance(settings).getDecimalLength());
        assertEquals("0.333", ExpressionEvaluator.formatNumber(1 / 3.0));
        // Setting it back to 10 keeps later formatting from inheriting three places.
        DecimalPlaces.getInstance(settings).setDecimalLength(10);
    }

    @Test
    public void switchesFlipTheirSettings() {
        // Each click flips its switch. Shake is pressed twice and ends enabled. The keyboard
        // switch is pressed once and ends off.
        settings.findViewById(R.id.shake_btn).performClick();
        settings.findViewById(R.id.input_switch_btn).performClick();
        assertFalse(new AppSettings(settings).isShakeEnabled());
        assertFalse(new AppSettings(settings).isKeyboardLeftShown());
        settings.findViewById(R.id.shake_btn).performClick();
        assertTrue(new AppSettings(settings).isShakeEnabled());
    }

    @Test
    public void updateCheckAnswersFromTheServersVersion() throws Exception {
        // With version 2 the store page opens. With version 1 the no-update message shows. With
        // the server stopped the failure message shows.
        StandInServers.startUpdate(2);
        checkUpdate();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=com.ffhbjccfp", store.getDataString());

        StandInServers.startUpdate(1);
        checkUpdate();
        assertEquals(settings.getString(R.string.no_update), toast());

        StandInServers.stopUpdate();
        checkUpdate();
        assertEquals(settings.getString(R.string.update_failed), toast());
    }

    @Test
    public void pagesOpenInTheWebScreenAndStorePageFromPraise() {
        settings.findViewById(R.id.setting_privacy_policy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy page URL carries a source query parameter.
        assertTrue(privacy.getStringExtra("KEY_URL").contains("source=official"));
        settings.findViewById(R.id.setting_user_protocol).performClick();
        assertTrue(shadowOf(settings).getNextStartedActivity().getStringExtra("KEY_URL").endsWith("xieyi.html"));
        // Praise opens the store through an ACTION_VIEW intent.
        settings.findViewById(R.id.setting_praise).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void feedbackIsCountedCappedAndHandedOn() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Submitting with no text only shows a toast.
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), toast());

        EditText text = feedback.findViewById(R.id.feedback_text);
        // A 301-character string of 'a' is built by replacing the NUL characters of a new char
        // array. The field keeps 300 of them, and the counter reads 300/300.
        text.setText(new String(new char[301]).replace('\0', 'a'));
        assertEquals(300, text.getText().length());
        assertEquals("300/300", ((TextView) feedback.findViewById(R.id.feedback_count)).getText().toString());
        feedback.findViewById(R.id.feedback_submit).performClick();
        // Submitting starts a chooser, and the intent it wraps carries the full 300 characters.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(300, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).length());
    }

    @Test
    public void webPageGoesBackThroughItsHistoryThenCloses() {
        Intent intent = new Intent(settings, WebViewActivity.class).putExtra("KEY_URL", "https://legal.example/a.html").putExtra("KEY_TITLE", "A");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("A", web.titleView.getText().toString());
        // Two history entries let the first back press call goBack once and keep the screen. The
        // second press, with nothing left to go back to, finishes it.
        shadowOf(web.webView).pushEntryToHistory("https://legal.example/a.html");
        web.webView.loadUrl("https://legal.example/b.html");
        shadowOf(web.webView).pushEntryToHistory("https://legal.example/b.html");
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    @Test
    public void webPageRefusesInsecureContentKeepsItsPageOnAFailedImageAndShowsShareFromPageScript() throws Exception {
        Intent intent = new Intent(settings, WebViewActivity.class).putExtra("KEY_URL", "https://legal.example/a.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().visible().get();
        // Pages loaded over https must never pull in plain-http content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.webView.getSettings().getMixedContentMode());

        // A failed image request is not a main-frame request. It must leave the web view shown and
        // the content layout hidden.
        WebResourceRequest image = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://legal.example/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        shadowOf(web.webView).getWebViewClient().onReceivedError(web.webView, image, null);
        assertEquals(View.VISIBLE, web.webView.getVisibility());
        assertEquals(View.GONE, web.contentLayout.getVisibility());

        // Page script reaches the bridge on a thread of its own.
        Throwable[] thrown = new Throwable[1];
        // The bridge is called from a separate thread, as page script would call it. Any throwable
        // is kept for the assertion, and idling the looper afterwards runs the work it posted to
        // show the share button.
        Thread script = new Thread(() -> {
            try {
                web.new JsBridge(web).showShareCallback("1");
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thrown[0]);
        assertEquals(View.VISIBLE, web.shareButton.getVisibility());
    }
}
