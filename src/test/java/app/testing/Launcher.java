/*
 * Walks the app from the splash screen through the agreement dialog, the main calculator, its side
 * menu and each menu entry. Each screen is rendered to a PNG and its shown text is printed. open
 * builds the activity named by each started intent. settle runs the main looper while drawing so
 * that posted work and layout finish, and show writes the image and text. Files are numbered in
 * the order visited.
 */
package app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app from its launcher screen as a user would (README: "Start"): agrees to the terms,
 * then opens each drawer item; each screen is written to target/screens/ as a PNG and its visible
 * texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Resolved against the working directory the tests run in.
     */
    private final File dir = new File("target/screens");

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        show("1-agreement", agreement.getWindow().getDecorView());
        // The started intent is read below with getNextStartedActivity.
        agreement.findViewById(R.id.dialog_ok).performClick();

        Activity main = open(shadowOf(splash).getNextStartedActivity(), "2-calculator");
        main.findViewById(R.id.calculator_sidebar).performClick();
        settle(main);
        show("3-menu", main.getWindow().getDecorView());
        int[] items = {R.id.fraction_calculator, R.id.slide_course, R.id.slide_conversion, R.id.date_conversion,
                R.id.algorithm_setting, R.id.slide_setting, R.id.calculator_history};
        for (int i = 0; i < items.length; i++) {
            // Each item's started intent is built by open. Names continue from 4 after the first
            // three shots, so the first item is saved as 4-fraction_calculator.
            main.findViewById(items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            open(shadowOf(main).getNextStartedActivity(), (i + 4) + "-" + main.getResources().getResourceEntryName(items[i]));
        }
    }

    private Activity open(Intent intent, String name) throws Exception {
        // Robolectric records started intents without launching them, so the class is loaded from
        // the intent's component and built with that intent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        settle(activity);
        show(name, activity.getWindow().getDecorView());
        return activity;
    }

    private static void settle(Activity activity) {
        // A 1x1 bitmap is enough: drawing here only runs the views' draw passes, and the pixels
        // are thrown away.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms give about a second of looper time, with a draw after each round.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private void show(String name, View root) throws Exception {
        // Each side is at least 1 pixel, because createBitmap rejects a width or height of 0,
        // which a root with no layout has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + file + "\n" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden views and their whole subtrees are skipped, so only text on screen is printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
