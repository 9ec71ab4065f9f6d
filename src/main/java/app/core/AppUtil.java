package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import app.latex.view.EditableView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import formula.model.AlgorithmItem;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.fraction.BigFraction;

/**
 * The app's shared static helpers.
 */
public class AppUtil {
    public static Typeface typeface;

    /** The italic serif face of the formula editor, from assets/fonts. */
    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/texgyretermes-italic.otf");
        }
        return typeface;
    }

    public static EditableView createEditableView(Context context, String symbol, int level) {
        return new EditableView(context, symbol, level);
    }

    /** The asset that holds the default key order of the keypad. */
    public static String defaultKeyFile() {
        return "default_keys.json";
    }

    /** Reads a key list (AlgorithmItem JSON) from the assets; null when it cannot be read. */
    public static List<AlgorithmItem> readKeyList(Context context, String fileName) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<AlgorithmItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Every view of the given type in the tree, in layout order. */
    public static <T extends View> List<T> findViewsByType(View root, Class<T> type) {
        List<T> views = new ArrayList<>();
        if (type.isInstance(root)) {
            views.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                views.addAll(findViewsByType(group.getChildAt(i), type));
            }
        }
        return views;
    }

    /** A copy of the bitmap painted in one colour, keeping its alpha. */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    // Exact decimal arithmetic on doubles: 0.1 + 0.2 gives 0.3.
    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double multiply(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double divide(double a, double b) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), MathContext.DECIMAL64).doubleValue();
    }

    public static double divide(double a, double b, int scale) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static boolean isInteger(Number n) {
        return n instanceof BigInteger || n instanceof Integer || n instanceof Long;
    }

    public static boolean isFraction(Number n) {
        return n instanceof BigFraction || isInteger(n);
    }

    public static BigInteger toBigInteger(Number n) {
        return n instanceof BigInteger ? (BigInteger) n : BigInteger.valueOf(n.longValue());
    }

    public static BigFraction toFraction(Number n) {
        if (n instanceof BigFraction) {
            return (BigFraction) n;
        }
        return isInteger(n) ? new BigFraction(toBigInteger(n)) : new BigFraction(n.doubleValue());
    }

    public static Number toNumber(double d) {
        return Double.valueOf(d);
    }

    /** Integers and fractions stay exact; anything else is a decimal product. */
    public static Number multiply(Number a, Number b) {
        if (isInteger(a) && isInteger(b)) {
            return toBigInteger(a).multiply(toBigInteger(b));
        }
        if (isFraction(a) && isFraction(b)) {
            return toFraction(a).multiply(toFraction(b));
        }
        return multiply(a.doubleValue(), b.doubleValue());
    }

    /** An exact quotient of integers stays an integer; otherwise the quotient is decimal. */
    public static Number divide(Number a, Number b) {
        if (isFraction(a) && isFraction(b)) {
            BigFraction quotient = toFraction(a).divide(toFraction(b));
            if (BigInteger.ONE.equals(quotient.getDenominator())) {
                return quotient.getNumerator();
            }
        }
        return divide(a.doubleValue(), b.doubleValue());
    }

    public static Number pow(Number base, Number exponent) {
        if (isInteger(base) && isInteger(exponent) && exponent.intValue() >= 0 && exponent.intValue() <= 1024) {
            return toBigInteger(base).pow(exponent.intValue());
        }
        return Math.pow(base.doubleValue(), exponent.doubleValue());
    }

    public static Number factorial(Number n) {
        return permutation(n.intValue(), n.intValue());
    }

    /** n! / (n - k)!, the number of ordered picks of k out of n. */
    public static Number permutation(int n, int k) {
        BigInteger result = BigInteger.ONE;
        for (int i = n - k + 1; i <= n; i++) {
            result = result.multiply(BigInteger.valueOf(i));
        }
        return result;
    }

    public static Number gcd(Number a, Number b) {
        return toBigInteger(a).gcd(toBigInteger(b));
    }

    public static Number lcm(Number a, Number b) {
        BigInteger x = toBigInteger(a);
        BigInteger y = toBigInteger(b);
        return x.multiply(y).divide(x.gcd(y));
    }

    /** The signed terms of a polynomial: "X^2-3×X+2" splits at its top-level + and - signs. */
    public static List<String> splitTerms(String text) {
        List<String> terms = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '[' || c == '{' || c == '(') {
                depth++;
            } else if (c == ']' || c == '}' || c == ')') {
                depth--;
            } else if (depth == 0 && (c == '+' || c == '-') && i > 0 && "×÷".indexOf(text.charAt(i - 1)) < 0) {
                terms.add(text.substring(start, i));
                start = c == '+' ? i + 1 : i;
            }
        }
        terms.add(text.substring(start));
        terms.removeIf(String::isEmpty);
        return terms;
    }

    /** The factors of a term: split at its top-level ×, and a ÷ starts a "1÷" factor. */
    public static List<String> splitFactors(String term) {
        List<String> factors = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < term.length(); i++) {
            char c = term.charAt(i);
            if (c == '[' || c == '{' || c == '(') {
                depth++;
            } else if (c == ']' || c == '}' || c == ')') {
                depth--;
            } else if (depth == 0 && (c == '×' || c == '÷')) {
                factors.add(term.substring(start, i));
                start = c == '×' ? i + 1 : i;
            }
        }
        factors.add(term.substring(start));
        List<String> result = new ArrayList<>();
        for (String factor : factors) {
            if (!factor.isEmpty()) {
                result.add(factor.startsWith("÷") ? "1" + factor : factor);
            }
        }
        return result;
    }
}
