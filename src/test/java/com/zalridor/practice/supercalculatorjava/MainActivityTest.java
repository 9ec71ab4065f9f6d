/*
 * Drives the splash and main activities under Robolectric. The tests check the agreement dialog,
 * drawer navigation, settings toggles, the double back press, formula restore after a recreation
 * and formulas returned from history. Clicks are followed by a main-looper pass, and the drawer is
 * moved by drawing frames while the looper clock advances. Static state shared across tests is
 * reset before each one. After each one, a job on the application executor is waited for before
 * the history database is closed.
 */
package com.zalridor.practice.supercalculatorjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

import app.settings.AppSettings;
import app.util.ToastUtil;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.activity.AlgorithmSortActivity;
import com.zalridor.practice.supercalculatorjava.activity.DateActivity;
import com.zalridor.practice.supercalculatorjava.activity.HistoryActivity;
import com.zalridor.practice.supercalculatorjava.activity.SettingActivity;
import com.zalridor.practice.supercalculatorjava.activity.SplashActivity;
import com.zalridor.practice.supercalculatorjava.activity.UnitConversionActivity;
import com.zalridor.practice.supercalculatorjava.activity.WebViewActivity;
import com.zalridor.practice.supercalculatorjava.fragment.FractionFragment;
import com.zalridor.practice.supercalculatorjava.util.HistoryDatabase;
import com.zalridor.practice.supercalculatorjava.util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Resets statics that outlive a test in this JVM: the history database singleton, the
     * fragment's first-record flag and the toast text reference.
     */
    @Before
    public void freshState() {
        HistoryDatabase.INSTANCE = null;
        ScienceFragment.firstRecord = true;
        ToastUtil.textViewRef = null;
    }

    /**
     * Waits for a no-op job on the app executor before closing, so database work queued ahead of
     * it does not run on a closed database.
     */
    @After
    public void closeDatabase() throws Exception {
        ((ExecutorService) MyApplication.executor).submit(() -> null).get();
        if (HistoryDatabase.INSTANCE != null) {
            HistoryDatabase.INSTANCE.close();
            HistoryDatabase.INSTANCE = null;
        }
    }

    private static String started(Activity activity) {
        // Pops the next started intent from the shadow's queue, so consecutive calls read
        // consecutive starts, and returns its target class name.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Runs start-up work posted to the main looper before the tests read the views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks through ButterKnife's debouncing listener, which takes one click per main-loop pass. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer's slide run: it moves on each drawn frame. */
    private static void settle(Activity activity) {
        // A 320x480 bitmap canvas gives the decor view a target to draw into; 30 passes of 50 ms
        // move the looper clock 1.5 s in all.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static int shownIcon(ImageView view) {
        // Gives the resource id that the shown drawable was created from, so icons can be compared
        // with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstStartAsksForAgreementThenTheNextStartGoesStraightOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first launch shows the agreement dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Accepting dismisses the dialog, starts the main screen and finishes the splash.
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());

        // The acceptance is remembered, so a second launch goes straight on without a new dialog;
        // the latest dialog is still the first one.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(again));
        assertTrue(again.isFinishing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeingClosesTheAppAndTheLinksOpenTheirPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each link starts an activity whose KEY_URL extra holds its page address.
        dialog.findViewById(R.id.agreement_text).performClick();
        assertEquals("https://legal.example/hybrid/scr/calculator_agreement.html",
                shadowOf(splash).getNextStartedActivity().getStringExtra("KEY_URL"));
        dialog.findViewById(R.id.secret_text).performClick();
        assertEquals("https://legal.example/hybrid/scr/calculator_privacy.html?source=official&aidx=22_",
                shadowOf(splash).getNextStartedActivity().getStringExtra("KEY_URL"));

        // Declining dismisses the dialog and finishes the splash without starting anything.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The show_agreement flag still reads true, so the next launch asks again.
        assertTrue(new AppSettings(splash).prefs.getBoolean("show_agreement", true));
    }

    @Test
    public void theDrawerOpensEachScreen() {
        MainActivity main = openMain();
        click(main, R.id.calculator_sidebar);
        // The drawer slides only as frames are drawn, so settle runs before its state is checked.
        settle(main);
        assertTrue(main.mDrawerLayout.isDrawerOpen(Gravity.START));

        // Each row pairs a drawer entry id with the class name that its start is expected to
        // carry.
        Object[][] menu = {{R.id.fraction_calculator, FractionFragment.class}, {R.id.slide_conversion, UnitConversionActivity.class},
                {R.id.date_conversion, DateActivity.class}, {R.id.slide_setting, SettingActivity.class},
                {R.id.calculator_history, HistoryActivity.class}};
        for (Object[] item : menu) {
            click(main, (Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), started(main));
        }
        click(main, R.id.algorithm_setting);
        // The algorithm entry starts for a result, with request code 223, rather than as a plain
        // start.
        assertEquals(223, shadowOf(main).getNextStartedActivityForResult().requestCode);
        click(main, R.id.slide_course);
        // The course entry opens the web view with a light-style URL and marks its own icon as
        // selected.
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("KEY_URL").endsWith("style=light"));
        assertEquals(R.drawable.icon_course_unsel_selected, shownIcon(main.iconCourseUnsel));

        // Going back to the calculator closes the drawer and swaps the selected icons: the
        // calculator is selected and the course icon is plain again.
        click(main, R.id.slide_calculator);
        settle(main);
        assertFalse(main.mDrawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(R.drawable.icon_cal_selected, shownIcon(main.iconCal));
        assertEquals(R.drawable.icon_course_unsel, shownIcon(main.iconCourseUnsel));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void themeAndVibrationTogglesSwitchTheSettingAndTheIcon() throws Exception {
        MainActivity main = openMain();
        // The starting shake setting is read rather than assumed, and the expected icon follows
        // from it.
        boolean shake = main.settings.isShakeEnabled();
        assertEquals(R.drawable.theme_white_icon, shownIcon(main.themeSettingIcon));

        click(main, R.id.shake_icon);
        assertEquals(!shake, main.settings.isShakeEnabled());
        // For example, with shaking on at the start, one click turns it off and shows the closed
        // icon.
        assertEquals(shake ? R.drawable.shake_close_icon : R.drawable.shake_open_icon, shownIcon(main.shakeIcon));

        // Activities of earlier tests in this sandbox are still registered for night-mode changes.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // AppCompat keeps weak references to live activity delegates in a static set; keeping only
        // this activity's entry limits the night-mode switch to this one activity.
        delegates.setAccessible(true);
        ((Collection<WeakReference<AppCompatDelegate>>) delegates.get(null)).removeIf(ref -> ref.get() != main.getDelegate());
        // The theme toggle turns light into dark, sets the default night mode to yes and shows the
        // black theme icon.
        click(main, R.id.theme_setting_icon);
        assertEquals("dark", main.settings.getThemeType());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(R.drawable.theme_black_icon, shownIcon(main.themeSettingIcon));
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheApp() {
        MainActivity main = openMain();
        // Registers one app task with the activity manager, so that finishing and removing it can
        // be observed.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(main.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));

        // The first back press shows the quit_exit toast and leaves the task alive.
        main.onBackPressed();
        assertEquals(main.getString(R.string.quit_exit), ToastUtil.textViewRef.get().getText().toString());
        assertFalse(shadowOf(task).isFinishedAndRemoved());
        // A second back press with no time advanced falls inside the two-second window, and it
        // finishes and removes the task.
        main.onBackPressed();
        assertTrue(shadowOf(task).isFinishedAndRemoved());
    }

    @Test
    public void theFormulaSurvivesARecreation() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        // Loads 1+2 as the current formula, with record id 7, before the activity is recreated.
        controller.get().scienceFragment.loadFormula(controller.get(), "1+2", "NotSecific", 7);
        controller.recreate();
        ScienceFragment fragment = controller.get().scienceFragment;
        // The restore may finish after recreate returns, so the looper is idled every 10 ms, up to
        // 200 times, until the expression is back.
        for (int i = 0; i < 200 && !"1+2".equals(fragment.currentExpression); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1+2", fragment.exportFormula(false).text);
        // The record id 7 comes back along with the text.
        assertEquals(7, ScienceFragment.recordId);
    }

    @Test
    public void theDeviceIdFromTheOaidServiceIsStored() throws Exception {
        // Written in the app's data directory, next to the files directory, before the activity
        // starts.
        File cert = new File(MyApplication.instance.getFilesDir().getParent(), "com.ffhbjccfp.cert.pem");
        try (FileWriter out = new FileWriter(cert)) {
            out.write("certificate\n");
        }
        MainActivity main = openMain();
        // After start-up the oaid preference holds a non-empty value.
        assertFalse(main.settings.prefs.getString("oaid", "").isEmpty());
    }

    @Test
    public void aFormulaPickedInTheHistoryComesBackToTheCalculator() {
        MainActivity main = openMain();
        click(main, R.id.calculator_history);
        // Peeks at the started-for-result intent without consuming it, then answers it with result
        // code 103 and a formula, a type and a uid.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, 103, new Intent().putExtra("history_formula_data", "2×3")
                .putExtra("history_formula_type", "NotSecific").putExtra("history_formula_uid", 5L));
        // The returned formula becomes the calculator input, and its uid becomes the record id.
        assertEquals("2×3", main.scienceFragment.exportFormula(false).text);
        assertEquals(5, ScienceFragment.recordId);
    }
}
