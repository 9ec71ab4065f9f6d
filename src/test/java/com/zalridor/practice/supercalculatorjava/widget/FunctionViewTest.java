/*
 * Checks that FunctionView.parseExpressions sorts each semicolon-separated equation into an
 * ExpressionType, and that each parsed item yields the expected y value or solved value. Parsing
 * fills the static FunctionView.items array, which evaluateOn and solveInfo then read, so each set
 * of assertions depends on the parse earlier in the same test. The first test passes
 * ScienceFragment.plotInfo of the same text and parses under a German default locale. The second
 * test passes null for both extra arguments.
 */
package com.zalridor.practice.supercalculatorjava.widget;

import static org.junit.Assert.assertEquals;

import com.zalridor.practice.supercalculatorjava.ScienceFragment;
import com.zalridor.practice.supercalculatorjava.entity.ExpressionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FunctionViewTest {
    private final FunctionView view = new FunctionView(RuntimeEnvironment.getApplication());

    @Test
    public void curvesAreClassifiedAndEvaluated() throws Exception {
        String curves = "Y=\\power[X]{2};Y=2×X+1;\\power[X]{2}+\\power[Y]{2}=4";
        Locale locale = Locale.getDefault();
        // The default locale is restored in finally so that later tests never keep a comma
        // separator, even when parsing throws.
        Locale.setDefault(Locale.GERMANY); // a comma as the decimal separator
        try {
            FunctionView.parseExpressions(curves, ScienceFragment.plotInfo(curves), null);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(3, FunctionView.items.length);
        assertEquals(ExpressionType.Parabola, FunctionView.items[0].type);
        // For Y = X², X = 2 gives 4. On the next line, Y = 2X + 1 at X = 3 gives 7.
        assertEquals(4f, FunctionView.evaluateOn(view, FunctionView.items[0], 2f), 1e-6);
        assertEquals(7f, FunctionView.evaluateOn(view, FunctionView.items[1], 3f), 1e-6);
        assertEquals(ExpressionType.Circle, FunctionView.items[2].type);
        assertEquals(2.0, FunctionView.items[2].solveInfo.valueAt(2), 1e-9);
        // For X² + Y² = 4, evaluating at X = 1 gives the positive root of 4 - 1, which is √3.
        assertEquals((float) Math.sqrt(3), FunctionView.evaluateOn(view, FunctionView.items[2], 1f), 1e-5);
    }

    @Test
    public void ovalsHyperbolasAndOneVariableEquations() throws Exception {
        FunctionView.parseExpressions("\\frac[\\power[X]{2}]{4}+\\power[Y]{2}=1;\\power[X]{2}-\\power[Y]{2}=1;\\power[X]{2}=4", null, null);
        assertEquals(ExpressionType.Oval, FunctionView.items[0].type);
        assertEquals(2.0, FunctionView.items[0].solveInfo.valueAt(0), 1e-9);
        assertEquals(ExpressionType.Hyperbola, FunctionView.items[1].type);
        // For X² - Y² = 1 at X = 2, Y² is 4 - 1, so the value checked is √3.
        assertEquals((float) Math.sqrt(3), FunctionView.evaluateOn(view, FunctionView.items[1], 2f), 1e-5);
        assertEquals(ExpressionType.SingleVarSolve, FunctionView.items[2].type);
        // X² = 4 has the roots 2 and -2, and the first stored root is 2.
        assertEquals(2.0, FunctionView.items[2].solveInfo.roots.get(0), 1e-9);
    }
}
