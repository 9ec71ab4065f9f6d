/*
 * Types formulas into the calculator with the FunctionSolveActivityTest helpers. Each test taps a
 * result chip, checks which screen the started intent names, and builds that screen from the
 * intent. The graph test checks the formula list, the evaluated curve, that a double tap rebuilds
 * the drawn path, and that a grid label sits where a circle meets the x axis. The roots test waits
 * for FunctionResultActivity to fill its result in the background before it checks the roots and
 * the solve button.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppUtil;

import com.ffhbjccfp.R;
import com.zalridor.practice.supercalculatorjava.MainActivity;
import com.zalridor.practice.supercalculatorjava.widget.FunctionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FunctionScreensTest {
    private MainActivity host;

    @Before
    public void openCalculator() {
        host = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    @Test
    public void graphListsEachCurveAndPlotsIt() {
        // The keys spell Y = X squared. "→" moves the caret out of the exponent box.
        FunctionSolveActivityTest.type(host, "Y", "=", "power", "X", "→", "2");
        Intent intent = FunctionSolveActivityTest.tapChip(host, R.string.edit_draw_image);
        assertEquals(FunctionActivity.class.getName(), intent.getComponent().getClassName());

        FunctionActivity graph = Robolectric.buildActivity(FunctionActivity.class, intent).setup().visible().get();
        assertEquals(1, ((LinearLayout) graph.findViewById(R.id.formula_linear)).getChildCount());
        // One typed formula gives exactly one plotted item.
        assertEquals(1, FunctionView.items.length);
        // y = x² at x = -3 gives 9, accepted within 1e-5.
        assertEquals(9f, FunctionView.evaluateOn(new FunctionView(graph), FunctionView.items[0], -3f), 1e-5);

        // A double tap on the centre zooms in without scrolling, and the curve is drawn anew.
        FunctionView plot = AppUtil.findViewsByType(graph.getWindow().getDecorView(), FunctionView.class).get(0);
        RectF before = new RectF();
        // Exact bounds of the path before the double tap. If they differ afterwards, the curve was
        // rebuilt at the new scale.
        FunctionView.items[0].curve.computeBounds(before, true);
        plot.onDoubleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, plot.center.x, plot.center.y, 0));
        RectF after = new RectF();
        FunctionView.items[0].curve.computeBounds(after, true);
        assertNotEquals(before, after);

        // The grid line that the circle of radius 2 meets on the x axis is labelled 2.
        host.scienceFragment.onKeyPressed(host.getString(R.string.keyboard_clear), false);
        FunctionSolveActivityTest.type(host, "power", "X", "→", "2", "→", "+", "power", "Y", "→", "2", "→", "=", "4");
        graph = Robolectric.buildActivity(FunctionActivity.class, FunctionSolveActivityTest.tapChip(host, R.string.edit_draw_image)).setup().visible().get();
        FunctionView view = AppUtil.findViewsByType(graph.getWindow().getDecorView(), FunctionView.class).get(0);
        Map<Float, String> labels = new HashMap<>();
        float[] radius = new float[1];
        // The Canvas subclass records what drawGraph draws instead of painting it: each label
        // keyed by its grid line's x, and the largest circle radius.
        view.drawGraph(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.put(x - 2, text); // drawGrid writes each label 2 px right of its line
            }

            @Override
            public void drawCircle(float cx, float cy, float r, Paint paint) {
                radius[0] = Math.max(radius[0], r); // the curve, not its centre's dot
            }
        });
        // Stays null if no label lies near the crossing point, which fails the assertion below.
        String atRadius = null;
        for (Map.Entry<Float, String> label : labels.entrySet()) {
            // Picks the label whose line is within 1 px of centre x plus radius, where the circle
            // crosses the positive x axis. For example, with the centre at 540 and a radius of
            // 200, the label drawn at 742 is keyed 740 and matches.
            if (Math.abs(label.getKey() - view.center.x - radius[0]) < 1) {
                atRadius = label.getValue();
            }
        }
        assertEquals("2.0", atRadius);
    }

    @Test
    public void polynomialRootsAreSolvedOnRequest() throws Exception {
        // x² - 3x + 2, whose roots are 2 and 1.
        FunctionSolveActivityTest.type(host, "power", "X", "→", "2", "→", "-", "3", "X", "+", "2");
        Intent intent = FunctionSolveActivityTest.tapChip(host, R.string.edit_polynomial_combination);
        assertEquals(FunctionResultActivity.class.getName(), intent.getComponent().getClassName());

        FunctionResultActivity roots = Robolectric.buildActivity(FunctionResultActivity.class, intent).setup().visible().get();
        // resultList is filled off the main thread, so this polls up to 100 times at 50 ms, about
        // 5 s. Idling the looper afterwards runs the UI work it posted.
        for (int i = 0; i < 100 && roots.resultList == null; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(roots.resultList);
        assertEquals(Arrays.asList("2", "1"), roots.resultList);
        assertEquals(View.VISIBLE, roots.solveButton.getVisibility());
        // The solve button then writes the second root into its own line.
        roots.solveButton.performClick();
        assertEquals("x2 = 1", ((TextView) roots.findViewById(R.id.equation_result_2)).getText().toString());
    }
}
