/*
 * Tests the solving screens against the solver server, which is started once for the class. Typed
 * formulas open FunctionSolveActivity through a result chip, and answerRows waits until the answer
 * rows appear. Alongside the screen, ask sends requests built with the screen's own
 * preprocessExpression and convertToExpression through HttpPostTask to check the server's answers
 * directly. shownAnswer reads back the last answer the screen received from its log output. The
 * static type and tapChip helpers are shared with FunctionScreensTest, and the last test removes
 * the network to check the message shown.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.testing.StandInServers;
import app.util.HttpPostTask;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.ScienceFragment;
import com.zalridor.practice.supercalculatorjava.MainActivity;
import com.zalridor.practice.supercalculatorjava.widget.FunctionFlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class FunctionSolveActivityTest {
    private MainActivity host;
    private ScienceFragment fragment;

    /**
     * One server serves the whole class because every test posts to it, either through a screen or
     * through ask.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServers.startSolver();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandInServers.stopSolver();
    }

    @Before
    public void openCalculator() {
        host = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        fragment = host.scienceFragment;
    }

    /** Keys typed into the calculator: "→" moves the caret right, "⏎" starts a new line. */
    static void type(MainActivity host, String... keys) {
        // Keys other than the two arrows go through onKeyInput.
        for (String key : keys) {
            if (key.equals("→")) {
                host.scienceFragment.onKeyPressed(host.getString(R.string.keyboard_cursor_right), false);
            } else if (key.equals("⏎")) {
                host.scienceFragment.onKeyPressed(host.getString(R.string.keyboard_cursor_enter), false);
            } else {
                host.scienceFragment.onKeyInput(key, true);
            }
        }
        // Idling runs main-looper work the keys posted, so the editor and the result chips are
        // current before the caller looks at them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the result chip with this label and returns the screen it starts. */
    static Intent tapChip(MainActivity host, int label) {
        FunctionFlowLayout chips = host.scienceFragment.flowLayout;
        // Every chip whose text equals the label is clicked. If none matches, nothing starts and
        // getNextStartedActivity returns null.
        for (int i = 0; i < chips.getChildCount(); i++) {
            View chip = chips.getChildAt(i);
            if (chip instanceof TextView && host.getString(label).equals(((TextView) chip).getText().toString())) {
                chip.performClick();
            }
        }
        // getNextStartedActivity consumes the intent, so a later call only sees activities started
        // after this one.
        return shadowOf(host).getNextStartedActivity();
    }

    private void type(String... keys) {
        type(host, keys);
    }

    private FunctionSolveActivity open(int chipLabel) {
        // Builds the screen from the intent the chip started, as the calculator would launch it.
        return Robolectric.buildActivity(FunctionSolveActivity.class, tapChip(host, chipLabel)).setup().visible().get();
    }

    private static int answerRows(FunctionSolveActivity screen) throws Exception {
        LinearLayout rows = screen.findViewById(R.id.function_linear);
        // Polls up to 200 times at 50 ms, about 10 s, while the progress dialog is up or no row
        // exists. Idling each round lets callbacks posted from the request run. On timeout the
        // current count is returned anyway.
        for (int i = 0; i < 200 && (screen.progressDialog.isShowing() || rows.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rows.getChildCount();
    }

    /** What the server answers for a request built the way the screen builds it. */
    private static JSONObject ask(String path, String params) throws Exception {
        // A one-element array lets the anonymous callback hand its result back to this method.
        String[] answer = new String[1];
        new HttpPostTask(null, new HttpPostTask.ResultCallback() {
            public void onSuccess(String result) {
                answer[0] = result;
            }

            public void onFailure() {
                // On failure, "{}" still parses, but getString("data") then throws JSONException,
                // so the test fails at the read.
                answer[0] = "{}";
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), "http://api.calculator.example/auth/api/" + path, params);
        // Waits up to about 10 s for either callback, idling the looper so a callback posted to
        // the main thread can run.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new JSONObject(answer[0]);
    }

    private static String server(String editorText, boolean integral) {
        // The integral flag is passed to both steps, as the screen does for definite integrals.
        return FunctionSolveActivity.convertToExpression(FunctionSolveActivity.preprocessExpression(editorText, integral), integral);
    }

    @Test
    public void quadraticIsSolvedAndTheSwitchBringsTheSteps() throws Exception {
        // x² - 5x + 6 = 0, expected to show three answer rows.
        type("power", "X", "→", "2", "→", "-", "5", "X", "+", "6", "=", "0");
        FunctionSolveActivity screen = open(R.string.solve);
        assertEquals(3, answerRows(screen));

        // The switch reloads the answer with its steps, so the rows are awaited again before the
        // step list is checked.
        screen.findViewById(R.id.img_switch).performClick();
        answerRows(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.step_linear).getVisibility());
        assertTrue(((LinearLayout) screen.findViewById(R.id.step_linear)).getChildCount() >= 2);

        // The editor text mirrors the typed keys. The request asks for x with y, z and a as
        // constants, and the server returns the roots 2 and 3 in order.
        JSONArray roots = new JSONArray(ask("solveEquation", "equations=" + URLEncoder.encode(server("\\power[X]{2}-5×X+6=0", false)) + "&flag=0&variables=x&constants=y;z;a").getString("data"));
        assertEquals("2", roots.getJSONObject(0).getString("x"));
        assertEquals("3", roots.getJSONObject(1).getString("x"));

        // a right side below one keeps its leading zero
        fragment.onKeyPressed(host.getString(R.string.keyboard_clear), false);
        // 2x = 0.5 gives x = 0.25, which must reach the screen as "0.25".
        type("2", "X", "=", "0", ".", "5");
        answerRows(open(R.string.solve));
        assertEquals("[{\"x\":\"0.25\"}]", shownAnswer());
    }

    @Test
    public void systemsAndInequalities() throws Exception {
        // "⏎" puts the second equation on a new line, so the group solver gets two equations: x +
        // y = 3 and x - y = 1.
        type("X", "+", "Y", "=", "3", "⏎", "X", "-", "Y", "=", "1");
        assertEquals(2, answerRows(open(R.string.solve_group)));
        // A group request joins the converted equations with ";" and names both variables. It
        // gives x = 2 and y = 1.
        JSONObject pair = new JSONArray(ask("solveEquation", "equations=" + URLEncoder.encode(server("X+Y=3", false) + ";" + server("X-Y=1", false))
                + "&flag=0&variables=x;y&constants=a").getString("data")).getJSONObject(0);
        assertEquals("2", pair.getString("x"));
        assertEquals("1", pair.getString("y"));

        // x² - 4 > 0 comes back as two intervals, one below -2 and one above 2.
        JSONArray parts = new JSONArray(ask("solveEquation", "equations=" + URLEncoder.encode(server("\\power[X]{2}-4>0", false)) + "&flag=0&variables=x&constants=a").getString("data"));
        assertEquals("x<-2", parts.getJSONObject(0).getString("x"));
        assertEquals("2<x", parts.getJSONObject(1).getString("x"));
    }

    /** The data of the last answer the screen received. */
    private static String shownAnswer() throws Exception {
        String answer = null;
        // Every log line under that tag is scanned and the last "onSuccess: " line wins. The JSON
        // after the prefix is parsed for its data field. The result is null if no such line
        // exists.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zxr")) {
            if (item.msg.startsWith("onSuccess: ")) {
                answer = new JSONObject(item.msg.substring("onSuccess: ".length())).getString("data");
            }
        }
        return answer;
    }

    @Test
    public void factorExpandDerivativeAndIntegrals() throws Exception {
        // x² - 1 should factor into (x - 1)(x + 1), which the server writes as "-1 + x" and "1 +
        // x".
        type("power", "X", "→", "2", "→", "-", "1");
        assertEquals(2, answerRows(open(R.string.edit_polynomial_decomposition)));
        String factored = ask("handleExpr", "expression=" + URLEncoder.encode(server("\\power[X]{2}-1", false)) + "&method=factor&flag=0&variables=x&constants=a").getString("data");
        assertTrue(factored, factored.contains("-1 + x") && factored.contains("1 + x"));
        // (x + 1)² expanded contains the middle term 2·x.
        String expanded = ask("handleExpr", "expression=" + URLEncoder.encode(server("\\power[(X+1)]{2}", false)) + "&method=expand&flag=0&variables=x&constants=a").getString("data");
        assertTrue(expanded, expanded.contains("2 \\cdot x"));

        fragment.onKeyPressed(host.getString(R.string.keyboard_clear), false);
        type("power", "X", "→", "2");
        FunctionSolveActivity derivative = open(R.string.edit_derivation);
        // The title follows the chip used to open the screen.
        assertEquals(host.getString(R.string.edit_derivation), ((TextView) derivative.findViewById(R.id.polynomial_title)).getText().toString());
        answerRows(derivative);
        assertEquals("2 \\cdot x", shownAnswer());
        FunctionSolveActivity integral = open(R.string.edit_integral);
        assertEquals(host.getString(R.string.edit_integral), ((TextView) integral.findViewById(R.id.polynomial_title)).getText().toString());
        answerRows(integral);
        // The integral of x² is x³/3, in the server's fraction notation.
        assertEquals("\\frac{{x}^{3}}{3}", shownAnswer());

        fragment.onKeyPressed(host.getString(R.string.keyboard_clear), false);
        // The integ key takes two bounds and then a body, giving the integral of x² with bounds 3
        // and 0.
        type("integ", "3", "→", "0", "→", "power", "X", "→", "2");
        assertEquals(1, answerRows(open(R.string.definite_integral)));
        // The definite integral is sent as the equation z minus the integral, solved for z. x²
        // over 0 to 3 gives 27/3 = 9.
        JSONArray area = new JSONArray(ask("solveEquation", "equations=z-" + URLEncoder.encode(server("\\integ[3,0]{\\power[X]{2}}", true)) + "&flag=0&variables=z&constants=x;a;y").getString("data"));
        assertEquals("9", area.getJSONObject(0).getString("z"));
    }

    @Test
    public void withoutNetworkTheCodesMessageShows() {
        ConnectivityManager manager = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen shows this toast instead of sending a request.
        shadowOf(manager).setActiveNetworkInfo(null);
        type("X", "=", "1");
        open(R.string.solve);
        assertEquals("网络无连接，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
