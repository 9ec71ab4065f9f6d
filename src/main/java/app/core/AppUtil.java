/*
 * Static helpers shared across the calculator app. They set the theme and the status bar, and turn
 * the formula editor's backslash markup into TeX for rendering or into SymPy-style text for the
 * solver server. They do exact arithmetic over BigInteger and BigFraction with a decimal fallback,
 * classify second-degree equations given as matheclipse AST nodes, build and evaluate expression
 * trees from a postfix character list for plotting, and draw the graph grid. They also decrypt the
 * server's AES reply and parse and format the fraction calculator's mixed numbers. The static
 * fields are lazily filled caches, and appendFormula and appendServerExpression both split
 * commands with readGroups and closingBracket.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDelegate;

import app.latex.view.EditableView;
import app.picker.model.Node;
import app.util.TokenCollector;

import com.zalridor.practice.supercalculatorjava.entity.ExpressionType;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import formula.model.AlgorithmItem;
import formula.model.FormulaTemplate;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.math3.fraction.BigFraction;
import org.matheclipse.parser.client.ast.ASTNode;
import org.matheclipse.parser.client.ast.FunctionNode;
import org.matheclipse.parser.client.ast.SymbolNode;
import org.matheclipse.parser.client.eval.DoubleNode;
import org.matheclipse.parser.client.eval.DoubleVariable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.noties.jlatexmath.JLatexMathAndroid;

/**
 * The app's shared static helpers.
 */
public class AppUtil {
    /**
     * Filled by getTypeface on its first call and reused afterwards; null until then.
     */
    public static Typeface typeface;
    /** The formula renderer's context and its shared text paint, set by initRenderer. */
    public static Context rendererContext;
    public static Paint formulaPaint;

    /** "light" or "dark": the app's day or night theme. */
    public static void applyTheme(String theme) {
        // Any value other than "light", null included, selects night mode, because equals is
        // called on the literal.
        AppCompatDelegate.setDefaultNightMode("light".equals(theme)
                ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
    }

    /** The status bar in the given colour, with dark icons on a light bar. */
    public static void setStatusBar(Activity activity, int color, boolean lightBar) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        // The current flags are read first so that only the light-status-bar bit changes and every
        // other system UI flag is kept; clearing the bit turns the icons light again for a dark
        // bar.
        int flags = window.getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Loads the TeX renderer's fonts once and keeps its context and text paint. */
    public static void initRenderer(Context context) {
        // The application context is kept rather than the one passed in, so the static field does
        // not hold on to an Activity.
        rendererContext = context.getApplicationContext();
        // The paint is created only on the first call, so repeated calls keep the same instance,
        // while the TeX library's init still runs on every call.
        if (formulaPaint == null) {
            formulaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        JLatexMathAndroid.init(rendererContext);
    }

    /** Editor text such as "\\frac[1]{\\power[X]{2}}" as TeX for the renderer. */
    public static void appendFormula(StringBuilder out, String markup) {
        // Plain characters are mapped one at a time; a backslash starts a command whose letters
        // form its name, followed by its bracket groups, and each group is converted recursively
        // through latex.
        int i = 0;
        while (i < markup.length()) {
            char c = markup.charAt(i);
            if (c != '\\') {
                // Each editor operator becomes a TeX command with a trailing space, so a following
                // letter cannot merge into the command name; the degree sign becomes a superscript
                // circle and any other character passes through unchanged.
                String symbol = c == '×' ? "\\times " : c == '÷' ? "\\div " : c == '≤' ? "\\le " : c == '≥' ? "\\ge "
                        : c == 'π' ? "\\pi " : c == '°' ? "^{\\circ}" : String.valueOf(c);
                out.append(symbol);
                i++;
                continue;
            }
            // The name scan stops at the first non-letter, so for "\\frac[1]{X}" the name is
            // "frac" and end points at the '['.
            int end = i + 1;
            while (end < markup.length() && Character.isLetter(markup.charAt(end))) {
                end++;
            }
            String name = markup.substring(i + 1, end);
            List<String> groups = new ArrayList<>();
            // The index returned is the one after the last adjacent group, so the loop resumes
            // after the whole command. For "\\frac[1]{\\power[X]{2}}" the groups are "1" and
            // "\\power[X]{2}", giving "\\frac{1}{{X}^{2}}".
            i = readGroups(markup, end, groups);
            // With one group, first and last are the same text; a command without groups gets
            // empty strings for both.
            String first = groups.isEmpty() ? "" : latex(groups.get(0));
            String last = groups.isEmpty() ? "" : latex(groups.get(groups.size() - 1));
            switch (name) {
                case "frac": out.append("\\frac{").append(first).append("}{").append(last).append("}"); break;
                case "power": out.append("{").append(first).append("}^{").append(last).append("}"); break;
                // An index other than "2" gives an nth root; a single group or an index of "2"
                // gives a plain square root. The radicand is always the last group.
                case "sqrt": out.append(groups.size() > 1 && !"2".equals(groups.get(0)) ? "\\sqrt[" + first + "]{" : "\\sqrt{").append(last).append("}"); break;
                // With two groups the first is written as the logarithm's base subscript.
                case "log": out.append(groups.size() > 1 ? "\\log_{" + first + "}" : "\\log").append("\\left(").append(last).append("\\right)"); break;
                case "abs": out.append("\\left|").append(last).append("\\right|"); break;
                case "factorial": out.append("{").append(last).append("}!"); break;
                // The last group becomes the subscript and the first the superscript, so
                // "\\C[2]{5}" gives "C_{5}^{2}".
                case "A": case "C": out.append(name).append("_{").append(last).append("}^{").append(first).append("}"); break;
                case "gcd": case "lcm": out.append("\\mathrm{").append(name).append("}\\left(").append(first).append(",").append(last).append("\\right)"); break;
                case "integ":
                    // Expects at least one group, whose text is "upper,lower": bounds[0] goes on
                    // top and bounds[1] below. Without a comma the lower bound is empty.
                    String[] bounds = groups.get(0).split(",", 2);
                    out.append("\\int_{").append(latex(bounds.length > 1 ? bounds[1] : "")).append("}^{").append(latex(bounds[0])).append("}").append(last).append("\\,dx");
                    break;
                // Any other command becomes an upright function name applied to its last group,
                // e.g. "\\sin{X}" gives "\\mathrm{sin}\\left(X\\right)".
                default: out.append("\\mathrm{").append(name).append("}\\left(").append(last).append("\\right)"); break;
            }
        }
    }

    /** Adds the "[..]" and "{..}" groups that start at index start; returns the index after them. */
    public static int readGroups(String markup, int start, List<String> groups) {
        // Groups must follow each other directly; any character between them ends the list. The
        // stored texts exclude the outer brackets.
        int end = start;
        while (end < markup.length() && (markup.charAt(end) == '[' || markup.charAt(end) == '{')) {
            // For an unbalanced group, close is the last index, so the group takes the rest of the
            // text except its final character and the loop ends.
            int close = closingBracket(markup, end);
            groups.add(markup.substring(end + 1, close));
            end = close + 1;
        }
        return end;
    }

    /** Index of the bracket that closes the one at open (the last index when none does). */
    public static int closingBracket(String text, int open) {
        // Square and curly brackets share one depth counter. For "{a[b]c}" opened at 0 the depth
        // goes 1, 2, 1, 0, and index 6 is returned.
        int depth = 0;
        for (int i = open; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '[' || c == '{') {
                depth++;
            } else if ((c == ']' || c == '}') && --depth == 0) {
                return i;
            }
        }
        // Fallback when depth never returns to zero.
        return text.length() - 1;
    }

    /**
     * A fresh-string wrapper around appendFormula; appendFormula calls it for every group, which
     * drives the recursion into nested commands.
     */
    public static String latex(String markup) {
        StringBuilder builder = new StringBuilder();
        appendFormula(builder, markup);
        return builder.toString();
    }

    /** The italic serif face of the formula editor, from assets/fonts. */
    public static Typeface getTypeface(Context context) {
        // The asset is loaded once and kept for every later call, whichever context those calls
        // pass.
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
        // try-with-resources closes the reader on parse failure too. The anonymous TypeToken
        // subclass keeps the generic element type, so Gson builds AlgorithmItem objects rather
        // than maps.
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<AlgorithmItem>>() {
            }.getType());
        } catch (Exception e) {
            // A missing asset, an I/O error or malformed JSON all end here with null, so callers
            // must check for null.
            e.printStackTrace();
            return null;
        }
    }

    /** Every view of the given type in the tree, in layout order. */
    public static <T extends View> List<T> findViewsByType(View root, Class<T> type) {
        List<T> views = new ArrayList<>();
        // The root is tested before its children, giving pre-order: each parent comes before its
        // descendants.
        if (type.isInstance(root)) {
            views.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each child's subtree is searched recursively into its own list and appended, so
                // the recursion depth equals the tree depth.
                views.addAll(findViewsByType(group.getChildAt(i), type));
            }
        }
        return views;
    }

    /** A copy of the bitmap painted in one colour, keeping its alpha. */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        // The result is a new ARGB_8888 bitmap of the same size; the source bitmap is only read.
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps each source pixel's alpha and replaces its colour, so transparent pixels
        // stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    // Exact decimal arithmetic on doubles: 0.1 + 0.2 gives 0.3.
    public static double add(double a, double b) {
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 0.1 and 0.2
        // enter as exactly 0.1 and 0.2 and their sum is 0.3 before it is converted back.
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double multiply(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double divide(double a, double b) {
        // DECIMAL64 rounds the quotient to 16 significant digits, so 1/3 does not throw for a
        // non-terminating expansion; a zero divisor throws ArithmeticException.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), MathContext.DECIMAL64).doubleValue();
    }

    public static double divide(double a, double b, int scale) {
        // Rounds to a fixed number of decimal places, half up: divide(2, 3, 2) gives 0.67.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Only these three boxed types count as integers; a Double with an integral value, a Short or
     * a Byte does not.
     */
    public static boolean isInteger(Number n) {
        return n instanceof BigInteger || n instanceof Integer || n instanceof Long;
    }

    public static boolean isFraction(Number n) {
        return n instanceof BigFraction || isInteger(n);
    }

    public static BigInteger toBigInteger(Number n) {
        // Anything other than BigInteger goes through longValue, which drops a fractional part.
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
        // Integers are tested first so that two integers stay a BigInteger: 3 × 4 gives BigInteger
        // 12, 3 × the fraction 1/2 gives the fraction 3/2, and any double operand gives a decimal
        // product through multiply(double, double).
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
        // Both operands are divided as fractions first: 6 ÷ 3 gives 2/1, whose denominator is one,
        // so BigInteger 2 is returned. 1 ÷ 3 gives 1/3 and falls through to the decimal quotient
        // 0.333….
        if (isFraction(a) && isFraction(b)) {
            BigFraction quotient = toFraction(a).divide(toFraction(b));
            if (BigInteger.ONE.equals(quotient.getDenominator())) {
                return quotient.getNumerator();
            }
        }
        return divide(a.doubleValue(), b.doubleValue());
    }

    public static Number pow(Number base, Number exponent) {
        // An exact BigInteger power is used only for an integer exponent from 0 to 1024; negative,
        // larger or non-integer exponents go through Math.pow as doubles.
        if (isInteger(base) && isInteger(exponent) && exponent.intValue() >= 0 && exponent.intValue() <= 1024) {
            return toBigInteger(base).pow(exponent.intValue());
        }
        return Math.pow(base.doubleValue(), exponent.doubleValue());
    }

    public static Number factorial(Number n) {
        // n! is computed as permutation(n, n), whose loop runs from 1 to n.
        return permutation(n.intValue(), n.intValue());
    }

    /** n! / (n - k)!, the number of ordered picks of k out of n. */
    public static Number permutation(int n, int k) {
        BigInteger result = BigInteger.ONE;
        // Multiplies n−k+1 through n: permutation(5, 2) multiplies 4 and 5 to give 20. When k is
        // zero the loop is empty and the result is 1, which also makes 0! equal 1.
        for (int i = n - k + 1; i <= n; i++) {
            result = result.multiply(BigInteger.valueOf(i));
        }
        return result;
    }

    public static Number gcd(Number a, Number b) {
        // Both values go through toBigInteger, so any fractional parts are dropped first.
        return toBigInteger(a).gcd(toBigInteger(b));
    }

    public static Number lcm(Number a, Number b) {
        BigInteger x = toBigInteger(a);
        BigInteger y = toBigInteger(b);
        // x·y divided by their gcd: 4 and 6 give 24 / 2 = 12. The gcd is non-negative, so the sign
        // follows the product.
        return x.multiply(y).divide(x.gcd(y));
    }

    /** The signed terms of a polynomial: "X^2-3×X+2" splits at its top-level + and - signs. */
    public static List<String> splitTerms(String text) {
        // depth counts all three bracket kinds, so a sign inside a group or parentheses stays in
        // its term.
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
                // A '+' is dropped, while a '-' stays at the start of the next term, so each term
                // carries its sign.
                start = c == '+' ? i + 1 : i;
            }
        }
        terms.add(text.substring(start));
        // Empty pieces come from adjacent signs: "X+-2" first cuts "X", then cuts an empty piece
        // at the '-', and yields "X" and "-2".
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
                // A × is dropped, while a ÷ stays at the start of the next factor: "6÷X×2" gives
                // "6", "÷X" and "2".
                start = c == '×' ? i + 1 : i;
            }
        }
        factors.add(term.substring(start));
        List<String> result = new ArrayList<>();
        for (String factor : factors) {
            if (!factor.isEmpty()) {
                // The "1" prefix turns a "÷X" piece into the reciprocal "1÷X", so the factors can
                // simply be multiplied.
                result.add(factor.startsWith("÷") ? "1" + factor : factor);
            }
        }
        return result;
    }

    /** Text for the expression parser: "**" powers become "^". */
    public static String normalizeForParser(String text) {
        return text.replace("**", "^");
    }

    public static boolean isTimes(FunctionNode node) {
        // Element 0 of a FunctionNode is its head; it is compared case-insensitively.
        return "Times".equalsIgnoreCase(node.get(0).toString());
    }

    public static boolean isPower(FunctionNode node) {
        return "Power".equalsIgnoreCase(node.get(0).toString());
    }

    /** A product of a number and x or y squares, such as -3*x^2: "xx" into name, -3 into value. */
    public static boolean matchMonomial(FunctionNode node, StringBuilder name, DoubleVariable value) {
        // The Power branch matches only a symbol raised to the literal 2, so "x^2" appends "xx"
        // and leaves value untouched.
        if (isPower(node)) {
            if (node.size() == 3 && node.get(1) instanceof SymbolNode && node.get(2) instanceof DoubleNode
                    && ((DoubleNode) node.get(2)).doubleValue() == 2) {
                String symbol = ((SymbolNode) node.get(1)).getString();
                name.append(symbol).append(symbol);
                return true;
            }
            return false;
        }
        if (!isTimes(node)) {
            return false;
        }
        // Numeric factors multiply into value, so the caller must start it at 1. Symbols append
        // their names, and nested powers or products recurse, so -3*x^2 gives "xx" and -3, and x*y
        // gives "xy". Any other factor fails, possibly after name has already been appended to.
        for (int i = 1; i < node.size(); i++) {
            ASTNode factor = node.get(i);
            if (factor instanceof DoubleNode) {
                value.setValue(value.getValue() * ((DoubleNode) factor).doubleValue());
            } else if (factor instanceof SymbolNode) {
                name.append(((SymbolNode) factor).getString());
            } else if (!(factor instanceof FunctionNode) || !matchMonomial((FunctionNode) factor, name, value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Classifies "expression = 0" of degree two in x and y: a circle, an oval, a hyperbola or a
     * parabola, and keeps the numbers that FormulaTemplate writes the curve with. An equation in
     * one variable keeps its roots.
     */
    public static ExpressionType classifyConic(ASTNode expression, boolean singleVariable, FormulaTemplate data) {
        // The sum is flattened first, so each term is classified on its own.
        List<ASTNode> terms = new ArrayList<>();
        addTerms(expression, terms);
        // The five coefficients are kept in the order of TokenCollector.SYMBOLS. Below, a and c
        // are used as the squared coefficients, d and e as the linear ones and f as the constant.
        double[] k = new double[5];
        boolean yOnly = false;
        for (ASTNode term : terms) {
            TokenCollector collector = new TokenCollector(term);
            // A true result from collect ends classification at once with NotSecific.
            if (collector.collect(term)) {
                return ExpressionType.NotSecific;
            }
            // A term whose collected name is not among SYMBOLS also gives NotSecific; terms with
            // the same name add into one coefficient.
            int index = java.util.Arrays.asList(TokenCollector.SYMBOLS).indexOf(collector.names[0]);
            if (index < 0) {
                return ExpressionType.NotSecific;
            }
            k[index] += collector.values[0];
            // yOnly becomes true as soon as any term's name contains "y".
            yOnly |= collector.names[0].contains("y");
        }
        double a = k[0], c = k[1], d = k[2], e = k[3], f = k[4];
        // Solves square·u² + linear·u + f = 0 for the one variable. For x² − 3x + 2 the
        // discriminant is 9 − 8 = 1 and the roots are 2 and 1; 2x + 4 gives −2. With a negative
        // discriminant no root is added, but the type is still SingleVarSolve.
        if (singleVariable) {
            double square = yOnly ? c : a;
            double linear = yOnly ? e : d;
            data.offset = yOnly;
            if (square == 0 && linear != 0) {
                data.roots.add(-f / linear);
            } else if (square != 0 && linear * linear - 4 * square * f >= 0) {
                double root = Math.sqrt(linear * linear - 4 * square * f);
                data.roots.add((-linear + root) / (2 * square));
                data.roots.add((-linear - root) / (2 * square));
            }
            data.expressionType = ExpressionType.SingleVarSolve;
            return data.expressionType;
        }
        // Completing the square: h and v are the centre, and a(x−h)² + c(y−v)² = rest, with rest =
        // a·h² + c·v² − f.
        double h = a == 0 ? 0 : -d / (2 * a);
        double v = c == 0 ? 0 : -e / (2 * c);
        double rest = a * h * h + c * v * v - f;
        // Equal non-zero squared coefficients with positive rest/a give a circle of radius
        // √(rest/a). Example x² + y² − 4x − 5: h = 2, v = 0, rest = 4 + 5 = 9, so the values are
        // 2, 0 and 3.
        if (a != 0 && c != 0 && a == c && rest / a > 0) {
            data.expressionType = ExpressionType.Circle;
            data.addValues(h, v, Math.sqrt(rest / a));
        } else if (a * c > 0 && rest / a > 0) {
            data.expressionType = ExpressionType.Oval;
            data.addValues(Math.sqrt(rest / a), Math.sqrt(rest / c), h, v);
        } else if (a * c < 0) {
            data.expressionType = ExpressionType.Hyperbola;
            // When rest is zero, the semi-axes below are taken from 1/a and 1/c instead of rest/a
            // and rest/c.
            data.negated = rest == 0;
            data.offset = rest / a < 0;
            // the opening axis first: its semi-axis and centre, then the other's
            double x = Math.sqrt(Math.abs(rest == 0 ? 1 / a : rest / a));
            double y = Math.sqrt(Math.abs(rest == 0 ? 1 / c : rest / c));
            // For x² − y² = −1: a = 1, c = −1, rest = −1, so offset is true, both semi-axes are 1,
            // and the values go in as (y, x, v, h).
            if (data.offset) {
                data.addValues(y, x, v, h);
            } else {
                data.addValues(x, y, h, v);
            }
        } else if (a != 0 && c == 0 && e != 0 || c != 0 && a == 0 && d != 0) {
            // (u - axis)^2 = p * w + q, u the squared variable and w the other one
            data.expressionType = ExpressionType.Parabola;
            // Reached only when exactly one squared coefficient is non-zero and the other
            // variable's linear coefficient is non-zero.
            data.offset = c != 0;
            double square = data.offset ? c : a;
            double axis = data.offset ? v : h;
            double linear = data.offset ? d : e;
            // For x² − 2x − y + 1 = 0: h = 1, square = 1, axis = 1, linear = −1, so the values are
            // 1, 1 and 1 − 1 = 0, i.e. (x−1)² = y.
            data.addValues(axis, -linear / square, axis * axis - f / square);
        } else {
            data.expressionType = ExpressionType.NotSecific;
        }
        return data.expressionType;
    }

    /** The terms of a sum, nested sums included. */
    public static void addTerms(ASTNode node, List<ASTNode> terms) {
        // The head "Plus" is recognised like isTimes does, and nested sums are flattened, so
        // (a+b)+c gives three terms; any other node is a single term.
        if (node instanceof FunctionNode && "Plus".equalsIgnoreCase(((FunctionNode) node).get(0).toString())) {
            FunctionNode sum = (FunctionNode) node;
            for (int i = 1; i < sum.size(); i++) {
                addTerms(sum.get(i), terms);
            }
        } else {
            terms.add(node);
        }
    }

    /** Makes products explicit for the polynomial readers: "3X" becomes "3×X". */
    public static String explicitProducts(String text) {
        // Inserts × between a digit, dot, X or closing brace and a following X, backslash or '('.
        // It runs twice because regex matches do not overlap: "2XX" becomes "2×XX" after the first
        // pass and "2×X×X" after the second.
        return text.replaceAll("([0-9.X}])(X|\\\\|\\()", "$1×$2").replaceAll("([0-9.X}])(X|\\\\|\\()", "$1×$2");
    }

    /** The polynomial readers' spelling: spaces go, x is written X and ×1 factors drop. */
    public static String collectTerms(String text) {
        // Lowercase x is uppercased first, so the later polynomial readers see one spelling; "×1"
        // drops only when no digit or dot follows, so "X×12" is kept.
        return text.replace(" ", "").replace('x', 'X').replaceAll("×1(?![0-9.])", "");
    }

    /** The expression tree of the evaluator's postfix list: numbers, X and operators. */
    public static Node buildNodeTree(LinkedList<Character> postfix) {
        Stack<Node> stack = new Stack<>();
        StringBuilder number = new StringBuilder();
        for (char c : postfix) {
            // Digits and dots build up the current number; one marker character is written into it
            // as a minus sign.
            if (Character.isDigit(c) || c == '.' || c == '\u3161') {
                number.append(c == '\u3161' ? '-' : c);
                continue;
            }
            // A number is flushed when any other character arrives, so two numbers in a row need a
            // separator such as the space, which pushes nothing itself.
            if (number.length() > 0) {
                stack.push(new Node(Double.parseDouble(number.toString()), false));
                number.setLength(0);
            }
            if (c == 'X') {
                stack.push(new Node(0, true));
            } else if (UNARY.indexOf(c) >= 0) {
                // A unary operator takes one operand and leaves right null, which is how
                // evaluateNodes tells it apart.
                stack.push(new Node(stack.pop(), null, c, false));
            } else if (c != ' ') {
                // The right operand is popped first because it was pushed last, so "3 4 -" builds
                // 3 − 4.
                Node right = stack.pop();
                stack.push(new Node(stack.pop(), right, c, false));
            }
        }
        if (number.length() > 0) {
            stack.push(new Node(Double.parseDouble(number.toString()), false));
        }
        // The only remaining node is the root; an empty list throws EmptyStackException here.
        return stack.pop();
    }

    /** The one-operand operators of the evaluator: !, %, units, |x|, ln and the trigonometry. */
    public static final String UNARY = "!%\"'\u00b0\u2016\u33d1\u0161\u00e7\u03a5\u0160\u00c7\u03a4";

    /** The tree in evaluation order (operands before their operator). */
    public static void flattenNodes(ArrayList<Node> list, Node node) {
        // Post-order, so the list has operands before their operators, the order the stack in
        // evaluateNodes needs.
        if (node == null) {
            return;
        }
        flattenNodes(list, node.left);
        flattenNodes(list, node.right);
        list.add(node);
    }

    /**
     * A stack machine over the flattened list: a node without left is a leaf, one without right is
     * unary, and any other node is binary. The list can be built once and evaluated for many x,
     * and the result is narrowed to float.
     */
    public static float evaluateNodes(ArrayList<Node> list, double x) {
        Stack<Double> stack = new Stack<>();
        for (Node node : list) {
            if (node.left == null) {
                stack.push(node.variable ? x : node.value);
            } else if (node.right == null) {
                stack.push(applyUnary(node.symbol, stack.pop()));
            } else {
                double b = stack.pop();
                stack.push(applyBinary(node.symbol, stack.pop(), b));
            }
        }
        return stack.pop().floatValue();
    }

    public static double applyUnary(char op, double a) {
        switch (op) {
            // The value is rounded to the nearest integer, then given an exact factorial; the cast
            // holds because permutation returns a BigInteger.
            case '!': return ((BigInteger) factorial(Math.round(a))).doubleValue();
            case '%': return a / 100;
            case '\u00b0': return Math.toRadians(a);
            // Minutes and seconds become degrees before converting, so 30 minutes is 0.5°.
            case '\'': return Math.toRadians(a / 60);
            case '"': return Math.toRadians(a / 3600);
            case '\u2016': return Math.abs(a);
            case '\u33d1': return Math.log(a);
            case '\u0161': return Math.sin(a);
            case '\u00e7': return Math.cos(a);
            case '\u03a5': return Math.tan(a);
            case '\u0160': return Math.asin(a);
            case '\u00c7': return Math.acos(a);
            // Any character not matched above ends up as atan.
            default: return Math.atan(a);
        }
    }

    public static double applyBinary(char op, double a, double b) {
        switch (op) {
            case '+': return a + b;
            case '-': return a - b;
            case '*': case '\u00d7': return a * b;
            case '/': case ':': case '\u25ac': return a / b;
            case '^': case '\u207f': return Math.pow(a, b);
            // a is the root's index and b the radicand: index 3 on 8 gives 8^(1/3) = 2.
            case '\u221a': return Math.pow(b, 1 / a);
            // Change of base with a as the base: base 2 of 8 gives 3.
            case '\u33d2': return Math.log(b) / Math.log(a);
            case '\u2223': return a % b;
            // The operands are reversed, so b is n and a is k; the next case divides by k!, giving
            // combinations: b = 5, a = 2 gives 20 / 2 = 10.
            case '\u0410': return ((BigInteger) permutation((int) b, (int) a)).doubleValue();
            case '\u0421': return ((BigInteger) permutation((int) b, (int) a)).doubleValue() / ((BigInteger) factorial((long) a)).doubleValue();
            // Math.round boxes to Long, so toBigInteger takes its integer path.
            case '\u041c': return ((BigInteger) lcm(Math.round(a), Math.round(b))).doubleValue();
            case '\u3141': return ((BigInteger) gcd(Math.round(a), Math.round(b))).doubleValue();
            // An unknown operator gives NaN, which then carries through every later operation.
            default: return Double.NaN;
        }
    }

    /**
     * The graph's grid: a line every zoomStep dp from the origin at center, the axes darker. A cell
     * spans unitStep * scaleRate units, as FunctionView plots them; each x line is labelled so.
     */
    public static void drawGrid(Canvas canvas, Context context, Point center, Point size, float unitStep, float scaleRate,
                                int scrollX, int scrollY, int zoomStep) {
        // The grid spacing in pixels is zoomStep dp times the screen density; labels are a third
        // of that size.
        float step = context.getResources().getDisplayMetrics().density * zoomStep;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(step / 3);
        // Only lines inside the visible window are drawn. Example: step 100, center.x 500, scrollX
        // 0 and width 1080 give i from −5 to 6, i.e. x from 0 to 1100.
        int first = (int) Math.floor((scrollX - center.x) / step);
        int last = (int) Math.ceil((scrollX + size.x - center.x) / step);
        for (int i = first; i <= last; i++) {
            float x = center.x + i * step;
            paint.setColor(i == 0 ? Color.GRAY : Color.LTGRAY);
            canvas.drawLine(x, scrollY, x, scrollY + size.y, paint);
            // Labels sit just right of each vertical line, below the x axis: i = 2 with unitStep 1
            // and scaleRate 0.5 reads "1.0". Horizontal lines have no label.
            canvas.drawText(String.valueOf(i * unitStep * scaleRate), x + 2, center.y + step / 3, paint);
        }
        first = (int) Math.floor((scrollY - center.y) / step);
        last = (int) Math.ceil((scrollY + size.y - center.y) / step);
        for (int i = first; i <= last; i++) {
            float y = center.y + i * step;
            paint.setColor(i == 0 ? Color.GRAY : Color.LTGRAY);
            canvas.drawLine(scrollX, y, scrollX + size.x, y, paint);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both give false.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isAvailable();
    }

    // The solver server's exchange (HttpPostTask): the request is AES-encrypted with a random key
    // that travels Base64-encoded; the reply is encrypted with the key its "key" JSON names.
    public static byte[] keyBytes(String key) throws UnsupportedEncodingException {
        // The key string's UTF-8 bytes are used directly as the AES key, so their length must be
        // 16, 24 or 32, otherwise Cipher.init throws.
        return key.getBytes("UTF-8");
    }

    public static String sentKey(String key) {
        // URL-safe alphabet, on one line, with no '=' padding.
        return Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String readReplyKey(String replyKey) {
        // Reverses sentKey using the same URL-safe alphabet.
        return new String(Base64.decode(replyKey, Base64.URL_SAFE), StandardCharsets.UTF_8);
    }

    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // CBC with a fixed IV built from a 16-character literal, so the sender must use the same
        // IV.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec("16-Bytes--String".getBytes()));
        // The ciphertext is URL-safe Base64; a wrong key or corrupt data makes doFinal throw.
        return new String(cipher.doFinal(Base64.decode(data, Base64.URL_SAFE)), StandardCharsets.UTF_8);
    }

    /**
     * Editor text for the solver server: "\\frac[1]{X}" becomes "((1)/(X))" and the other
     * templates their SymPy calls; powers stay "\\power[b]{e}" for convertToExpression.
     */
    public static void appendServerExpression(StringBuilder out, String markup) {
        // The same walk as appendFormula, except that plain characters pass through unchanged and
        // each group is converted before the command is written.
        int i = 0;
        while (i < markup.length()) {
            char c = markup.charAt(i);
            if (c != '\\') {
                out.append(c);
                i++;
                continue;
            }
            int end = i + 1;
            while (end < markup.length() && Character.isLetter(markup.charAt(end))) {
                end++;
            }
            String name = markup.substring(i + 1, end);
            List<String> groups = new ArrayList<>();
            i = readGroups(markup, end, groups);
            // Groups are converted first, so a fraction nested in a power reaches the power
            // already in its parenthesised form.
            for (int g = 0; g < groups.size(); g++) {
                StringBuilder group = new StringBuilder();
                appendServerExpression(group, groups.get(g));
                groups.set(g, group.toString());
            }
            String first = groups.isEmpty() ? "" : groups.get(0);
            String last = groups.isEmpty() ? "" : groups.get(groups.size() - 1);
            switch (name) {
                case "power": out.append("\\power[").append(first).append("]{").append(last).append("}"); break;
                // Double parentheses keep the precedence: "\\frac[1]{X}" gives "((1)/(X))".
                case "frac": out.append("((").append(first).append(")/(").append(last).append("))"); break;
                // An nth root becomes a power: "\\sqrt[3]{8}" gives "((8)**(1/(3)))".
                case "sqrt": out.append(groups.size() > 1 && !"2".equals(first) ? "((" + last + ")**(1/(" + first + ")))" : "sqrt(" + last + ")"); break;
                // With two groups the base comes second: log(argument, base).
                case "log": out.append("log(").append(last).append(groups.size() > 1 ? "," + first : "").append(")"); break;
                case "ln": out.append("log(").append(last).append(")"); break;
                case "abs": out.append("Abs(").append(last).append(")"); break;
                // n is the last group and k the first, as in appendFormula: "\\C[2]{5}" gives
                // "binomial(5,2)".
                case "A": out.append("ff(").append(last).append(",").append(first).append(")"); break;
                case "C": out.append("binomial(").append(last).append(",").append(first).append(")"); break;
                case "gcd": case "lcm": out.append(name).append("(").append(first).append(",").append(last).append(")"); break;
                case "integ":
                    // The first group is "upper,lower" and the variable is always x:
                    // "\\integ[1,0]{x}" gives "integrate(x,(x,0,1))".
                    String[] bounds = first.split(",", 2);
                    out.append("integrate(").append(last).append(",(x,").append(bounds.length > 1 ? bounds[1] : "").append(",").append(bounds[0]).append("))");
                    break;
                default: out.append(name).append("(").append(last).append(")"); break;
            }
        }
    }

    /** The app's page in the store app; nothing happens where no store is installed. */
    public static void openStorePage(Activity activity) {
        try {
            // Without an app for the market scheme, startActivity throws
            // ActivityNotFoundException, which is only printed.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** A meta-data value of the manifest's application element ("" when absent). */
    public static String getMetaData(Context context, String key) {
        try {
            // Any failure, including a manifest with no meta-data bundle, returns ""; non-string
            // values are returned through toString.
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Copies the asset of that name to dir + name. */
    public static void copyAsset(Context context, String dir, String name) throws IOException {
        // name is appended to dir directly, so dir must end with a separator; both streams close
        // even on failure, and an existing file is overwritten.
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(dir + name)) {
            copy(in, out);
        }
    }

    /** Fetches url into dir + name. */
    public static void download(String url, String dir, String name) throws IOException {
        // execute is a blocking call, so this must run off the main thread; the response is closed
        // by try-with-resources.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status throws before the output file is opened, so nothing is written.
                throw new IOException("HTTP " + response.code());
            }
            try (OutputStream out = new FileOutputStream(dir + name)) {
                copy(response.body().byteStream(), out);
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Copies until read returns −1; the caller keeps ownership of both streams, which stay
        // open.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    // The fraction calculator's numbers: "w", "n/d", "w_n/d" and "-_n/d" (a negative proper
    // fraction); "S" stands for the minus between two of them.

    public static BigFraction parseFraction(String text) {
        // The whole part is the text before "_", the whole text when there is no "/", or empty for
        // a plain "n/d".
        String whole = text.contains("_") ? text.substring(0, text.indexOf('_')) : text.contains("/") ? "" : text;
        BigFraction part = BigFraction.ZERO;
        if (text.contains("/")) {
            // Without "_", indexOf gives −1 and substring(0) takes the whole text.
            String fraction = text.substring(text.indexOf('_') + 1);
            part = new BigFraction(new BigInteger(fraction.substring(0, fraction.indexOf('/'))),
                    new BigInteger(fraction.substring(fraction.indexOf('/') + 1)));
        }
        boolean negative = whole.startsWith("-");
        // The minus is removed before parsing and applied to the sum, so the fraction part shares
        // the sign: "-2_1/2" gives −5/2 and "-_1/2" gives −1/2. Malformed text throws a
        // RuntimeException, which the callers below catch.
        BigFraction value = whole.replace("-", "").isEmpty() ? part : new BigFraction(new BigInteger(whole.replace("-", ""))).add(part);
        return negative ? value.negate() : value;
    }

    /**
     * The reverse of parseFraction, with the sign read from the numerator: 13/4 gives "3_1/4",
     * −5/2 gives "-2_1/2", −1/2 gives "-_1/2" and 1/2 gives "1/2".
     */
    public static String formatFraction(BigFraction value) {
        BigInteger numerator = value.getNumerator();
        BigInteger denominator = value.getDenominator();
        if (denominator.equals(BigInteger.ONE)) {
            return numerator.toString();
        }
        BigInteger[] parts = numerator.abs().divideAndRemainder(denominator);
        String sign = numerator.signum() < 0 ? "-" : "";
        if (parts[0].signum() == 0) {
            return sign.isEmpty() ? parts[1] + "/" + denominator : "-_" + parts[1] + "/" + denominator;
        }
        return sign + parts[0] + "_" + parts[1] + "/" + denominator;
    }

    /** One number in its simplest form; the improper fraction is its step. */
    public static String simplifyFraction(String text, List<String> steps) {
        try {
            BigFraction value = parseFraction(text);
            // "2_2/4" reduces to 5/2, adds the step "5/2" and returns "2_1/2"; a whole number adds
            // no step.
            if (!value.getDenominator().equals(BigInteger.ONE)) {
                steps.add(value.getNumerator() + "/" + value.getDenominator());
            }
            return formatFraction(value);
        } catch (RuntimeException e) {
            // Malformed text or a zero denominator gives null.
            return null;
        }
    }

    public static String calculateIntegers(long left, long right, String operator) {
        try {
            // 7 and 2 divided give "3_1/2"; a zero divisor's exception is caught and gives null.
            return formatFraction(operate(new BigFraction(left), new BigFraction(right), operator));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "a X b" of two fractions, with the steps: improper form, the shared denominator, the result. */
    public static String calculateFractions(String expression, List<String> steps) {
        try {
            // Expects three space-separated parts; the minus between the numbers is written "S",
            // so a "-" inside a number cannot be confused with it.
            String[] parts = expression.split(" ");
            BigFraction a = parseFraction(parts[0]);
            BigFraction b = parseFraction(parts[2]);
            // The step's operator letter: A for "+", S, M for "×", and D for any other operator.
            String letter = "+".equals(parts[1]) ? "A" : "S".equals(parts[1]) ? "S" : "×".equals(parts[1]) ? "M" : "D";
            BigInteger n1 = a.getNumerator(), d1 = a.getDenominator(), n2 = b.getNumerator(), d2 = b.getDenominator();
            BigFraction result = operate(a, b, parts[1]);
            steps.add(n1 + "/" + d1 + " " + letter + " " + n2 + "/" + d2);
            BigInteger numerator;
            // The denominators are multiplied without finding a least common denominator: 1/2 +
            // 1/3 gives the steps "1/2 A 1/3", "1M3A1M2/2M3" and "5/6".
            BigInteger denominator = d1.multiply(d2);
            if ("M".equals(letter)) {
                steps.add(n1 + "M" + n2 + "/" + d1 + "M" + d2);
                numerator = n1.multiply(n2);
            } else if ("D".equals(letter)) {
                // Division is shown as multiplication by the reciprocal, then as the cross
                // product.
                steps.add(n1 + "/" + d1 + " M " + d2 + "/" + n2);
                steps.add(n1 + "M" + d2 + "/" + d1 + "M" + n2);
                numerator = n1.multiply(d2);
                denominator = d1.multiply(n2);
            } else {
                steps.add(n1 + "M" + d2 + letter + n2 + "M" + d1 + "/" + d1 + "M" + d2);
                numerator = "A".equals(letter) ? n1.multiply(d2).add(n2.multiply(d1)) : n1.multiply(d2).subtract(n2.multiply(d1));
            }
            steps.add(numerator + "/" + denominator);
            // The reduced form is added only when it differs from the unreduced one: 1/2 + 1/2
            // gives "4/4" and then "1/1". abs() covers a negative d1·n2 from dividing by a
            // negative number.
            if (!result.getDenominator().equals(denominator.abs())) {
                steps.add(result.getNumerator() + "/" + result.getDenominator());
            }
            return formatFraction(result);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static BigFraction operate(BigFraction a, BigFraction b, String operator) {
        switch (operator) {
            case "+": return a.add(b);
            // "S" and "-" both subtract; any operator not listed divides.
            case "S": case "-": return a.subtract(b);
            case "×": return a.multiply(b);
            default: return a.divide(b);
        }
    }

    /** 星期日 ... 星期六 for Calendar.SUNDAY ... Calendar.SATURDAY. */
    public static String weekDayName(int dayOfWeek) {
        // dayOfWeek 1 to 7 picks one of the seven characters; any other value makes charAt throw.
        return "星期" + "日一二三四五六".charAt(dayOfWeek - 1);
    }

    /** "07" for 7: a number of the date wheels written with two digits. */
    public static String twoDigits(int value) {
        // Only 0 to 9 get a leading zero: −3 stays "-3" and 12 stays "12".
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }
}
