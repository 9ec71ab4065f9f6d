/*
 * Holds a curve type, its numeric parameters and two flags, and writes one coordinate as a text
 * expression in the other. Callers add values in the index order each type reads, set the type and
 * flags, then call formatFormula, which formats directly or hands a template to formatWith; reset
 * empties the instance for reuse.
 */
package formula.model;

import android.annotation.SuppressLint;

import com.zalridor.practice.supercalculatorjava.entity.ExpressionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FormulaTemplate {
    /**
     * Null until reset or assigned, and formatFormula's switch throws NullPointerException on
     * null.
     */
    public ExpressionType expressionType;
    public List<Double> values;
    public boolean negated = false;
    public boolean offset = false;
    /** The roots of a one-variable equation: lines across the plot, horizontal when offset. */
    public List<Double> roots = new ArrayList<>();

    public FormulaTemplate() {
        values = new ArrayList<>(6);
    }

    public void reset() {
        expressionType = ExpressionType.NotSecific;
        negated = false;
        offset = false;
        values.clear();
        roots.clear();
    }

    /**
     * Numbers are formatted in Locale.US, so %f prints a point as the decimal separator whatever
     * the device locale.
     */
    @SuppressLint("DefaultLocale")
    public String formatFormula(String inputVariable) {
        // Any input but "y", null included, yields "y"; the chosen letter is the free variable
        // written into the expression.
        String resultVariable = "y".equalsIgnoreCase(inputVariable) ? "x" : "y";
        switch (expressionType) {
            case Circle:
                int arg2 = resultVariable.equalsIgnoreCase("x") ? 1 : 0;
                int arg1 = resultVariable.equalsIgnoreCase("x") ? 0 : 1;
                // Values [1, 2, 3] with input "y" give
                // "sqrt(9.000000-(x-(1.000000))**2)+2.000000": index 2 is squared and indices 0
                // and 1 swap roles with the variable.
                return String.format(Locale.US, "sqrt(%f-(%s-(%f))**2)+%f", Math.pow(valueAt(2), 2), resultVariable, valueAt(arg1), valueAt(arg2));
            case Oval:
                return formatWith(resultVariable, "sqrt( (1-(%s-(%f))**2/%f)*%f )+%f");
            case Hyperbola:
                if (negated) {
                    int sqVar = resultVariable.equalsIgnoreCase("x") ? 2 : 3;
                    int noSqVar = resultVariable.equalsIgnoreCase("x") ? 3 : 2;
                    arg2 = resultVariable.equalsIgnoreCase("x") ? 1 : 0;
                    arg1 = resultVariable.equalsIgnoreCase("x") ? 0 : 1;
                    // Same index choice as formatWith, but with no constant term inside the root.
                    return String.format(Locale.US, "sqrt( (%s-(%f))**2/%f*%f )+%f", resultVariable, valueAt(sqVar), Math.pow(valueAt(arg1), 2), Math.pow(valueAt(arg2), 2), valueAt(noSqVar));
                } else if (offset) {
                    // Roles swap relative to formatWith: for "x" the shift is index 3, the added
                    // term index 2, the divisor index 1 squared.
                    int sqVar = resultVariable.equalsIgnoreCase("x") ? 3 : 2;
                    int noSqVar = resultVariable.equalsIgnoreCase("x") ? 2 : 3;
                    arg2 = resultVariable.equalsIgnoreCase("x") ? 1 : 0;
                    arg1 = resultVariable.equalsIgnoreCase("x") ? 0 : 1;
                    if (resultVariable.equalsIgnoreCase("y")) {
                        return String.format(Locale.US, "sqrt( (-1+(%s-(%f))**2/%f)*%f )+%f", resultVariable, valueAt(sqVar), Math.pow(valueAt(arg2), 2), Math.pow(valueAt(arg1), 2), valueAt(noSqVar));
                    } else {
                        return String.format(Locale.US, "sqrt( (1+(%s-(%f))**2/%f)*%f )+%f", resultVariable, valueAt(sqVar), Math.pow(valueAt(arg2), 2), Math.pow(valueAt(arg1), 2), valueAt(noSqVar));
                    }
                } else {
                    // The constant's sign is the reverse of the offset branch: +1 for "y", -1 for
                    // "x".
                    if (resultVariable.equalsIgnoreCase("y")) {
                        return formatWith(resultVariable, "sqrt( (1+(%s-(%f))**2/%f)*%f )+%f");
                    } else {
                        return formatWith(resultVariable, "sqrt( (-1+(%s-(%f))**2/%f)*%f )+%f");
                    }
                }
            case Parabola:
                // Offset decides which variable gets sqrt(t*v1+v2)+v0; the other gets
                // ((t-v0)**2-v2)/v1.
                if (offset) {
                    if (resultVariable.equalsIgnoreCase("x")) {
                        return String.format(Locale.US, "sqrt(%s*%f+%f)+%f", resultVariable, valueAt(1), valueAt(2), valueAt(0));
                    } else {
                        return String.format(Locale.US, "((%s-(%f))**2-(%f))/%f", resultVariable, valueAt(0), valueAt(2), valueAt(1));
                    }
                } else {
                    if (resultVariable.equalsIgnoreCase("x")) {
                        return String.format(Locale.US, "((%s-(%f))**2-(%f))/%f", resultVariable, valueAt(0), valueAt(2), valueAt(1));
                    } else {
                        return String.format(Locale.US, "sqrt(%s*%f+%f)+%f", resultVariable, valueAt(1), valueAt(2), valueAt(0));
                    }
                }
            // Any other type produces an empty string.
            default:
                return "";
        }
    }

    /**
     * Throws IndexOutOfBoundsException if too few values were added; Circle and Parabola read
     * indices 0 to 2, Oval and Hyperbola 0 to 3.
     */
    public double valueAt(int index) {
        return values.get(index);
    }

    @SuppressLint("DefaultLocale")
    public final String formatWith(String resultVariable, String template) {
        int sqVar;
        int noSqVar;
        int arg1;
        int arg2;
        // For "x" the shift is index 2, the added term index 3, the divisor index 0 squared and
        // the multiplier index 1 squared; otherwise each pair swaps. Oval with [2, 3, 5, 7] and
        // "x" gives sqrt((1-(x-5)**2/4)*9)+7 in six-decimal form.
        sqVar = "x".equalsIgnoreCase(resultVariable) ? 2 : 3;
        noSqVar = "x".equalsIgnoreCase(resultVariable) ? 3 : 2;
        arg2 = "x".equalsIgnoreCase(resultVariable) ? 1 : 0;
        arg1 = "x".equalsIgnoreCase(resultVariable) ? 0 : 1;
        return String.format(Locale.US, template, resultVariable, valueAt(sqVar), Math.pow(valueAt(arg1), 2), Math.pow(valueAt(arg2), 2), valueAt(noSqVar));
    }

    /**
     * Appends after existing values, so reset first to restart at index 0.
     */
    public void addValues(double... values) {
        for (double value : values)
            this.values.add(value);
    }
}
