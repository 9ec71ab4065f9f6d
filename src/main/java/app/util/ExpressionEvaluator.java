/*
 * Evaluates calculator expressions typed as text, by two separate routes that both start with
 * preprocess. evaluate turns the rewritten text into a postfix character list with toPostfix,
 * rebuilds each number with readOperand and reduces everything on a Stack<Double>, throwing an
 * Exception with a message on bad input. evaluateAndFormat rewrites the text further and runs its
 * own precedence loop over fixed-size arrays, calling applyOperator and applyUnitFlags for each
 * reduction. That loop keeps BigInteger and BigFraction values exact and returns null, after an
 * optional Toast, when an operation fails. Both routes format their result with the decimal-place
 * count read from MyApplication.instance, and the static tipEnabled is shared state that
 * evaluateAndFormat sets before any showTip call.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalridor.practice.supercalculatorjava.ScienceFragment;
import com.zalridor.practice.supercalculatorjava.util.MyApplication;
import com.ffhbjccfp.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math3.fraction.BigFraction;

import app.text.ViewUtils;
import formula.model.Ref;
import app.core.AppUtil;
import app.picker.model.Token;

/**
 * 表达式计算类
 */
public class ExpressionEvaluator {
    /**
     * 出错时是否弹出提示
     */
    public static boolean tipEnabled;
    /**
     * Filler for every slot of the Number array in evaluateAndFormat, so a slot that was never
     * written reads as 0.0 rather than null.
     */
    public static final Double ZERO_VALUE = 0.0;
    /**
     * Group 1 is one decimal literal: optional integer digits, a point and at least one fraction
     * digit. So "3.14" and ".5" match, but "7" and "7." do not. roundDecimals scans with it.
     */
    public static final Pattern DECIMAL_PATTERN = Pattern.compile("(\\d*\\.\\d+)");

    /**
     * 计算表达式
     * 
     * @param equasion
     *            输入的运算字符串表达式
     * @return 运算结果字符串
     */
    public static String evaluate(String equasion) throws Exception {
        // preprocess rewrites commands and implied products into single-character operators, and
        // it may throw on stacked operators or misplaced units before any parsing starts.
        char[] charlist = preprocess(equasion).toCharArray();

        // Worked example: "12+3" becomes the list 1 2 ' ' 3 +. Numbers stay loose digit characters
        // and readOperand stops at the first non-digit, so a space must separate two operands.
        LinkedList<Character> postSuffix = toPostfix(charlist);
        Stack<Double> opStack = new Stack<Double>();
        Log.d("zxr", "postSuffix.size=" + postSuffix.size());
        // Each pass consumes one item from the front of the postfix list: a whole operand, one
        // separator space, or one operator applied to the top of opStack. Continuing the example,
        // 12 and 3 are pushed, the space is dropped, and '+' replaces both with 15.
        while (!postSuffix.isEmpty()) {
            Log.d("zxr", "postSuffix==" + postSuffix.peek());
            // '\u3161' 为负号标记
            if (postSuffix.peek() == '\u3161' || postSuffix.peek() == '.'
                    || (postSuffix.peek() >= '0' && postSuffix.peek() <= '9')) {
                // A number starts with a digit, a point or the negative marker written by
                // toPostfix. readOperand removes all of its characters, so afterwards the front of
                // the list is the next item.
                double x = readOperand(postSuffix);
                Log.d("zxr", "opStack.push=" + x);
                opStack.push(x);
            } else if (postSuffix.peek() == ' ') {
                // Spaces only separate an operand from what follows it. Dropping them here keeps
                // two digit runs such as 12 and 3 from being read as 123.
                postSuffix.pop();
                Log.d("zxr", "postSuffix.移除=");
            } else {
                // This only checks that at least one operand exists. Binary cases pop twice, so
                // they also need a second value under the first.
                if (opStack.isEmpty())
                    throw new Exception("缺少计算参数");

                Log.d("zxr", "计算");
                Character tempChar = postSuffix.pop();
                Log.d("zxr", "simpleCalculator");
                Log.d("zxr", "tempChar==" + tempChar);
                for (int i = 0; i < opStack.size(); i++) {
                    Log.d("zxr", "opStack " + i + "  ===" + opStack.get(i));
                }
                switch (tempChar) {
                case '!': {
                    double x = opStack.pop();
                    // The form !(x >= 0) also rejects NaN, and x != (long) x rejects fractions, so
                    // only whole numbers from 0 upward pass.
                    if (!(x >= 0) || x != (long) x) {
                        throw new Exception("求阶乘的值需为自然数");
                    }
                    // The factorial of 171 exceeds the largest double, so 170 is the highest input
                    // whose product stays finite.
                    if (x > 170) {
                        throw new Exception("求阶乘的值太大");
                    }
                    opStack.push(factorial((int) x));
                    break;
                }
                case '"': { // 角秒
                    double x = opStack.pop();
                    // Converts arc-seconds to radians as x/3600 degrees times pi/180, so 3600
                    // becomes pi/180.
                    opStack.push(AppUtil.divide(AppUtil.multiply(AppUtil.divide(x, 3600.0), Math.PI), 180.0));
                    break;
                }
                case '%': {
                    double x = opStack.pop();
                    // Postfix percent divides the value before it by 100, so 50% gives 0.5.
                    opStack.push(AppUtil.divide(x, 100.0));
                    break;
                }
                case '\'': { // 角分
                    double x = opStack.pop();
                    // Converts arc-minutes to radians as x/60 degrees times pi/180, so 60 becomes
                    // pi/180.
                    opStack.push(AppUtil.divide(AppUtil.multiply(AppUtil.divide(x, 60.0), Math.PI), 180.0));
                    break;
                }
                case '*':
                case '\u00d7': {
                    double x2 = opStack.pop();
                    double x1 = opStack.pop();
                    opStack.push(AppUtil.multiply(x1, x2));
                    break;
                }
                case '+':
                case '\u534d': {
                    double x2 = opStack.pop();
                    double x1 = opStack.pop();
                    opStack.push(AppUtil.add(x1, x2));
                    break;
                }
                case '-':
                case '\u222b': {
                    // Order matters here. The stack holds [x1, x2], so the postfix 10 3 - gives 10
                    // - 3 = 7, not -7.
                    double x2 = opStack.pop();
                    double x1 = opStack.pop();
                    opStack.push(AppUtil.subtract(x1, x2));
                    break;
                }
                case '/':
                case ':':
                case '\u25ac': {
                    Log.d("zxr", "opStack.size1===" + opStack.size());
                    double x2 = opStack.pop();
                    double x1 = opStack.pop();
                    // Only a divisor of exactly zero throws; a tiny nonzero divisor is still
                    // divided.
                    if (x2 == 0) {
                        throw new Exception("除数不能为0");
                    }
                    Log.d("zxr", "x2==" + x2);
                    Log.d("zxr", "x1" + x1);
                    Log.d("zxr", "opStack.size2===" + opStack.size());
                    double dd = AppUtil.divide(x1, x2);
                    Log.d("zxr", "re   dd===" + dd);
                    opStack.push(dd);
                    break;
                }
                case '\u00b0': { // 角度
                    double x = opStack.pop();
                    // Converts degrees to radians, so 180 becomes pi. The trig cases below work in
                    // radians.
                    opStack.push(AppUtil.divide(AppUtil.multiply(x, Math.PI), 180.0));
                    break;
                }
                case '\u00c7': { // 反余弦
                    double x = opStack.pop();
                    // The comparisons are negated so that NaN also fails; only values from -1
                    // through 1 reach Math.acos.
                    if (!(x >= -1) || !(x <= 1)) {
                        throw new Exception("反余弦函数的值不在定义域内");
                    }
                    opStack.push(Math.acos(x));
                    break;
                }
                case '\u00e7': { // 余弦
                    double x = opStack.pop();
                    opStack.push(Math.cos(x));
                    break;
                }
                case '\u0160': { // 反正弦
                    double x = opStack.pop();
                    if (!(x >= -1) || !(x <= 1)) {
                        throw new Exception("反正弦函数的值不在定义域内");
                    }
                    opStack.push(Math.asin(x));
                    break;
                }
                case '\u0161': { // 正弦
                    double x = opStack.pop();
                    opStack.push(Math.sin(x));
                    break;
                }
                case '\u03a4': { // 反正切
                    double x = opStack.pop();
                    opStack.push(Math.atan(x));
                    break;
                }
                case '\u03a5': { // 正切
                    double x = opStack.pop();
                    // Tangent is refused when cos(x) formats to "0" at the configured decimal
                    // places. That covers values near an odd multiple of pi/2, not only exact
                    // zeros.
                    if ("0".equals(formatNumber(Math.cos(x)))) {
                        throw new Exception("正切值不在定义域内");
                    }
                    opStack.push(Math.tan(x));
                    break;
                }
                case '\u0410': { // 排列
                    double x2 = opStack.pop();
                    double x1 = opStack.pop();
                    // Permutation: x1 is the number taken and x2 the total. The loop multiplies
                    // the x1 largest factors of x2!, giving x2!/(x2-x1)!. Example: x1=2, x2=5
                    // gives 4*5 = 20, and x1=0 leaves the empty product 1.
                    if (x1 < 0 || x2 < 0) {
                        throw new Exception("排列元素需为自然数");
                    }
                    if (x1 != (long) x1 || x2 != (long) x2) {
                        throw new Exception("排列元素需为自然数");
                    }
                    if (x1 > x2) {
                        throw new Exception("排列元素的总数需大于或等于所取数");
                    }
                    double result = 1;
                    for (double k = x2 - x1 + 1; k <= x2; k += 1)
                        result *= k;
                    opStack.push(result);
                    break;
                }
                case '\u041c': { // 求lcm
                    double x2 = opStack.pop();
                    double x1 = opStack.pop();
                    // Both values must be whole numbers of at least 1, which keeps gcd from taking
                    // a remainder by zero.
                    if (x1 < 1 || x2 < 1) {
                        throw new Exception("最小公倍数需为正整数");
                    }
                    if (!(x1 == (long) x1 && x2 == (long) x2)) {
                        throw new Exception("最小公倍数需为整数");
                    }
                    opStack.push((double) lcm((long) x1, (long) x2));
                    break;
                }
                case '\u0421': { // 组合
                    double x2 = opStack.pop();
                    double x1 = opStack.pop();
                    if (x1 < 0 || x2 < 0) {
                        throw new Exception("组合元素需为自然数");
                    }
                    if (x1 != (long) x1 || x2 != (long) x2) {
                        throw new Exception("组合元素需为自然数");
                    }
                    if (x1 > x2) {
                        throw new Exception("组合元素的总数需大于或等于所取数");
                    }
                    // Combination reuses the permutation product and divides it by x1!. The limit
                    // of 170 keeps factorial(x1) finite. Example: x1=2, x2=5 gives 20/2 = 10.
                    if (x1 > 170) {
                        throw new Exception("组合元素的选取数值太大");
                    }
                    double cc = 1;
                    for (double k = x2 - x1 + 1; k <= x2; k += 1)
                        cc *= k;
                    opStack.push(AppUtil.divide(cc, factorial((int) x1)));
                    break;
                }
                case '\u2016': { // 取绝对值
                    double x = opStack.pop();
                    opStack.push(Math.abs(x));
                    break;
                }
                case '^':
                case '\u207f': {
                    double x2 = opStack.pop();
                    double x1 = opStack.pop();
                    // A negative base only takes whole exponents, because Math.pow returns NaN for
                    // a negative base with a fractional exponent. (-8)^2 passes and (-8)^0.5
                    // throws.
                    if (x2 != (long) x2 && x1 < 0) {
                        throw new Exception("无法计算负数的非整数次幂");
                    }
                    opStack.push(Math.pow(x1, x2));
                    break;
                }
                case '\u221a': {
                    // The top of the stack is the radicand and the value under it is the index, so
                    // [3, 8] yields 8^(1/3) = 2.
                    double root = opStack.pop();
                    double power = 1.0 / opStack.pop();
                    // A negative radicand is only let through when 1/index is itself a whole
                    // number.
                    if (power != (long) power && root < 0) {
                        throw new Exception("无法计算负数的算术根");
                    }
                    opStack.push(Math.pow(root, power));
                    break;
                }
                case '\u2223': { // 求模
                    double x2 = opStack.pop();
                    double x1 = opStack.pop();
                    if (x2 == 0) {
                        throw new Exception("除数不能为0");
                    }
                    // Java's % keeps the sign of the left operand, so -7 mod 3 gives -1.
                    opStack.push(x1 % x2);
                    break;
                }
                case '\u3141': { // 求gcd
                    double x2 = opStack.pop();
                    double x1 = opStack.pop();
                    // Like lcm, gcd needs whole numbers of at least 1 so that the Euclid remainder
                    // never divides by zero.
                    if (x1 < 1 || x2 < 1) {
                        throw new Exception("最大公约数需为正整数");
                    }
                    if (!(x1 == (long) x1 && x2 == (long) x2)) {
                        throw new Exception("最大公约数需为整数");
                    }
                    opStack.push((double) gcd((long) x1, (long) x2));
                    break;
                }
                case '\u33d1': { // 求自然log
                    double x = opStack.pop();
                    if (x <= 0) {
                        throw new Exception("自然对数的真数需大于0");
                    }
                    opStack.push(Math.log(x));
                    break;
                }
                case '\u33d2': { // 求对数
                    double x2 = opStack.pop();
                    double x1 = opStack.pop();
                    if (x2 <= 0) {
                        throw new Exception("对数的真数需大于0");
                    }
                    if (x1 <= 0) {
                        throw new Exception("对数的底数需大于0");
                    }
                    if (x1 == 1) {
                        throw new Exception("对数的底数不能为1");
                    }
                    // Change of base: log to base x1 of x2 is ln x2 / ln x1, so base 2 of 8 gives
                    // 3. Base 1 is refused because ln 1 = 0 would be the divisor.
                    opStack.push(AppUtil.divide(Math.log(x2), Math.log(x1)));
                    break;
                }
                default:
                    break;
                }
                if (opStack.get(0) == -0.0 && opStack.get(0) != 0) {
                    opStack.set(0, -opStack.get(0));
                }
            }
        }
        Log.d("zxr", "opStack.size=" + opStack.size());
        // A well-formed expression leaves exactly one value. Two operands with no operator between
        // them, such as two brace groups with no command, leave two values and make this throw.
        if (opStack.size() != 1) {
            throw new Exception("堆栈结果不唯一");
        }
        // formatNumber applies the decimal-place setting and trims trailing zeros, so 0.1+0.2
        // returns "0.3" when 10 places are configured.
        return formatNumber(opStack.pop());
    }

    /**
     * @param charlist
     *            表达式的字符列表
     * @return 返回表达式的后缀的表达式列表
     * @throws Exception
     */
    public static LinkedList<Character> toPostfix(char[] charlist) throws Exception {
        // Shunting-yard conversion over single characters. Digits and points go straight to the
        // output for readOperand to rebuild. Operators wait on opStack until one of equal or lower
        // operatorPriority arrives, and closers flush back to their opener. Because popping uses
        // >=, equal priorities are left-associative: "2^3^2" yields 2 ' ' 3 ' ' ^ 2 ^, which
        // evaluate computes as (2^3)^2 = 64.
        Stack<Character> opStack = new Stack<Character>();
        LinkedList<Character> postSuffixList = new LinkedList<Character>();
        int i, length = charlist.length;

        for (i = 0; i < length; i++) {
            if ((charlist[i] >= '0' && charlist[i] <= '9') || charlist[i] == '.') {
                postSuffixList.add(charlist[i]);
            } else if (charlist[i] == 'X') {
                // A variable 'X' is copied to the output like an operand character.
                postSuffixList.add('X');
            } else if (charlist[i] == '(' || charlist[i] == '[') {
                opStack.push(charlist[i]);
            } else if (charlist[i] == '{') {
                postSuffixList.add(' ');
                opStack.push(charlist[i]);
            } else if (charlist[i] == ')') { // 将括号之间的运算符移入后缀列表
                // Moves the operators pushed since the matching '(' to the output and then
                // discards the '('. An unmatched ')' reaches peek on an empty Stack, which throws
                // EmptyStackException.
                while (opStack.peek() != '(') {
                    postSuffixList.add(opStack.pop());
                }
                opStack.pop();
            } else if (charlist[i] == ']') { // 将括号之间的运算符移入后缀列表
                while (opStack.peek() != '[') {
                    postSuffixList.add(opStack.pop());
                }
                opStack.pop();
            } else if (charlist[i] == '}') { // 将括号之间的运算符移入后缀列表
                while (opStack.peek() != '{') {
                    postSuffixList.add(opStack.pop());
                }
                opStack.pop();
            } else if (isQuoteUnit(charlist[i])) {
                // 单位直接放入后缀列表
                postSuffixList.add(' ');
                // A unit acts at once on the value written just before it. Waiting operators of
                // priority 4 are flushed first, and the unit then goes straight to the output
                // instead of onto opStack.
                while (!opStack.isEmpty() && operatorPriority(opStack.peek()) >= operatorPriority(charlist[i])) {
                    postSuffixList.add(opStack.pop());
                }
                postSuffixList.add(charlist[i]);
            } else {
                switch (charlist[i]) {
                case '!':
                case '%':
                case '*':
                case '+':
                case '-':
                case '/':
                case ':':
                case '^':
                case '\u00c7':
                case '\u00e7':
                case '\u0160':
                case '\u0161':
                case '\u03a4':
                case '\u03a5':
                case '\u0410':
                case '\u041c':
                case '\u0421':
                case '\u2016':
                case '\u207f':
                case '\u221a':
                case '\u222b':
                case '\u2223':
                case '\u25ac':
                case '\u3141':
                case '\u33d1':
                case '\u33d2':
                case '\u534d':
                    break;
                default:
                    throw new Exception("发现不明字符：" + charlist[i]);
                }
                if (charlist[i] == '-') {
                    // 负号以 '\u3161' 标记
                    if (i == 0) {
                        postSuffixList.add('\u3161');
                        continue;
                    }
                    char pre = charlist[i - 1];
                    // After an opener or one of these binary signs, a '-' is also unary. After a
                    // digit, ')' or any other character it stays a binary minus and takes the
                    // priority-1 path below.
                    if (pre == '(' || pre == '/' || pre == ':' || pre == '[' || pre == '{' || pre == '\u00d7'
                            || pre == '\u2223' || pre == '*' || pre == '+') {
                        postSuffixList.add('\u3161');
                        continue;
                    }
                }
                // The separator ends the preceding operand before any popped operators are written
                // after it.
                postSuffixList.add(' ');
                while (!opStack.isEmpty() && operatorPriority(opStack.peek()) >= operatorPriority(charlist[i])) {
                    postSuffixList.add(opStack.pop());
                }
                opStack.add(charlist[i]);
            }
        }
        // Operators still waiting when the input ends are appended from the top of the stack down,
        // the reverse of the order they were pushed.
        while (!opStack.isEmpty()) {
            postSuffixList.add(opStack.pop());
        }
        return postSuffixList;
    }

    /**
     * Degree, arc-minute and arc-second marks. toPostfix and normalizeAngleUnits treat these as
     * postfix units rather than as operators.
     */
    public static boolean isQuoteUnit(char quoteUnit) {
        return quoteUnit == '"' || quoteUnit == '\'' || quoteUnit == '\u00b0';
    }

    /**
     * Forms the product 1*2*...*x as a double, so 5 gives 120. For 0 and for negative x the loop
     * does not run, and the result is 1. Callers in this class cap x at 170 to keep the product
     * finite.
     */
    public static double factorial(int x) {
        double y = 1;
        if (x == 0)
            return 1;
        for (int i = 1; i <= x; i++) {
            y *= i;
        }
        return y;

    }

    public static double readOperand(LinkedList<Character> postSuffix) throws Exception {
        int i = 0;
        double result = 0;
        boolean isNegtive = false;

        while (!postSuffix.isEmpty()
                && (postSuffix.peek() == '\u3161' || (postSuffix.peek() >= '0' && postSuffix.peek() <= '9'))) {
            if (postSuffix.peek() == '\u3161') {
                postSuffix.pop();
                isNegtive = true;
            } else
                result = result * 10 + (postSuffix.pop() - '0');
        }
        if (!postSuffix.isEmpty() && postSuffix.peek() == '.') {
            postSuffix.pop(); // 移除 '.'

            while (!postSuffix.isEmpty() && postSuffix.peek() >= '0' && postSuffix.peek() <= '9') {
                result = result * 10 + (postSuffix.pop() - '0');
                i++;
            }
        }
        // A second point right after the fraction digits, as in "1.2.3", is refused instead of
        // being read as a new number.
        if (!postSuffix.isEmpty() && postSuffix.peek() == '.') {
            throw new Exception("小数点错误");
        }
        while (i != 0) {
            result /= 10; // 根据小数位数 i 对结果除以10
            i--;
        }
        Log.d("zxr", "resul====" + result);
        return isNegtive ? -result : result;
    }

    /**
     * 返回最大公约数
     */
    public static long gcd(long m, long n) {
        // Euclid's algorithm by recursion. temp takes the larger value and m the smaller, and the
        // remainder replaces the larger value until it is zero. Example: (12, 18) gives 18 % 12 =
        // 6, then (12, 6) gives 12 % 6 = 0, so the result is 6. A zero argument makes m zero, and
        // the remainder then throws ArithmeticException.
        long temp = (m > n) ? m : n;
        m = (m < n) ? m : n;

        if ((temp %= m) != 0)
            return gcd(m, temp);
        else
            return m;
    }

    /**
     * 返回最小公倍数
     */
    public static long lcm(long m, long n) {
        // The product is formed before the division, so lcm(4, 6) = 24 / 2 = 12. A product beyond
        // Long.MAX_VALUE wraps around before it is divided.
        return m * n / gcd(m, n);
    }

    /**
     * 返回错误提示
     */
    public static String errorMessage(int which, Context context) {

        // Codes 1 to 3 read localized string resources through context, and codes 4 to 22 return
        // fixed messages. Any other code, including the 0 that evaluateAndFormat passes for a
        // trailing root sign, falls to the generic message.
        switch (which) {
        case 1:
            return context.getString(R.string.zero);
        case 2:
            return context.getString(R.string.function_error);
        case 3:
            return context.getString(R.string.max);
        case 4:
            return "无法计算负数的算术根";
        case 5:
            return "无法计算负数的非整数次幂";
        case 6:
            return "对数的真数需大于0";
        case 7:
            return "对数的底数需大于0";
        case 8:
            return "对数的底数不能为1";
        case 9:
            return "自然对数的真数需大于0";
        case 10:
            return "求阶乘的值需为自然数";
        case 11:
            return "正切值不在定义域内";
        case 12:
            return "反正弦函数的值不在定义域内";
        case 13:
            return "最小公倍数需为正整数";
        case 14:
            return "最小公倍数需为整数";
        case 15:
            return "最大公约数需为正整数";
        case 16:
            return "最大公约数需为整数";
        case 17:
            return "组合元素需为自然数";
        case 18:
            return "组合元素的总数需大于或等于所取数";
        case 19:
            return "组合元素的选取数值太大";
        case 20:
            return "排列元素需为自然数";
        case 21:
            return "排列元素的总数需大于或等于所取数";
        case 22:
            return "反余弦函数的值不在定义域内";
        default:
            return "表达式异常";
        }
    }

    public static void showTip(Context context, String msg) {
        Log.d("zxr", "ifTip==" + tipEnabled);
        // Reads the static tipEnabled, so the flag passed to the most recent evaluateAndFormat
        // call decides whether a Toast appears.
        if (tipEnabled) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回运算符的优先级
     */
    public static int operatorPriority(char operator) {
        switch (operator) {
        case '+':
        case '-':
            return 1; // 加减为1
        case '*':
        case '/':
        case ':':
        case '\u00d7':
        case '\u2223':
            return 2; // 乘除为2
        case '\u534d':
            return 3;
        case '(':
        case '[':
        case '{':
            return 0; // 括号的优先级最低
        case '!':
        case '"':
        case '%':
        case '\'':
        case '^':
        case '\u00b0':
        case '\u00c7':
        case '\u00e7':
        case '\u0160':
        case '\u0161':
        case '\u03a4':
        case '\u03a5':
        case '\u0410':
        case '\u041c':
        case '\u0421':
        case '\u2016':
        case '\u207f':
        case '\u221a':
        case '\u222b':
        case '\u25ac':
        case '\u3141':
        case '\u33d1':
        case '\u33d2': {
            return 4;
        }
        default:
            return -1;
        }
    }

    /**
     * 化简并计算表达式
     * 
     * @param rawText
     *            输入的运算字符串表达式
     * @param ifShowTip 出错时是否弹出提示
     * @param outInt 输出分数或度分秒形式的结果
     * @return 运算结果字符串，出错时返回 null
     */
    public static String evaluateAndFormat(String rawText, boolean ifShowTip, Ref<String> outInt) throws Exception {
        String equasion = preprocess(rawText);

        String decimalString;
        equasion = equasion.replaceAll("\\$", "");
        // Every kind of bracket becomes a round one, because the loop below only tracks '(' and
        // ')' for nesting. '$' and backslashes are dropped.
        equasion = equasion.replaceAll("\\[", "(");
        equasion = equasion.replaceAll("\\{", "(");
        equasion = equasion.replaceAll("\\}", ")");
        equasion = equasion.replaceAll("\\]", ")");
        equasion = equasion.replaceAll("\\\\", "");
        // Longer names are replaced first. Replacing "sin" before "asin" would leave "as" behind
        // and lose the inverse.
        equasion = equasion.replaceAll("asin", "x");
        equasion = equasion.replaceAll("acos", "y");
        equasion = equasion.replaceAll("atan", "z");
        equasion = equasion.replaceAll("sin", "s");
        equasion = equasion.replaceAll("cos", "c");
        equasion = equasion.replaceAll("tan", "t");
        equasion = equasion.replaceAll("lg", "g");
        equasion = equasion.replaceAll("ln", "l");
        equasion = equasion.replaceAll("mod", "m");
        equasion = equasion.replaceAll("(([0-9])+)(\u03c0)", "$1\u00d7$3");
        equasion = equasion.replaceAll("(\u03c0)(([0-9]))", "$1\u00d7$3");
        equasion = equasion.replaceAll("(([0-9])+)(e)", "$1\u00d7$3");
        equasion = equasion.replaceAll("(e)(([0-9]))", "$1\u00d7$3");
        equasion = equasion.replaceAll("(%|!)(e|\u03c0)", "$1\u00d7$2");
        equasion = equasion.replaceAll("\u03c0", "3.141592653589");
        equasion = equasion.replaceAll("e", "2.718281828459");
        equasion = equasion.replaceAll("\\.\\.", ".");
        equasion = equasion.replaceAll("\u00d7-", "\u00d7(-1)\u00d7");
        equasion = equasion.replaceAll("\u00f7-", "\u00f7(-1)\u00d7)");
        // A number directly before √ becomes the root index, marked by U+2714, rather than a
        // factor, also where preprocess has put a '*' between them. Inputs like 3√8 therefore take
        // the root form.
        equasion = equasion.replaceAll("(([0-9])+)\\*?(\u221a)", "$1\u2714");
        equasion = equasion.replaceAll("(([0-9])+)(x|y|z|s|c|t|l|g|\u221a)", "$1\u00d7$3");
        equasion = equasion.replaceAll("(([0-9])+)(\\()", "$1\u00d7$3");
        equasion = equasion.replaceAll("\\)\\(", ")\u00d7(");
        equasion = equasion.replaceAll("%(\\(|x|y|z|s|c|t|l|g)", "%\u00d7$1");
        equasion = equasion.replaceAll("!([xyzsctlg])", "!\u00d7$1");
        equasion = equasion.replaceAll("(([0-9])+)%(([0-9])+)", "$1%\u00d7$3");
        equasion = equasion.replaceAll("(([0-9])+)!(([0-9])+)", "$1!\u00d7$3");
        equasion = equasion.replaceAll("\\)([0-9]+)", ")\u00d7$1");
        equasion = equasion.replaceAll("\\)(x|y|z|s|c|t|l|g)", ")\u00d7$1");
        String head = equasion.charAt(0) + "";

        if (head.equals("+") || head.equals("\u00d7") || head.equals("\u00f7")) {
            equasion = equasion.substring(1, equasion.length());
        }
        String tail = "";
        if (equasion.length() > 1) {
            tail = equasion.substring(equasion.length() - 1, equasion.length());
            if (tail.equals("-")) {
                equasion = ViewUtils.substringTrimmed(equasion, 1, 0);
            }
        }

        if (equasion.length() == 1 && equasion.equals("-")) {
            equasion = equasion.replace("-", "0");
        } else {
            equasion = equasion.replaceAll("-", "-1\u00d7");
        }
        if (equasion.length() > 8) {
            tail = equasion.substring(equasion.length() - 8, equasion.length());
            if (tail.equals("\u00d7(-1\u00d71\u00d7)") || tail.equals("\u00f7(-1\u00d71\u00d7)")) {
                tail = "\u00d71";
            }
            equasion = equasion.substring(0, equasion.length() - 8) + tail;
        }
        // The Context for Toasts and resource strings comes from the static
        // ScienceFragment.appContext. tipEnabled is set before any showTip below, so every failure
        // reports according to ifShowTip.
        Context mContext = ScienceFragment.appContext;
        tipEnabled = ifShowTip;
        // An 'X' left in the text cannot be evaluated here, so the caller gets null after the
        // function-error tip.
        if (equasion.contains("X")) {
            showTip(mContext, errorMessage(2, mContext));
            return null;
        }
        // A root sign with nothing after it has no radicand. errorMessage(0) falls to the generic
        // message.
        if (equasion.endsWith("\u2714") || equasion.endsWith("\u221a")) {
            showTip(mContext, errorMessage(0, mContext));
            return null;
        }

        // Four parallel arrays replace the stacks. opStack and opStackFlag are indexed by num for
        // the operands, and opPriority and currentOp by op for the pending operators. The fixed
        // size of 500 caps both counts, and one more goes out of bounds.
        int[] opPriority = new int[500];
        Number[] opStack = new Number[500];
        byte[] opStackFlag = new byte[500]; // 标记opStack中每个元素的输出形式：1 为度分秒，2 为比值
        char[] currentOp = new char[500];
        Arrays.fill(opStackFlag, (byte) 0);
        Arrays.fill(opStack, ZERO_VALUE);

        // sign holds the pending unary sign for the next number. bracket adds 5 for each open '(',
        // and base priorities run from 1 to 5, so every operator inside a pair of brackets
        // outranks every operator outside it.
        int op = 0, num = 0, sign = 1, bracket = 0;
        Log.d("zxr", "expression=" + equasion);
        String suffix;
        // Every operator character is a delimiter, so each nextToken call returns one whole number
        // literal. The loop must call it exactly once per literal and in order, which the jump of
        // i past each literal ensures.
        StringTokenizer st = new StringTokenizer(equasion,
                "+-\u00d7\u00f7:()sctgl!\u221a^xyzm\u2714%\u25ac/*\u534d\u2223\u33d2\u2016\u207f\u33d1\\'\u0161\u00e7\u03a5\u0160\u00c7\u03a4\u00b0\\\"\u041c\u3141\u0421\u0410\u222b");
        int i = 0;
        // Walks the text one character at a time. Number literals come whole from the tokenizer,
        // and the other characters are brackets or operators.
        while (i < equasion.length()) {
            char tmp = equasion.charAt(i);
            // A '-' at position 0 or straight after '(' is a sign, not an operator. It sets sign
            // to -1, and because of the sign == 1 test further down it is never pushed.
            if (i == 0) {
                if (tmp == '-') {
                    sign = -1;
                }
            } else if (equasion.charAt(i - 1) == '(' && tmp == '-') {
                sign = -1;
            }
            if ((tmp <= '9' && tmp >= '0') || tmp == '.' || tmp == 'E') {

                // i jumps to the last character of the literal, and the i++ at the end of the loop
                // moves past it.
                suffix = st.nextToken();
                i += suffix.length() - 1;
                // A lone "." token is stored as the number 0.
                if (suffix.compareTo(".") == 0) {
                    opStack[num++] = 0;
                } else {
                    if ((suffix.indexOf('.') < 0) && (suffix.indexOf('E') < 0)) {
                        opStack[num++] = new BigInteger(suffix).multiply(BigInteger.valueOf(sign));
                    } else {
                        double tempDouble = Double.parseDouble(suffix);
                        // preprocess substitutes String.valueOf(Math.PI) for pi, and that string
                        // parses back to exactly Math.PI. This test therefore detects a typed pi
                        // and marks its slot for degree-minute-second output.
                        if (tempDouble == Math.PI) {
                            opStackFlag[num] = 1; // 输入了圆周率
                        }
                        opStack[num++] = tempDouble * sign;
                    }
                    Log.d("zxr", "number[" + num + "++]=" + suffix);
                    sign = 1;
                }
            }
            if (tmp == '(') {
                bracket = bracket + 5;
            }
            if (tmp == ')') {
                bracket = bracket - 5;
            }
            // Only operator characters get here. Digits were handled above, and brackets only
            // shift the bracket offset.
            if ((tmp == '-' && sign == 1) || tmp == '+' || tmp == '\u00d7' || tmp == '\u00f7' || tmp == ':'
                    || tmp == 's' || tmp == 'c' || tmp == 't' || tmp == 'g' || tmp == 'l' || tmp == '!'
                    || tmp == '\u221a' || tmp == '^' || tmp == 'x' || tmp == 'y' || tmp == 'z' || tmp == 'm'
                    || tmp == '\u2714' || tmp == '%' || tmp == '\u25ac' || tmp == '\u534d' || tmp == '/'
                    || tmp == '*' || tmp == '\u2223' || tmp == '\u2016' || tmp == '\u33d2' || tmp == '\u207f'
                    || tmp == '\u33d1' || tmp == '\'' || tmp == '\u0161' || tmp == '\u00e7' || tmp == '\u03a5'
                    || tmp == '\u0160' || tmp == '\u00c7' || tmp == '\u03a4' || tmp == '\u00b0' || tmp == '"'
                    || tmp == '\u041c' || tmp == '\u3141' || tmp == '\u0421' || tmp == '\u0410'
                    || tmp == '\u222b') {
                int priority;
                switch (tmp) {
                case '!':
                case '"':
                case '%':
                case '\'':
                case '^':
                case 'c':
                case 'g':
                case 'l':
                case 's':
                case 't':
                case 'x':
                case 'y':
                case 'z':
                case '\u00b0':
                case '\u00c7':
                case '\u00e7':
                case '\u0160':
                case '\u0161':
                case '\u03a4':
                case '\u03a5':
                case '\u0410':
                case '\u041c':
                case '\u0421':
                case '\u2016':
                case '\u207f':
                case '\u221a':
                case '\u222b':
                case '\u25ac':
                case '\u3141':
                case '\u33d1':
                case '\u33d2':
                    priority = 4 + bracket;
                    break;
                case '*':
                case '/':
                case ':':
                case 'm':
                case '\u00d7':
                case '\u00f7':
                case '\u2223':
                    priority = 2 + bracket; // 乘除、求模优先级定为2
                    break;
                case '+':
                case '-':
                    priority = 1 + bracket;
                    break;
                case '\u534d':
                    priority = 3 + bracket;
                    break;
                default:
                    priority = 5 + bracket;
                    break;
                }
                // Before an operator is pushed, every waiting operator of equal or higher priority
                // is reduced, so equal priorities run left to right. Example "2*(3+4)": '*' waits
                // at 2, '+' enters at 6 and waits above it, and at the end '+' is reduced first
                // and then '*', giving 14.
                if (op != 0 && opPriority[op - 1] >= priority) {
                    while (op > 0 && opPriority[op - 1] >= priority) {
                        Ref<Integer> numOfCount = new Ref<Integer>(0);
                        // applyOperator writes its result into opStack and reports through
                        // numOfCount whether the operator was unary (1) or binary (0). Adding that
                        // count and then subtracting one leaves num unchanged for a unary
                        // operator. For a binary operator num drops by one, which discards the
                        // right operand.
                        if (!applyOperator(mContext, currentOp, op, opStack, num, numOfCount)) {
                            return null;
                        }
                        num = num + numOfCount.value;
                        op--;
                        // applyUnitFlags runs between the two num updates, so for both unary and
                        // binary operators its baseIndex - 2 is the slot that holds the result.
                        applyUnitFlags(currentOp[op], opStackFlag, num);

                        num--;
                    }
                    opPriority[op] = priority;
                } else
                    opPriority[op] = priority;
                currentOp[op++] = tmp;
            }
            i++;
        }
        // Once the input ends, the remaining operators are reduced from the top down in the same
        // way.
        while (op > 0) {
            Ref<Integer> mRef = new Ref<Integer>(0);
            if (!applyOperator(mContext, currentOp, op, opStack, num, mRef)) {
                return null;
            }
            num = num + mRef.value;
            op--;
            applyUnitFlags(currentOp[op], opStackFlag, num);
            num--;
        }

        // After the final reduction, slot 0 holds the result. Its flag bits choose the extra
        // outputs: bit 1 for degree-minute-second and bit 2 for a ratio.
        boolean isDegreeOutput = (opStackFlag[0] & 1) == 1; // 是否角度输出,此位是1, 表示是 °'" 输出
        boolean isFactionOutput = (opStackFlag[0] & 2) == 2;
        Number result = opStack[0];

        // outInt is cleared first, so it stays null unless a fraction or angle form is produced
        // below.
        if (outInt != null)
            outInt.value = null;
        // A BigFraction with denominator 1 collapses to its integer numerator. Otherwise outInt
        // gets "p:q" when the ratio bit is set and a \frac{p}{q} string when it is not, and the
        // decimal text is built from the double value. Example: 6:4 is held as 3/2, giving "3:2"
        // and the decimal 1.5.
        if (result instanceof BigFraction) {
            BigFraction retFraction = (BigFraction) result;
            if (BigInteger.ONE.equals(retFraction.getDenominator()))
                result = retFraction.getNumerator();
            else {
                if (outInt != null)
                    outInt.value = isFactionOutput ?
                            String.format("%s:%s", retFraction.getNumerator().toString(),
                                    retFraction.getDenominator().toString())
                            :String.format("\\frac{%s}{%s}", retFraction.getNumerator().toString(),
                            retFraction.getDenominator().toString());

                result = result.doubleValue();

            }
        }
        // Results above 7.3E306 are refused with the max message instead of being formatted.
        if (result.doubleValue() > 7.3E306) {
            showTip(mContext, errorMessage(3, mContext));
            return null;
        }

        Log.d("zxr", "retNum===" + result);
        // Whole-number results print every digit through BigInteger, with no grouping and no
        // exponent.
        if (AppUtil.isInteger(result)) {
            decimalString = AppUtil.toBigInteger(result).toString();
        } else if (result instanceof BigFraction) {
            decimalString = result.toString();
        } else if (result.doubleValue() < 1.0E9) {
            int moreDec = 0;
            String one = "###,###,##0.";
            StringBuilder sb = new StringBuilder(one);
            moreDec = MyApplication.instance.getDecimalPlaces();
            for (int j = 0; j < moreDec; j++) {
                sb.append("0");
            }
            one = sb.toString();

            DecimalFormat formatter = new DecimalFormat(one);
            String ll = formatter.format(result.doubleValue());
            Log.d("zxr", "formatDouble result===" + ll);
            decimalString = trimTrailingZeros(ll);

            Log.d("zxr", "formatDouble result1111===" + decimalString);
        } else {
            // Larger values use the scientific pattern "#." plus one '#' per decimal place plus
            // "E00", so the exponent has at least two digits.
            int moreDec = 0;
            String one = "#.";

            StringBuilder sb = new StringBuilder(one);
            moreDec = MyApplication.instance.getDecimalPlaces();

            for (int j = 0; j < moreDec; j++) {
                sb.append("#");
            }
            sb.append("E00");
            one = sb.toString();
            DecimalFormat formatters = new DecimalFormat(one);
            try {
                decimalString = formatters.format(result.doubleValue());
            } catch (Exception ex) {
                String neww = String.valueOf(result.doubleValue());
                if (!neww.contains(",")) {
                    if (neww.contains("\uff0c")) {
                        neww = neww.replaceAll("\uff0c", ".");
                    }
                } else {
                    neww = neww.replaceAll(",", ".");
                }
                decimalString = formatters.format(neww);
            }
            Log.d("zxr", "FP result===" + decimalString);
        }
        // For degree output the radian result is split into whole degrees, minutes and seconds,
        // each floored, and the sign is prefixed separately. Example: 1 radian is 57.2958°, giving
        // 57; 0.2958° is 17.75', giving 17; 0.75' is about 44.8", giving 44. The text is therefore
        // 57°17'44", and it replaces any fraction text set above.
        if (isDegreeOutput) {
            if (outInt != null) {
                // 度分秒输出
                double ret1 = result.doubleValue();
                boolean isNegtive = false;
                if (ret1 < 0) {
                    isNegtive = true;
                }
                ret1 = Math.abs(ret1);

                long du = (long) Math.floor(ret1 * 180 / Math.PI);
                double fen_ = ret1 - du * Math.PI / 180;
                long fen = (long) Math.floor((fen_ * 180 * 60) / Math.PI);
                double miao_ = fen_ - fen * Math.PI / 180 / 60;
                long miao = (long) Math.floor((miao_ * 180 * 3600) / Math.PI);
                outInt.value = (isNegtive ? "-" : "") + Long.toString(du) + '\u00b0' + Long.toString(fen) + '\''
                        + Long.toString(miao) + '"';
            }
        }
        Log.d("zxr", "result===" + decimalString);
        return decimalString;
    }

    /**
     * Updates the output flags of the slot at baseIndex - 2, where the last reduction left its
     * result. Inverse trig functions and the three unit marks always set bit 1, because their
     * results are angles, and ':' always sets bit 2. Every other bit goes through updateFlags.
     * Example: in 30°+15° both operands carry bit 1 and '+' keeps it, so the sum is shown in
     * degrees, minutes and seconds.
     */
    public static void applyUnitFlags(char unit, byte[] sign, int baseIndex) {
        if (baseIndex >= 2 && baseIndex <= sign.length + 1) {
            boolean isTriangle = "xyz\u0160\u00c7\u03a4".indexOf(unit) >= 0;
            if (isTriangle) {
                sign[baseIndex - 2] |= 1;
            } else if ("\u00b0'\"".indexOf(unit) >= 0) {
                sign[baseIndex - 2] |= 1;
            } else
                updateFlags("+\u534d\u222b-*\u00d7\u00f7/m|%", "", "", "\u2016", unit, sign, baseIndex, (byte) 1);

            if (":".indexOf(unit) >= 0) {
                sign[baseIndex - 2] = (byte) (sign[baseIndex - 2] | 2);
            } else
                updateFlags("+\u534d\u222b-*\u00d7\u00f7/m|%", "", "", "\u2016", unit, sign, baseIndex, (byte) 2);
        }
    }

    /**
     * Applies one of four rules for a single flag bit, chosen by the first operator list that
     * contains unit. For s1 the result gets the bit when either operand's whole flag byte equals
     * flag, and otherwise loses it. For s2 it gets the bit when exactly one operand has it. For s3
     * it gets the bit only when the left slot's byte equals flag. Operators in s4 leave the bit
     * alone, and operators in no list clear it.
     */
    public static void updateFlags(String s1, String s2, String s3, String s4, char unit, byte[] sign, int baseIndex,
            byte flag) {
        if (s1.indexOf(unit) >= 0) {
            if (sign[baseIndex - 2] == flag || sign[baseIndex - 1] == flag) {
                sign[baseIndex - 2] |= flag;
            } else {
                sign[baseIndex - 2] &= (~flag);
            }
        } else if (s2.indexOf(unit) >= 0) {

            if (((sign[baseIndex - 2] & flag) + (sign[baseIndex - 1] & flag)) == flag) {
                sign[baseIndex - 2] |= flag;
            } else {
                sign[baseIndex - 2] &= (~flag);
            }
        } else if (s3.indexOf(unit) >= 0) {
            if (sign[baseIndex - 2] == flag) {
                sign[baseIndex - 2] |= flag;
            } else {
                sign[baseIndex - 2] &= (~flag);
            }
        } else if (s4.indexOf(unit) < 0) {
            if ((sign[baseIndex - 2] & flag) == flag) {
                sign[baseIndex - 2] &= (~flag);
            }
        }
    }

    /**
     * Applies currentOp[op - 1] to the top of opStack, where num - 1 is the right or only operand
     * and num - 2 the left one. Results overwrite their slot in place. Unary operators reuse num -
     * 1 and set numOfCount to 1, while binary ones write num - 2 and leave it at 0. A false return
     * stops evaluation with null; most such paths show a tip first, but division or mod by zero
     * return false silently.
     */
    public static boolean applyOperator(Context context, char[] currentOp, int op, Number[] opStack, int num,
            Ref<Integer> numOfCount) {
        numOfCount.value = 0;

        switch (currentOp[op - 1]) {
        case '!': {
            // Factorials above 170 report the max message and negative values report error 10.
            if (opStack[num - 1].doubleValue() > 170) {
                showTip(context, errorMessage(3, context));
                return false;
            }

            else if (opStack[num - 1].doubleValue() < 0) {
                showTip(context, errorMessage(10, context));
                return false;
            } else {
                opStack[num - 1] = AppUtil.factorial(opStack[num - 1]);
                numOfCount.value = 1; // 一元运算都赋值1
            }

            break;
        }
        case '"': { // 角秒转弧度
            try {
                // Converts arc-seconds to radians, as in evaluate.
                opStack[num - 1] = AppUtil.divide(AppUtil.multiply(AppUtil.divide(opStack[num - 1],
                        Integer.valueOf(3600)), Double.valueOf(Math.PI)), Integer.valueOf(180));
                numOfCount.value = 1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
        case '%': {
            // Percent divides by 100 through AppUtil.divide, so 50% becomes 0.5.
            opStack[num - 1] = AppUtil.divide(opStack[num - 1], Integer.valueOf(100));
            numOfCount.value = 1;
            break;
        }
        case '\'': { // 角分转弧度
            try {
                opStack[num - 1] = AppUtil.divide(AppUtil.multiply(AppUtil.divide(opStack[num - 1],
                        Integer.valueOf(60)), Double.valueOf(Math.PI)), Integer.valueOf(180));
                numOfCount.value = 1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
        case '*':
        case '\u00d7':
            opStack[num - 2] = AppUtil.multiply(opStack[num - 2], opStack[num - 1]);
            break;
        case '+':
        case '\u534d': {
            // The sum keeps the most exact type both operands allow: two integers add as
            // BigInteger, two values that AppUtil.isFraction accepts add as BigFraction, and
            // anything else adds as a double.
            if (num - 2 >= 0) {
                Number left = opStack[num - 2];
                Number right = opStack[num - 1];
                Number result;
                if (AppUtil.isInteger(left) && AppUtil.isInteger(right)) {
                    result = AppUtil.toBigInteger(left).add(AppUtil.toBigInteger(right));
                } else if (AppUtil.isFraction(left) && AppUtil.isFraction(right)) {
                    result = AppUtil.toFraction(left).add(AppUtil.toFraction(right));
                } else {
                    result = Double.valueOf(AppUtil.add(left.doubleValue(), right.doubleValue()));
                }
                opStack[num - 2] = result;
            }
            break;
        }
        case '-':
        case '\u222b': {
            // The difference uses the same type ladder as the sum above.
            if (num - 2 >= 0) {
                Number left = opStack[num - 2];
                Number right = opStack[num - 1];
                Number result;
                if (AppUtil.isInteger(left) && AppUtil.isInteger(right)) {
                    result = AppUtil.toBigInteger(left).subtract(AppUtil.toBigInteger(right));
                } else if (AppUtil.isFraction(left) && AppUtil.isFraction(right)) {
                    result = AppUtil.toFraction(left).subtract(AppUtil.toFraction(right));
                } else {
                    result = Double.valueOf(AppUtil.subtract(left.doubleValue(), right.doubleValue()));
                }
                opStack[num - 2] = result;
            }
            break;
        }
        case '/':
        case ':':
        case '\u00f7':
        case '\u25ac': {
            // A zero divisor ends evaluation with null and shows no tip.
            if (opStack[num - 1].doubleValue() == 0) {
                return false;
            }

            if (num - 2 >= 0) {
                try {
                    // ':' builds an exact BigFraction, which is reduced to lowest terms, so 6:4 is
                    // stored as 3/2. applyUnitFlags then sets the ratio bit, which makes the
                    // output "3:2". The other division signs go through AppUtil.divide.
                    if (currentOp[op - 1] == ':') {
                        // 比值结果保留为分数
                        Number left = opStack[num - 2];
                        Number right = opStack[num - 1];
                        BigFraction fraction;
                        if (AppUtil.isInteger(left) && AppUtil.isInteger(right)) {
                            fraction = new BigFraction(AppUtil.toBigInteger(left), AppUtil.toBigInteger(right));
                        } else {
                            if (AppUtil.isFraction(left)) {
                                AppUtil.isFraction(right);
                            }
                            fraction = AppUtil.toFraction(left).divide(AppUtil.toFraction(right));
                        }
                        opStack[num - 2] = fraction;
                    } else {
                        opStack[num - 2] = AppUtil.divide(opStack[num - 2], opStack[num - 1]);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
        }
        case '^':
        case '\u207f': {
            // This follows the rule in evaluate: a negative base needs a whole exponent, tested by
            // comparing the value with its longValue.
            if (opStack[num - 1].doubleValue() != opStack[num - 1].longValue()
                    && opStack[num - 2].doubleValue() < 0) {
                showTip(context, errorMessage(5, context));
                return false;
            }
            opStack[num - 2] = AppUtil.pow(opStack[num - 2], opStack[num - 1]);
            break;
        }
        case 'c':
        case '\u00e7': {
            opStack[num - 1] = AppUtil.toNumber(Math.cos(opStack[num - 1].doubleValue()));
            numOfCount.value = 1;
            break;
        }
        case 'g': { // 常用对数
            // Common logarithm. Arguments of 0 or below report the function error.
            if (opStack[num - 1].doubleValue() <= 0) {
                showTip(context, errorMessage(2, context));
                return false;
            }
            opStack[num - 1] = AppUtil.toNumber(Math.log10(opStack[num - 1].doubleValue()));
            numOfCount.value = 1;
            break;
        }
        case 'l':
        case '\u33d1': { // ln 自然对数
            // Natural logarithm, defined for arguments above 0 only.
            if (opStack[num - 1].doubleValue() <= 0) {
                showTip(context, errorMessage(9, context));
                return false;
            }
            opStack[num - 1] = Math.log(opStack[num - 1].doubleValue());
            numOfCount.value = 1;
            break;
        }
        case 'm':
        case '\u2223': { // 求模
            // Mod by zero stops with null and shows no tip.
            if (opStack[num - 1].doubleValue() == 0) {
                return false;
            }
            if (num - 2 >= 0) {
                Number retRemainder;
                // Integers use BigInteger.mod, whose result is never negative, so -7 mod 3 gives
                // 2. Fractions use x - y*q, where q is x/y truncated toward zero. Other values use
                // x - y*floor(x/y) with BigDecimal built from the decimal strings, so 7.5 mod 2
                // gives 7.5 - 2*3 = 1.5.
                if (AppUtil.isInteger(opStack[num - 2]) && AppUtil.isInteger(opStack[num - 1])) {
                    retRemainder = AppUtil.toBigInteger(opStack[num - 2]).mod(AppUtil.toBigInteger(opStack[num - 1]));
                } else if (AppUtil.isFraction(opStack[num - 2]) && AppUtil.isFraction(opStack[num - 1])) {

                    BigFraction x = AppUtil.toFraction(opStack[num - 2]),
                            y = AppUtil.toFraction(opStack[num - 1]),
                            result = x.divide(y);
                    BigInteger quotient = result.getNumerator().divide(result.getDenominator());

                    retRemainder = x.subtract(new BigFraction(y.getNumerator().multiply(quotient), y.getDenominator()));
                } else {
                    BigDecimal bd1 = new BigDecimal(Double.toString(opStack[num - 2].doubleValue()));
                    BigDecimal bd2 = new BigDecimal(Double.toString(opStack[num - 1].doubleValue()));
                    retRemainder= bd1.subtract(bd2.multiply(new BigDecimal(Long.toString((long) Math
                            .floor(AppUtil.divide(opStack[num - 2].doubleValue(), opStack[num - 1].doubleValue())))))).doubleValue();
                }
                opStack[num - 2] = retRemainder;
            }
            break;
        }
        case 's':
        case '\u0161': {
            opStack[num - 1] = AppUtil.toNumber(Math.sin(opStack[num - 1].doubleValue()));
            numOfCount.value = 1;
            break;
        }
        case '\u03a5':
            // A tangent from the \tan command first refuses values whose cosine formats to "0",
            // then falls through to the 't' case for its own check and the computation.
            if ("0".equals(formatNumber(Math.cos(opStack[num - 1].doubleValue())))) {
                showTip(context, errorMessage(11, context));
                return false;
            }
            // 余弦不为0时按正切计算
        case 't': {
            // Refuses x when its ratio to pi/2 leaves a remainder of exactly 1 modulo 2, which
            // means an exact odd multiple of pi/2.
            double notValid = Math.abs(opStack[num - 1].doubleValue()) / (Math.PI / 2);
            if (notValid % 2 == 1) {
                showTip(context, errorMessage(2, context));
                return false;
            }
            opStack[num - 1] = AppUtil.toNumber(Math.tan(opStack[num - 1].doubleValue()));
            numOfCount.value = 1;
            break;
        }
        case 'x':
        case '\u0160': { // 反正弦
            // Arcsine domain check: values outside [-1, 1] report the function error.
            if (opStack[num - 1].doubleValue() < -1 || opStack[num - 1].doubleValue() > 1) {
                showTip(context, errorMessage(2, context));
                return false;
            }
            opStack[num - 1] = Math.asin(opStack[num - 1].doubleValue());
            numOfCount.value = 1;
            break;
        }
        case 'y': { // 反余弦
            if (opStack[num - 1].doubleValue() < -1 || opStack[num - 1].doubleValue() > 1) {
                showTip(context, errorMessage(2, context));
                return false;
            }
            opStack[num - 1] = Math.acos(opStack[num - 1].doubleValue());
            numOfCount.value = 1;
            break;
        }
        case 'z':
        case '\u03a4': { // 反正切
            opStack[num - 1] = Math.atan(opStack[num - 1].doubleValue());
            numOfCount.value = 1;
            break;
        }
        case '\u00b0': { // 角度转弧度
            try {
                opStack[num - 1] = AppUtil.divide(AppUtil.multiply(opStack[num - 1], Double.valueOf(Math.PI)),
                        Integer.valueOf(180));
                numOfCount.value = 1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
        case '\u00c7': { // 反余弦
            if (opStack[num - 1].doubleValue() >= -1 && opStack[num - 1].doubleValue() <= 1) {
                opStack[num - 1] = Math.acos(opStack[num - 1].doubleValue());
                numOfCount.value = 1;
                break;
            }
            try {
                showTip(context, errorMessage(22, context));
                return false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
        case '\u0410': { // 排列
            try {
                // Permutation: the left value is the number taken and the right value is the
                // total, so AppUtil.permutation receives (total, taken). Both must be whole and
                // non-negative, with taken no greater than total.
                if (opStack[num - 2].doubleValue() < 0 || opStack[num - 1].doubleValue() < 0) {
                    showTip(context, errorMessage(20, context));
                    return false;
                }
                else if (!(opStack[num - 2].doubleValue() == opStack[num - 2].longValue()
                        && opStack[num - 1].doubleValue() == opStack[num - 1].longValue())) {
                    showTip(context, errorMessage(20, context));
                    return false;
                } else if (opStack[num - 2].doubleValue() > opStack[num - 1].doubleValue()) {
                    showTip(context, errorMessage(21, context));
                    return false;
                } else
                    opStack[num - 2] = AppUtil.permutation(opStack[num - 1].intValue(), opStack[num - 2].intValue());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
        case '\u041c': { // 最小公倍数
            try {
                // Both values must be whole numbers of at least 1 before AppUtil.lcm runs. Error
                // 13 covers values below 1 and error 14 covers fractions.
                if (opStack[num - 2].doubleValue() < 1 || opStack[num - 1].doubleValue() < 1) {
                    showTip(context, errorMessage(13, context));
                    return false;
                }

                else if (!(opStack[num - 2].doubleValue() == opStack[num - 2].longValue()
                        && opStack[num - 1].doubleValue() == opStack[num - 1].longValue())) {
                    showTip(context, errorMessage(14, context));
                    return false;
                } else
                    opStack[num - 2] = AppUtil.lcm(opStack[num - 2], opStack[num - 1]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
        case '\u0421': { // 组合
            try {
                // A combination is permutation(total, taken) divided by taken!, with the same
                // operand order as the permutation. A taken count above 170 is refused with error
                // 19.
                if (opStack[num - 2].doubleValue() < 0 || opStack[num - 1].doubleValue() < 0) {
                    showTip(context, errorMessage(17, context));
                    return false;
                }
                else if (!(opStack[num - 2].doubleValue() == opStack[num - 2].longValue()
                        && opStack[num - 1].doubleValue() == opStack[num - 1].longValue())) {
                    showTip(context, errorMessage(17, context));
                    return false;
                } else if (opStack[num - 2].doubleValue() > opStack[num - 1].doubleValue()) {
                    showTip(context, errorMessage(18, context));
                    return false;
                } else if (opStack[num - 2].doubleValue() > 170) {
                    showTip(context, errorMessage(19, context));
                    return false;
                } else
                    opStack[num - 2] = AppUtil.divide(AppUtil.permutation(opStack[num - 1].intValue(),
                            opStack[num - 2].intValue()), AppUtil.factorial(opStack[num - 2]));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
        case '\u2016': { // 取绝对值，保留原数值类型
            // The absolute value keeps the operand's own numeric class, so an exact BigInteger or
            // BigFraction stays exact. Any class not listed falls back to Double.
            Number number = opStack[num - 1];
            if (number instanceof Integer) {
                opStack[num - 1] = Integer.valueOf(Math.abs(((Integer) number).intValue()));
            } else if (number instanceof Long) {
                opStack[num - 1] = Long.valueOf(Math.abs(((Long) number).longValue()));
            } else if (number instanceof BigInteger) {
                opStack[num - 1] = ((BigInteger) number).abs();
            } else if (number instanceof BigFraction) {
                opStack[num - 1] = ((BigFraction) number).abs();
            } else if (number instanceof Float) {
                opStack[num - 1] = Float.valueOf(Math.abs(((Float) number).floatValue()));
            } else {
                opStack[num - 1] = Double.valueOf(Math.abs(number.doubleValue()));
            }
            numOfCount.value = 1;
            break;
        }
        case '\u221a':
        case '\u2714': { // 求根
            if (opStack[num - 1].doubleValue() < 0) {
                showTip(context, errorMessage(4, context));
                return false;
            }
            opStack[num - 2] = AppUtil.pow(opStack[num - 1], AppUtil.divide(Integer.valueOf(1), opStack[num - 2]));
            break;
        }
        case '\u3141': { // 最大公约数
            try {
                // Both values must be whole numbers of at least 1 before AppUtil.gcd runs.
                if (opStack[num - 2].doubleValue() < 1 || opStack[num - 1].doubleValue() < 1) {
                    showTip(context, errorMessage(15, context));
                    return false;
                }

                else if (!(opStack[num - 2].doubleValue() == opStack[num - 2].longValue()
                        && opStack[num - 1].doubleValue() == opStack[num - 1].longValue())) {
                    showTip(context, errorMessage(16, context));
                    return false;
                } else
                    opStack[num - 2] = AppUtil.gcd(opStack[num - 2], opStack[num - 1]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
        case '\u33d2': { // 对数
            try {
                // Takes the logarithm with the left value as base and the right value as argument,
                // computed as ln(right)/ln(left). The argument is checked first, then base > 0,
                // then base != 1, each with its own message.
                if (opStack[num - 1].doubleValue() <= 0) {
                    showTip(context, errorMessage(6, context));
                    return false;
                } else if (opStack[num - 2].doubleValue() <= 0) {
                    showTip(context, errorMessage(7, context));
                    return false;
                } else if (opStack[num - 2].doubleValue() == 1) {
                    showTip(context, errorMessage(8, context));
                    return false;
                } else {
                    opStack[num - 2] = AppUtil.toNumber(AppUtil.divide(
                                                                    Math.log(opStack[num - 1].doubleValue()),
                                                                    Math.log(opStack[num - 2].doubleValue())));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
        default:
            break;
        }
        return true;
    }


    /**
     * 将输入的表达式转换为内部运算符形式
     *
     * @return 转换后的表达式
     */
    public static String preprocess(String equality) throws Exception {
        String many_0_or_more = equality;
        many_0_or_more = many_0_or_more.replaceAll(" ", "");
        many_0_or_more = many_0_or_more.replaceAll("\\\\integ", "\u222b");
        many_0_or_more = many_0_or_more.replaceAll("\\\\sqrt", "\u221a");
        many_0_or_more = many_0_or_more.replaceAll("\\\\frac", "\u25ac");
        many_0_or_more = many_0_or_more.replaceAll("\\\\equa1", "");
        many_0_or_more = many_0_or_more.replaceAll("\\\\abs", "\u2016");
        many_0_or_more = many_0_or_more.replaceAll("\\\\power", "\u207f");
        many_0_or_more = many_0_or_more.replaceAll("\\\\log", "\u33d2");
        many_0_or_more = many_0_or_more.replaceAll("\\\\ln", "\u33d1");
        many_0_or_more = many_0_or_more.replaceAll("\\\\factorial", "!");
        many_0_or_more = many_0_or_more.replaceAll("\\\\arcsin", "\u0160");
        many_0_or_more = many_0_or_more.replaceAll("\\\\arccos", "\u00c7");
        many_0_or_more = many_0_or_more.replaceAll("\\\\arctan", "\u03a4");
        many_0_or_more = many_0_or_more.replaceAll("\\\\sin", "\u0161");
        many_0_or_more = many_0_or_more.replaceAll("\\\\cos", "\u00e7");

        many_0_or_more = many_0_or_more.replaceAll("\\\\tan", "\u03a5");
        many_0_or_more = many_0_or_more.replaceAll("\\\\lcm", "\u041c");
        many_0_or_more = many_0_or_more.replaceAll("\\\\gcd", "\u3141");
        many_0_or_more = many_0_or_more.replaceAll("mod", "\u2223");
        many_0_or_more = many_0_or_more.replaceAll("\\\\C", "\u0421");
        many_0_or_more = many_0_or_more.replaceAll("\\\\A", "\u0410");

        many_0_or_more = many_0_or_more.replaceAll("([0-9.])\u03c0", "$1*\u03c0");
        many_0_or_more = many_0_or_more.replaceAll("\u03c0([0-9.])", "\u03c0*$1");
        many_0_or_more = many_0_or_more.replaceAll("([0-9.])\u03b5", "$1*\u03b5");
        many_0_or_more = many_0_or_more.replaceAll("\u03b5([0-9.])", "\u03b5*$1");
        // This runs twice because replaceAll resumes after each match and adjacent pairs share a
        // character. "πππ" becomes "π*ππ" after one pass and "π*π*π" after the second.
        many_0_or_more = many_0_or_more.replaceAll("(\u03b5|\u03c0|%)(\u03b5|\u03c0)", "$1*$2");
        many_0_or_more = many_0_or_more.replaceAll("(\u03b5|\u03c0|%)(\u03b5|\u03c0)", "$1*$2");
        many_0_or_more = many_0_or_more.replaceAll("\u03c0", String.valueOf(Math.PI));
        many_0_or_more = many_0_or_more.replaceAll("\u03b5", String.valueOf(Math.E));
        // A percent between two numbers gets a '*' after it, so "50%2" becomes "50%*2".
        many_0_or_more = many_0_or_more.replaceAll("([0-9.])%([0-9.])", "$1%*$2");
        // A number, '}' or ')' directly before a function or command sign gets a '*' between them,
        // so "2√" becomes "2*√".
        many_0_or_more = many_0_or_more.replaceAll(
                "([0-9.]|\\}|\\))([\u221a\u25ac\u2016\u207f\u33d2\u33d1!\u0161\u00e7\u03a5\u0160\u00c7\u03a4\u041c\u3141\u0421\u0410])",
                "$1*$2");
        // Two function or command signs side by side also get a '*' between them.
        many_0_or_more = many_0_or_more.replaceAll(
                "([%\u221a\u25ac\u222b\u2016\u207f\u33d2\u33d1!\u0161\u00e7\u03a5\u0160\u00c7\u03a4\u041c\u3141\u0421\u0410])([\u221a\u25ac\u2016\u207f\u33d2\u33d1!\u0161\u00e7\u03a5\u222b\u0160\u00c7\u03a4\u041c\u3141\u0421\u0410%])",
                "$1*$2");
        // A '}' followed by a digit, point or '(' gets a '*'. A '}' followed by '{' is left alone,
        // so brace groups that feed one command stay adjacent.
        many_0_or_more = many_0_or_more.replaceAll("\\}([0-9.\\(])", "}*$1");
        many_0_or_more = many_0_or_more.replaceAll("([0-9.]|\\))(x|y|X|Y)", "$1*$2");
        many_0_or_more = many_0_or_more.replaceAll("(X|Y|x|y)([0-9.]|\\()", "$1*$2");
        many_0_or_more = many_0_or_more.replaceAll("\uff0b", "+");
        many_0_or_more = many_0_or_more.replaceAll("\uff0d", "-");
        many_0_or_more = many_0_or_more.replaceAll("\u00d7", "*");
        many_0_or_more = many_0_or_more.replaceAll("\u00f7", "/");
        String str = many_0_or_more;
        boolean alarm = Pattern.matches("(.*([+*/\u2223][+*/\u2223])+.*|.*([\\-][\\-+*/\u2223])+.*)", str);
        if (alarm)
            throw new Exception("运算符堆积无法识别");

        // A unit mark right after an operator, as in "2+°", has no value to convert.
        alarm = Pattern.matches(".*([-+*/\u2223][\u00b0\\'\\\"])+.*", str);
        if (alarm)
            throw new Exception("无法计算操作符后面的单位");

        // The same holds for a unit mark straight after an opening bracket, as in "(°".
        alarm = Pattern.matches(".*([{(\\[][\u00b0\\'\\\"]).*", str);
        if (alarm)
            throw new Exception("单位前面请输入可计算的数值");

        // '*' is inserted between ")(" and between a number and a bracket on either side.
        many_0_or_more = many_0_or_more.replaceAll("\\)\\(", ")*(");
        many_0_or_more = many_0_or_more.replaceAll("([0-9.])(\\()", "$1*$2");
        many_0_or_more = many_0_or_more.replaceAll("\\)([0-9.])", ")*$1");

        if (!many_0_or_more.contains("X")) {
            if (many_0_or_more.startsWith("-("))
                many_0_or_more = ViewUtils.concat("0", many_0_or_more);
            // "(-(" becomes "(0-(" so the inner minus is binary. The second, identical pass
            // catches an occurrence that starts where the first match ended: "(-(-(" becomes
            // "(0-(-(" and then "(0-(0-(".
            many_0_or_more = many_0_or_more.replaceAll("\\(-\\(", "\\(0-\\(");
            many_0_or_more = many_0_or_more.replaceAll("\\(-\\(", "\\(0-\\(");
        }

        str = normalizeAngleUnits(many_0_or_more);
        Log.d("zxr", "return equality===" + str);
        return str;
    }

    /**
     * Checks the nesting of the three bracket kinds with a stack. Each closer must match the most
     * recent open bracket, a closer with nothing open throws, and anything still open at the end
     * throws. "([])" passes, while "(]" and "((" throw. Other characters are ignored.
     */
    public static void checkBrackets(String s) throws Exception {
        char[] chars = s.toCharArray();
        Stack<Character> stack = new Stack<>();
        for (char c : chars) {
            if (c == '(' || c == '[' || c == '{')
                stack.push(c);
            else if (c == ')' || c == ']' || c == '}') {
                if (stack.isEmpty())
                    throw new Exception("括号不完整");
                char p = stack.pop();
                switch (p) {
                    case '(':
                        if (c == ')')
                            break;
                        throw new Exception("括号不完整");
                    case '[':
                        if (c == ']')
                            break;
                        throw new Exception("括号不完整");
                    case '{':
                        if (c == '}')
                            break;
                        throw new Exception("括号不完整");
                }
            }
        }
        if (!stack.empty())
            throw new Exception("括号不完整");
    }

    /**
     * 在相邻的角度单位之间补上运算符
     */
    public static String normalizeAngleUnits(String expr) {
        // Returns the text unchanged when it is empty or contains no unit mark.
        if (TextUtils.isEmpty(expr))
            return expr;
        if (!(expr.contains("\u00b0")) && !(expr.contains("\'")) && !(expr.contains("\"")))
            return expr;

        char[] chars = expr.toCharArray();
        List<Token> correctList = new ArrayList<>();
        Stack<Token> stack = new Stack<>();
        for (int index = 0; index < chars.length; index++) {
            if (isQuoteUnit(chars[index])) {
                if (!stack.isEmpty()) {
                    Token expToken = stack.peek();
                    switch (expToken.start) {
                        case '\u00b0':
                            switch (chars[index]) {
                                case '\"':
                                case '\'':
                                    expToken.end = '\u534d';
                                    break;
                                case '\u00b0':
                                    expToken.end = '*';
                                    break;
                            }
                            break;
                        case '\'':
                            switch (chars[index]) {
                                case '\u00b0':
                                case '\'':
                                    expToken.end = '*';
                                    break;
                                case '\"':
                                    expToken.end = '\u534d';
                                    break;
                            }
                            break;
                        case '\"':
                            expToken.end = '*';
                            break;
                    }

                    if (expToken.end != null)
                        correctList.add(expToken);
                }
                Token token = new Token(chars[index], index);
                stack.push(token);
            } else if (!stack.isEmpty()) {
                // A closing bracket pops Tokens back to and including its opener, so a unit inside
                // the group is not joined to a unit after it.
                if (chars[index] == ')') {
                    while (!stack.isEmpty()) {
                        char start = stack.pop().start;
                        if (start == '(')
                            break;
                    }
                } else if (chars[index] == ']') {
                    while (!stack.isEmpty()) {
                        char start = stack.pop().start;
                        if (start == '[')
                            break;
                    }
                } else if (chars[index] == '}') {
                    while (!stack.isEmpty()) {
                        char start = stack.pop().start;
                        if (start == '{')
                            break;
                    }
                } else {
                    // Pushing operators and open brackets puts a non-unit Token on top, so units
                    // separated by them, as in 30°+15°, are left unjoined.
                    switch (chars[index]) {
                        case '(':
                        case '[':
                        case '{':
                        case '+':
                        case '-':
                        case '*':
                        case '/':
                        case ':':
                        case '%':
                        case '\u2223':
                        case '\u33d2':
                        case '\u207f':
                        case '\u33d1':
                        case '\u0161':
                        case '\u00e7':
                        case '\u0160':
                        case '\u00c7':
                        case '\u03a4':
                        case '\u03a5':
                        case '\u041c':
                        case '\u3141':
                        case '\u0421':
                        case '\u0410':
                        case '\u534d':
                        case '\u2016':
                        case '!':
                        case '\u221a':
                        case '\u25ac':
                        case '^':
                            Token token = new Token(chars[index]);
                            stack.push(token);
                            break;
                    }
                }
            }
        }
        // Insertion runs from the last listed Token back to the first, so each insert leaves the
        // positions of earlier Tokens valid. A Token whose next character is already a unit gets
        // nothing inserted.
        stack.clear();
        StringBuilder sb = new StringBuilder(expr);
        int index = correctList.size();
        while(--index >= 0){
            Token token = correctList.get(index);
            char next = expr.charAt(token.position + 1);
            if(isQuoteUnit(next))
                continue;
            sb.insert(token.position + 1, token.end);
        }

        // Finally, a unit directly followed by an opening bracket or by digits gets a '*', so 30°2
        // with no later unit becomes 30°*2.
        expr = sb.toString().replaceAll("([\u00b0|\\'|\\\"])([\\{|\\[|\\(])", "$1*$2");
        expr = expr.replaceAll("([\u00b0|\\'|\\\"])([0-9]+)", "$1*$2");
        return expr;
    }

    /**
     * 将字符串中的小数保留到指定的位数
     */
    public static String roundDecimals(String value, int digit) {
        // Each match is the integer digits, a point, then digits. Only those runs are rewritten,
        // and all other text is copied through.
        Matcher match = DECIMAL_PATTERN.matcher(value);

        // positions holds the start and end of each match in pairs, and numbers holds the
        // replacement text of each match, so match k uses positions 2k and 2k+1 and numbers k.
        List<Integer> positions = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        // The pattern "0." followed by digit '#' signs rounds to at most digit fraction places and
        // drops trailing zeros, with DecimalFormat's default half-even rounding. Example with
        // digit 2: "3.14159+0.5" becomes "3.14+0.5".
        StringBuilder sb = new StringBuilder("0.");
        for (int i = 0; i < digit; i++) {
            sb.append("#");
        }
        DecimalFormat df = new DecimalFormat(sb.toString());
        sb = new StringBuilder();
        while (match.find()) {
            positions.add(match.start(1));
            positions.add(match.end(1));
            String decimal = match.group(1);
            int dotPos = decimal.indexOf('.');

            // decimal.length() - dotPos counts the point plus the fraction digits. A literal with
            // exactly digit fraction digits is therefore reformatted too, while a shorter one is
            // copied as it is.
            if ((decimal.length() - dotPos) > digit) {

                decimal = df.format(new BigDecimal(decimal).doubleValue());
            }
            numbers.add(decimal);

        }
        // Rebuilds the string by copying the text between matches unchanged and putting each
        // literal, rounded or not, in its place.
        int pos = 0;
        for (int i = 0; i < positions.size(); i += 2) {
            int pre = positions.get(i), end = positions.get(i + 1);
            if (pos < pre) {
                sb.append(value.substring(pos, pre));
            }
            sb.append(numbers.get(i / 2));
            pos = end;
        }
        if (pos < value.length()) {
            sb.append(value.substring(pos));
        }
        value = sb.toString();
        return value;
    }

    /**
     * Formats a double for display. Below 1.0E9 in absolute value it uses plain digits with the
     * configured decimal places, or 10 when MyApplication.instance is null or throws. It then
     * trims trailing zeros and the point and turns "-0" into "0". Example with 10 places:
     * 0.30000000000000004 gives "0.3000000000" and then "0.3", and -0.00000000001 gives "-0" and
     * then "0".
     */
    public static String formatNumber(double num) {
        StringBuilder one = new StringBuilder();
        double a = Math.abs(num);
        String ss;
        if (a < 1.0E9) {

            int moreDec = 0;
            one.append("########0.");
            try {
                if (MyApplication.instance != null)
                    moreDec = MyApplication.instance.getDecimalPlaces();
                else
                    moreDec = 10;
            } catch (Exception ex) {
                ex.printStackTrace();
                moreDec = 10;
            }

            for (int j = 0; j < moreDec; j++) {
                one.append("0");
            }
            DecimalFormat formatter = new DecimalFormat(one.toString());
            String ll = formatter.format(num);
            int adotIndex = ll.indexOf(".");
            ss = ll;
            if (adotIndex != -1) {
                if (adotIndex == ll.length() - 1)
                    return ll.substring(0, ll.length() - 1);
                else {
                    String str1 = ll.substring(0, adotIndex);
                    String str2 = ll.substring(adotIndex + 1);
                    char[] ret_Before = str2.toCharArray();
                    int ii;
                    for (ii = ret_Before.length - 1; ii >= 0; ii--)
                        if (ret_Before[ii] != '0')
                            break;
                    if (ii < 0)
                        ss = str1;
                    else
                        ss = ViewUtils.newBuilderWith(str1, ".").append(str2.substring(0, ii + 1)).toString();
                }
            }
            if ("-0".equals(ss)) {
                ss = "0";
            }
        } else {
            // At 1.0E9 and above in absolute value, the pattern is "#." plus one '#' per decimal
            // place plus "E0", a scientific form without trailing zeros.
            int moreDec;
            one.append("#.");
            moreDec = MyApplication.instance.getDecimalPlaces();
            for (int j = 0; j < moreDec; j++) {
                one.append("#");
            }
            one.append("E0");
            DecimalFormat formatters = new DecimalFormat(one.toString());
            ss = formatters.format(num);
        }
        return ss;
    }

    /**
     * Removes trailing zeros after the point, and the point itself when nothing is left after it.
     * "12.500" gives "12.5", "3." gives "3", and "-0.000" gives "-0", which the final check turns
     * into "0". Text without a point is returned as it is, apart from "-0".
     */
    public static String trimTrailingZeros(String s) {
        String ll = s;
        int adotIndex = ll.indexOf(".");
        String ss = ll;

        if (adotIndex != -1) {
            if (adotIndex == ll.length() - 1)
                return ll.substring(0, ll.length() - 1);
            else {
                String str1 = ll.substring(0, adotIndex);
                String str2 = ll.substring(adotIndex + 1);
                char[] ret_Before = str2.toCharArray();
                int ii;
                for (ii = ret_Before.length - 1; ii >= 0; ii--)
                    if (ret_Before[ii] != '0')
                        break;
                if (ii < 0)
                    ss = str1;
                else
                    ss = ViewUtils.newBuilderWith(str1, ".").append(str2.substring(0, ii + 1)).toString();
            }
        }
        if ("-0".equals(ss)) {
            ss = "0";
        }
        return ss;
    }
}
