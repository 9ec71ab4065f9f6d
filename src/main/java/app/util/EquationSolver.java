/*
 * Parses a polynomial-style expression in X, built from ×, ÷ and \power[X]{n} factors, into a set
 * of powers and coefficients. It then returns the roots of expression = 0 as display strings, real
 * or complex. solvePolynomial turns each term into exponent text and coefficient text and
 * evaluates both with ExpressionEvaluator. It merges equal powers and shifts them so the lowest
 * becomes 0, then solves degrees 1 to 4 by closed formulas, passing degree four to solveQuartic.
 * addComplexPair renders conjugate pairs, and isNearZero clamps rounding noise before exact
 * comparisons. parseEquation separately strips an optional "Y=" or "=Y" and inserts explicit
 * multiplication signs through insertMultiplication.
 */
package app.util;

import app.core.AppUtil;
import android.text.TextUtils;
import app.picker.model.TextBuffers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds no fields; every method is static and works only on its arguments.
 */
public class EquationSolver {

    /**
     * Returns the roots as formatted strings, possibly an empty list. Throws with a message for
     * unrecognised X factors, non-integer powers, a degree span above four, or an unmatched
     * degree. excludeZero gathers every reason why X = 0 lies outside the domain, and zeroIsRoot
     * records a root lost by dividing out a power of X.
     */
    public static List<String> solvePolynomial(String polyText) throws Exception {
        boolean excludeZero = false;
        // Any "÷X" in the text puts X in a denominator, so 0 can never be reported as a solution.
        if (polyText.contains("÷X")) {
            excludeZero = true;
        }

        //拆分每个加号减号下的子栏目
        List<TextBuffers> termBuffers = new ArrayList<>();
        //拆分加号减号
        for (String term : AppUtil.splitTerms(polyText)) {
            // Factors containing X feed the exponent text and all others feed the coefficient
            // text; both stay as strings until they are evaluated below.
            List<String> factors = AppUtil.splitFactors(term);
            // Collects the exponent text and the coefficient text being built for this one term.
            TextBuffers buffers = new TextBuffers();
            for (String factor : factors) {
                if (factor.contains("X")) {
                    if (factor.equals("X")) {
                        // Each X factor adds "+exponent" to the exponent text, so a term such as X·X²
                        // collects "+1+2". The sum is evaluated later as the term's total power.
                        buffers.exponentBuffer.append("+1");
                    }else if (factor.equals("-X")) {
                        // "-X" contributes power 1 and folds its sign into the coefficient as an
                        // extra factor of -1.
                        buffers.exponentBuffer.append("+1");
                        buffers.coefficientBuffer.append("×-1");
                    } else {
                        if (factor.startsWith("1÷\\power[X]{")) {
                            // The prefix "1÷\power[X]{" is 12 characters, so this keeps only the
                            // text between the braces. For "1÷\power[X]{2}" that is "2", and the
                            // term's power is -2. The last character is assumed to be the closing
                            // brace.
                            String content = factor.substring(12, factor.length() - 1);
                            // An exponent that itself contains X would make the power depend on X,
                            // so it is rejected.
                            if (content.contains("X")) {
                                throw new Exception("函数的指数不能识别：" + content);
                            } else {
                                // The leading "+0" gives the later deleteCharAt(0) a harmless "+"
                                // to strip; appending "-(2)" directly would lose the minus there.
                                // For content "2" the text becomes "+0-(2)", then "0-(2)", which
                                // evaluates to -2.
                                buffers.exponentBuffer.append("+0-(").append(content).append(")");
                                // A positive power in the denominator makes X = 0 undefined;
                                // content starting with '-' moves X back into the numerator
                                // instead.
                                if (content.charAt(0) != '-') {
                                    excludeZero = true;
                                }
                            }
                        } else if (factor.startsWith("\\power[X]{")) {
                            // "\power[X]{" is 10 characters, so "\power[X]{3}" yields "3".
                            String content1 = factor.substring(10, factor.length() - 1);
                            if (content1.contains("X")) {
                                throw new Exception("函数的指数不能识别：" + content1);
                            } else {
                                buffers.exponentBuffer.append("+").append(content1);
                                // A negative exponent such as "-2" places X in a denominator, so
                                // zero is excluded.
                                if (content1.charAt(0) == '-') {
                                    excludeZero = true;
                                }
                            }
                        } else if (factor.startsWith("-\\power[X]{")) {
                            // "-\power[X]{" is 11 characters; the leading minus becomes a ×-1
                            // coefficient factor, as with "-X".
                            String content2 = factor.substring(11, factor.length() - 1);
                            if (content2.contains("X")) {
                                throw new Exception("函数的指数不能识别：" + content2);
                            } else {
                                buffers.exponentBuffer.append("+").append(content2);
                                buffers.coefficientBuffer.append("×-1");
                                if (content2.charAt(0) == '-') {
                                    excludeZero = true;
                                }
                            }
                        } else {
                            // Any other factor containing X cannot be turned into a power, so the
                            // whole parse aborts.
                            throw new Exception("函数不能识别：" + factor);
                        }
                    }
                } else {
                    // Non-X factors are chained with "×". A term "3" with no X yields coefficient
                    // text "×3" and empty exponent text.
                    buffers.coefficientBuffer.append("×").append(factor);
                }
            }
            // One TextBuffers per term, in term order.
            termBuffers.add(buffers);
        }

        // Maps the evaluated power text to the coefficient text of every term with that power.
        // HashMap iteration order is undefined, and the switches below only look at keys, not at
        // order.
        Map<String, String> dict = new HashMap<>();
        for (TextBuffers buffers : termBuffers) {
            //去掉开头的加号，没有X时指数为0
            if (buffers.exponentBuffer.length() > 0) {
                // Drops the leading "+" of the first exponent piece. For example, factors X and
                // \power[X]{2} give "+1+2", which becomes "1+2".
                buffers.exponentBuffer.deleteCharAt(0);
            } else {
                // A term without X is a constant, with power 0.
                buffers.exponentBuffer.append("0");
            }
            //去掉开头的乘号，没有系数时系数为1
            if (buffers.coefficientBuffer.length() > 0) {
                // Drops the leading "×"; a bare X term has no coefficient factors and gets "1".
                buffers.coefficientBuffer.deleteCharAt(0);
            } else {
                buffers.coefficientBuffer.append("1");
            }

            // The evaluated power is the key, so "1+2" and "3" share an entry whenever evaluate
            // renders both as the same text.
            String exponent = ExpressionEvaluator.evaluate(buffers.exponentBuffer.toString());
            String value = dict.get(exponent);
            //相同指数的系数相加
            if (TextUtils.isEmpty(value)) {
                value = buffers.coefficientBuffer.toString();
            } else {
                // Coefficients of equal powers are joined into a sum text that is evaluated in the
                // next loop. For example, 2X and 3X give "2+3".
                value = value + "+" + buffers.coefficientBuffer.toString();
            }
            dict.put(exponent, value);
        }

        //最高指数
        int p_max = Integer.MIN_VALUE;
        //最低指数
        int p_min = Integer.MAX_VALUE;
        //是否存在常数项
        boolean hasConst = false;
        // A single pass that validates each power, tracks the lowest and highest, notes whether a
        // power-0 term exists, and replaces each coefficient sum with its evaluated value.
        for (Map.Entry<String, String> kvp : dict.entrySet()) {
            // matches() tests the whole key, so only integer text such as "3" or "-2" passes; a
            // fractional power such as "0.5" throws.
            if (!Pattern.compile("^-?[0-9]+").matcher(kvp.getKey()).matches()) {
                throw new Exception("指数必须为正整数");
            }
            int index = Integer.parseInt(kvp.getKey());
            if (index > p_max) {
                p_max = index;
            }
            if (index < p_min) {
                p_min = index;
            }
            if (index == 0) {
                hasConst = true;
            }
            // Replacing the value of an existing key is not a structural change, so the entry-set
            // iteration continues normally.
            dict.put(kvp.getKey(), ExpressionEvaluator.evaluate(kvp.getValue()));
        }

        //最高指数减最低指数是最高的阶数
        String k0 = "";
        String k1 = "";
        String k2 = "";
        String k3 = "";
        String k4 = "";
        boolean zeroIsRoot = false;

        // With a constant present, 0 lies between p_min and p_max, so both bounds are limited to
        // -4..4 and the span to 4.
        if (hasConst) {
            //存在常数项
            if ((p_max - p_min > 4)
                    || p_max > 4
                    || p_max < -4
                    || p_min > 4
                    || p_min < -4) {
                throw new Exception("最高只能解一元四次函数");
            }
            // Powers are already 0..4 here, so keys map straight onto k0..k4; any other key text
            // reaches the default and throws.
            if (p_min >= 0) {
                //最低幂大于等于零直接分配常量
                for (Map.Entry<String, String> kvp : dict.entrySet()) {
                    switch (kvp.getKey()) {
                        case "0":
                            k0 = kvp.getValue();
                            break;
                        case "1":
                            k1 = kvp.getValue();
                            break;
                        case "2":
                            k2 = kvp.getValue();
                            break;
                        case "3":
                            k3 = kvp.getValue();
                            break;
                        case "4":
                            k4 = kvp.getValue();
                            break;
                        default:
                            throw new Exception("未知异常");
                    }
                }
            } else {
                //最低幂小于零，所有的幂统一加一个数变成整数
                for (Map.Entry<String, String> kvp : dict.entrySet()) {
                    // Raises every power by |p_min| so the lowest becomes 0, which multiplies the
                    // equation through by X^|p_min|. For example, keys "0" and "-2" with p_min -2
                    // become "2" and "0".
                    String index = ExpressionEvaluator.evaluate(kvp.getKey() + "+" + Math.abs(p_min));
                    switch (index) {
                        case "0":
                            k0 = kvp.getValue();
                            break;
                        case "1":
                            k1 = kvp.getValue();
                            break;
                        case "2":
                            k2 = kvp.getValue();
                            break;
                        case "3":
                            k3 = kvp.getValue();
                            break;
                        case "4":
                            k4 = kvp.getValue();
                            break;
                        default:
                            throw new Exception("计算未知异常");
                    }
                }
                //从解集中去除零
                excludeZero = true;
            }
        } else {
            //不存在常数项
            if (p_max - p_min > 4) {
                // Without a constant only the span matters, because the powers are shifted before
                // solving.
                throw new Exception("最高只能解一元四次函数");
            }
            // A single power means c·X^p = 0. For p > 0 the only root is 0; for p < 0 there is
            // none and the list comes back empty.
            if (p_max == p_min) {
                //只有一种幂：幂为正时唯一的根是0
                List<String> res = new ArrayList<>();
                if (p_min > 0) {
                    res.add("0");
                }
                return res;
            }
            // No key is 0 here, so every power is positive and subtracting p_min divides by
            // X^p_min. For example, X³ − X has powers 3 and 1 and becomes X² − 1, with roots 1 and
            // -1, plus the root 0 recorded below.
            if (p_min >= 0) {
                //最低幂大于零时减去最低幂降低方次
                for (Map.Entry<String, String> kvp : dict.entrySet()) {
                    String index = ExpressionEvaluator.evaluate(kvp.getKey() + "-" + p_min);
                    switch (index) {
                        case "0":
                            k0 = kvp.getValue();
                            break;
                        case "1":
                            k1 = kvp.getValue();
                            break;
                        case "2":
                            k2 = kvp.getValue();
                            break;
                        case "3":
                            k3 = kvp.getValue();
                            break;
                        case "4":
                            k4 = kvp.getValue();
                            break;
                        default:
                            throw new Exception("计算未知异常");
                    }
                }
                //除以了X的最低次幂，0 也是方程的根
                zeroIsRoot = true;
            } else {
                //最低幂小于零时，所有的幂统一加一个数变成整数
                for (Map.Entry<String, String> kvp : dict.entrySet()) {
                    // For example, X − 1÷X has powers 1 and -1; adding 1 gives X² − 1, and zero
                    // stays excluded because it was never in the domain.
                    String index = ExpressionEvaluator.evaluate(kvp.getKey() + "+" + Math.abs(p_min));
                    switch (index) {
                        case "0":
                            k0 = kvp.getValue();
                            break;
                        case "1":
                            k1 = kvp.getValue();
                            break;
                        case "2":
                            k2 = kvp.getValue();
                            break;
                        case "3":
                            k3 = kvp.getValue();
                            break;
                        case "4":
                            k4 = kvp.getValue();
                            break;
                        default:
                            throw new Exception("计算未知异常");
                    }
                }
                //从解集中去除零
                excludeZero = true;
            }
        }


        // The five checks run in ascending order, so p_max ends as the highest index whose
        // coefficient text is set; unset coefficients stay 0. For example, only k0 and k2 set
        // gives p_max 2. If only k0 is set, p_max is 0 and the switch throws.
        double a0 = 0;
        if (!TextUtils.isEmpty(k0)) {
            //计算系数
            a0 = Double.parseDouble(k0);
            p_max = 0;
        }

        double a1 = 0;
        if (!TextUtils.isEmpty(k1)) {
            a1 = Double.parseDouble(k1);
            p_max = 1;
        }

        double a2 = 0;
        if (!TextUtils.isEmpty(k2)) {
            a2 = Double.parseDouble(k2);
            p_max = 2;
        }

        double a3 = 0;
        if (!TextUtils.isEmpty(k3)) {
            a3 = Double.parseDouble(k3);
            p_max = 3;
        }

        double a4 = 0;
        if (!TextUtils.isEmpty(k4)) {
            a4 = Double.parseDouble(k4);
            p_max = 4;
        }

        //保存结果集
        List<String> roots = new ArrayList<>();

        //解方程
        switch (p_max) {
            case 1:
                //一次函数方程 a0+a1x=0
                  //①(a1)x1=-a0
                  //②x1=(-a0)/a1
                double r1 = AppUtil.divide(-a0, a1);
                roots.add(ExpressionEvaluator.formatNumber(r1));

                break;
            case 2: {
                //二次函数方程 a0+a1x+a2x^2=0
                  //求判别式，b^2-4ac
                double delta = AppUtil.subtract(AppUtil.multiply(a1, a1), AppUtil.multiply(4.0, AppUtil.multiply(a2, a0)));
                if (isNearZero(delta)) {
                    delta = 0;
                }
                if (delta == 0) {
                    //有两个相等的实数根
                    double r2 = AppUtil.divide(-a1, AppUtil.multiply(2.0, a2));
                    roots.add(ExpressionEvaluator.formatNumber(r2));
                } else if (delta > 0) {
                    //有两个实数根
                    double r3 = a1 * -1;
                    roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.add(r3, Math.sqrt(delta)), AppUtil.multiply(2.0, a2))));
                    roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.subtract(r3, Math.sqrt(delta)), AppUtil.multiply(2.0, a2))));
                } else {
                    //有两个共轭复数根
                    double real = AppUtil.divide(-a1, AppUtil.multiply(2.0, a2));
                    double imaginary = AppUtil.divide(Math.sqrt(-delta), AppUtil.multiply(2.0, a2));
                    addComplexPair(roots,ExpressionEvaluator.formatNumber(real),ExpressionEvaluator.formatNumber(Math.abs(imaginary)));
                }
                break;
            }
            case 3: {
                //三次函数方程 a3x^3+a2x^2+a1x+a0=0
                //卡尔丹公式：x = y-a2/(3a3)，化为 y^3+py+q=0
                //p = (3a3a1-a2^2) / (3a3^2)
                //q = (27a3^2a0-9a3a2a1+2a2^3) / (27a3^3)
                //delta = (q^2 / 4) + (p^3 / 27)
                //shift = a2 / (3a3)

                double p = AppUtil.divide(AppUtil.subtract(AppUtil.multiply(3.0, AppUtil.multiply(a3, a1)), AppUtil.multiply(a2, a2)), AppUtil.multiply(3.0, AppUtil.multiply(a3, a3)));
                double q = AppUtil.divide(AppUtil.add(AppUtil.subtract(AppUtil.multiply(AppUtil.multiply(27.0, a3), AppUtil.multiply(a3, a0)), AppUtil.multiply(AppUtil.multiply(9.0, a3), AppUtil.multiply(a2, a1))), AppUtil.multiply(AppUtil.multiply(2.0, a2), AppUtil.multiply(a2, a2))), AppUtil.multiply(AppUtil.multiply(27.0, a3), AppUtil.multiply(a3, a3)));
                double delta = AppUtil.add(AppUtil.divide(AppUtil.multiply(q, q), 4.0), AppUtil.divide(AppUtil.multiply(AppUtil.multiply(p, p), p), 27.0));
                double shift = AppUtil.divide(a2, AppUtil.multiply(3.0, a3));

                // The thresholds are applied after p, q, delta and shift have been computed, so the
                // formulas always see unrounded values. Only the branch choice uses the clamped
                // ones.
                if (isNearZero(p)) {
                    p = 0;
                }
                if (isNearZero(q)) {
                    q = 0;
                }
                if (isNearZero(delta)) {
                    delta = 0;
                }
                if (isNearZero(shift)) {
                    shift = 0;
                }

                if (delta == 0) {
                    double r5, r6;
                    // p = q = 0 means y³ = 0, a triple root at y = 0, so x = -shift is added only
                    // once.
                    if (p == 0 && q == 0) {
                        r5 = -shift;
                        roots.add(ExpressionEvaluator.formatNumber(r5));
                    } else {
                        double L, M;
                        // Math.pow returns NaN for a negative base with a fractional exponent, so
                        // the cube root of q/2 is taken on the absolute value and the sign is
                        // restored. With L as that cube root, the roots are y = -2L (r5) and the
                        // double root y = L (r6).
                        if (q >= 0) {
                            L = Math.pow(AppUtil.divide(q, 2.0), 0.3333333333333333);
                        } else {
                            L = -Math.pow(-AppUtil.divide(q, 2.0), 0.3333333333333333);
                        }
                        M = -L;

                        r5 = AppUtil.subtract(AppUtil.add(M, M), shift);
                        roots.add(ExpressionEvaluator.formatNumber(r5));

                        //因为y2等于y3
                        r6 = AppUtil.subtract(L, shift);
                        roots.add(ExpressionEvaluator.formatNumber(r6));
                    }
                } else if (delta > 0) {
                    // cramrL and cramrL1 are the signed cube roots of -q/2 + √delta and -q/2 −
                    // √delta; the single real root is their sum minus shift.
                    double L = AppUtil.add(AppUtil.divide(-q, 2.0), Math.sqrt(delta));
                    double cramrL = 0;
                    if (L >= 0) {
                        cramrL = Math.pow(L, 0.3333333333333333);
                    } else {
                        cramrL = -Math.pow(-L, 0.3333333333333333);
                    }
                    L = AppUtil.subtract(AppUtil.divide(-q, 2.0), Math.sqrt(delta));
                    double cramrL1 = 0;
                    if (L >= 0) {
                        cramrL1 = Math.pow(L, 0.3333333333333333);
                    } else {
                        cramrL1 = -Math.pow(-L, 0.3333333333333333);
                    }
                    double M = AppUtil.add(cramrL, cramrL1);
                    double y1 = AppUtil.subtract(M, shift);
                    roots.add(ExpressionEvaluator.formatNumber(y1));

                    // The other two roots are −(u+v)/2 − shift ± (√3/2)·|u − v|·i, where u and v
                    // are the two cube roots; they are added as a conjugate pair.
                    double y2 = AppUtil.subtract(AppUtil.divide(AppUtil.add(cramrL, cramrL1), -2.0), shift) ;
                    double halfSqrt3 = AppUtil.divide(Math.sqrt(3.0), 2.0);
                    double imaginary = Math.abs(AppUtil.multiply(halfSqrt3, AppUtil.subtract(cramrL, cramrL1)));

                    addComplexPair(roots,ExpressionEvaluator.formatNumber(y2),ExpressionEvaluator.formatNumber(imaginary));
                } else {
                    //三角函数解法，有三个实数根
                    double m = Math.sqrt(-AppUtil.divide(Math.pow(p, 3), 27.0));
                    double theta = AppUtil.divide(Math.acos(AppUtil.divide(-q, AppUtil.multiply(2.0, m))), 3.0);
                    double y4 = AppUtil.subtract(AppUtil.multiply(2.0, AppUtil.multiply(Math.pow(m, 0.3333333333333333), Math.cos(theta))), shift);
                    roots.add(ExpressionEvaluator.formatNumber(y4));

                    double y5 = AppUtil.subtract(AppUtil.multiply(2.0, AppUtil.multiply(Math.pow(m, 0.3333333333333333), Math.cos(AppUtil.add(theta, AppUtil.divide(AppUtil.multiply(120.0, Math.PI), 180.0))))), shift);
                    roots.add(ExpressionEvaluator.formatNumber(y5));

                    double y6 = AppUtil.multiply(2.0, AppUtil.multiply(Math.pow(m, (double) 0.3333333333333333), Math.cos(AppUtil.add(theta, AppUtil.divide(AppUtil.multiply(240.0, Math.PI), 180.0)))));
                    y6 = AppUtil.subtract(y6, shift);
                    roots.add(ExpressionEvaluator.formatNumber(y6));
                }
                break;
            }
            case 4: {
                //四次函数方程 a4x^4+a3x^3+a2x^2+a1x+a0=0
                solveQuartic(roots, a4, a3, a2, a1, a0);
                break;
            }
            default:
                //未知异常
                throw new Exception("未知异常");
        }

        // This must run before the zero filter. When excludeZero is also set, the added 0 is removed
        // again.
        if (zeroIsRoot) {
            roots.add("0");
        }

        if (excludeZero) {
            // An explicit iterator lets entries be removed during traversal without
            // ConcurrentModificationException; only entries whose text is exactly "0" are dropped.
            Iterator<String> it = roots.iterator();
            while (it.hasNext()) {
                if (it.next().equals("0")) {
                    it.remove();
                }
            }
        }
        return roots;
    }

    /**
     * Appends a conjugate pair, the plus form first, and expects imaginary to be a non-negative
     * magnitude text. A real part of "0" is omitted, and a magnitude of "1" is written as a bare
     * i. For example, real "2" with imaginary "3" gives "2+3i" and "2-3i".
     */
    public static void addComplexPair(List<String> roots,String real, String imaginary) {
        if (real.equals("0")) {
            if (imaginary.equals("1")) {
                roots.add("i");
                roots.add("-i");
            } else {
                roots.add(imaginary + "i");
                roots.add("-" + imaginary + "i");
            }
        } else {
            if (imaginary.equals("1")) {
                roots.add(real + "+i");
                roots.add(real + "-i");
            } else {
                roots.add(real + "+" + imaginary + "i");
                roots.add(real + "-" + imaginary + "i");
            }
        }
    }

    /**
     * Inclusive 1e-6 bound on the absolute value: 5e-7 and -1e-6 count as zero, 2e-6 does not.
     * Callers use it to clamp rounding noise before exact comparisons with 0.
     */
    public static boolean isNearZero(double value) {
        if (Math.abs(value) <= 0.000001) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts "Y=body", "body=Y" or a bare body and returns the body with multiplication signs
     * inserted. Empty or null input throws, as does any extra "Y" or "=" left in the body. For
     * example, "Y=2X" gives "2×X". "Y=" alone is not stripped because its length is 2, and it then
     * throws for containing "=".
     */
    public static String  parseEquation (String equation) throws Exception {
        if (TextUtils.isEmpty(equation)) {
            throw new Exception("函数格式异常");
        }
        if (equation.startsWith("Y=") && equation.length() > 2) {
            equation = equation.substring(2);
            if (equation.contains("Y") || equation.contains("=")) {
                throw new  Exception("函数格式异常");
            }
            equation = insertMultiplication(equation);
        } else if (equation.endsWith("=Y") && equation.length() > 2) {
            equation = equation.substring(0, equation.length() - 2);
            if (equation.contains("Y") || equation.contains("=")) {
                throw new  Exception("函数格式异常");
            }
            equation = insertMultiplication(equation);
        } else {
            if (equation.contains("=") || equation.contains("Y")) {
                throw new  Exception("函数格式异常");
            }
            equation = insertMultiplication(equation);
        }
        return equation;
    }

    // 自动插入乘法的核心逻辑
    public static String insertMultiplication(String expr) {
        // Each rule runs on the previous rule's output. Rule 1 puts × between a digit, closing
        // bracket, π, ε, X, °, quote or % and a following X or Y, so "10X" becomes "10×X". Rule 2
        // puts × between X or Y and a following dot, opening bracket, π, ε, X, digit or backslash,
        // so "X(" and "X\power" get one. Rule 3 catches remaining pairs such as YY; since regex
        // matches never overlap, one pass turns "YYY" into "Y×YY" and the second gives "Y×Y×Y".
        return expr
                // 1. 数字/符号 + X/Y（10X、πX 等）
                .replaceAll("([.\\)\\]\\}πεX°\\'\\\"%0-9])([XY])", "$1×$2")
                // 2. X/Y + 括号/π/ε/数字（X(...), Xπ, X5）
                .replaceAll("([XY])([.\\(\\[\\{πεX0-9\\\\])", "$1×$2")
                // 3. X/Y 相邻
                .replaceAll("([XY])([XY])", "$1×$2")
                .replaceAll("([XY])([XY])", "$1×$2");
    }

    /**
     * Solves aX·x⁴ + aY·x³ + aZ·x² + a·x + a0 = 0 by classifying on derived quantities and
     * appending formatted roots to roots. Throws when no case matches. Every root formula divides
     * by 4·aX or 8·aX.
     */
    public static void solveQuartic(List<String> roots, double aX, double aY, double aZ, double a, double a0) throws Exception {
        //方程是 aX*x^4+aY*x^3+aZ*x^2+a*x+a0=0，根据各判别式分情况求根

        double sd = AppUtil.subtract(AppUtil.multiply(3.0, AppUtil.multiply(aY, aY)), AppUtil.multiply(AppUtil.multiply(8.0, aX), aZ));
        double m = AppUtil.add(AppUtil.subtract(Math.pow(aY, 3.0), AppUtil.multiply(AppUtil.multiply(4.0, aX), AppUtil.multiply(aY, aZ))), AppUtil.multiply(AppUtil.multiply(8.0, AppUtil.multiply(aX, aX)), a));
        double n = Math.pow(m, 2.0);
        double u = AppUtil.subtract(AppUtil.add(AppUtil.subtract(AppUtil.add(AppUtil.multiply(3.0, Math.pow(aY, 4.0)), AppUtil.multiply(AppUtil.multiply(16.0, AppUtil.multiply(aX, aX)), AppUtil.multiply(aZ, aZ))), AppUtil.multiply(AppUtil.multiply(16.0, aX), AppUtil.multiply(AppUtil.multiply(aY, aY), aZ))), AppUtil.multiply(AppUtil.multiply(16.0, AppUtil.multiply(aX, aX)), AppUtil.multiply(aY, a))), AppUtil.multiply(AppUtil.multiply(64.0, Math.pow(aX, 3.0)), a0));

        // w = sd² − 3u, x = sd·u − 9n, t = u² − 3sd·n and z = x² − 4w·t; after the first three
        // cases, the sign of z chooses among the remaining ones.
        double w = AppUtil.subtract(AppUtil.multiply(sd, sd), AppUtil.multiply(3.0, u));
        double x = AppUtil.subtract(AppUtil.multiply(sd, u), AppUtil.multiply(9.0, n));
        double t = AppUtil.subtract(AppUtil.multiply(u, u), AppUtil.multiply(AppUtil.multiply(3.0, sd), n));
        double z = AppUtil.subtract(AppUtil.multiply(x, x), AppUtil.multiply(AppUtil.multiply(4.0, w), t));

        // Clamping happens after every value is derived, so w, x, t and z come from the unclamped
        // sd, n and u, and m itself is never clamped.
        if (isNearZero(sd)) {
            sd = 0;
        }
        if (isNearZero(n)) {
            n = 0;
        }
        if (isNearZero(u)) {
            u = 0;
        }
        if (isNearZero(w)) {
            w = 0;
        }
        if (isNearZero(x)) {
            x = 0;
        }
        if (isNearZero(t)) {
            t = 0;
        }
        if (isNearZero(z)) {
            z = 0;
        }

        //sd的符号
        int p_max = (sd > 0 ? 1 : (sd == 0 ? 0 : -1));
        // For (X−1)⁴ = X⁴ − 4X³ + 6X² − 4X + 1: sd = 48 − 48 = 0, m = -64 + 96 − 32 = 0 and u =
        // 768 + 576 − 1536 + 256 − 64 = 0, so the single root 4/4 = 1 is added.
        if (p_max==0 && n==0 && u==0) {
            //四重根
            double x1 = AppUtil.divide(-aY, AppUtil.multiply(4.0, aX));
            roots.add(ExpressionEvaluator.formatNumber(x1));
        } else if (p_max != 0 && n != 0 && u != 0 && w == 0 && x == 0 && t == 0) {
            // When w, x and t vanish but sd, n and u do not, two values are added: (−aY·sd −
            // 9m)/(4aX·sd) and (−aY·sd + 3m)/(4aX·sd).
            double y1 = AppUtil.divide(AppUtil.subtract(AppUtil.multiply(-aY, sd), AppUtil.multiply(9.0, m)), AppUtil.multiply(AppUtil.multiply(4.0, aX), sd));
            roots.add(ExpressionEvaluator.formatNumber(y1));

            double y2 = AppUtil.divide(AppUtil.add(AppUtil.multiply(-aY, sd), AppUtil.multiply(3.0, m)), AppUtil.multiply(AppUtil.multiply(4.0, aX), sd));
            roots.add(ExpressionEvaluator.formatNumber(y2));
        } else if (n == 0 && u == 0 && p_max != 0) {
            // For sd < 0 this adds one conjugate pair with real part −aY/(4aX) and imaginary
            // magnitude √(−sd)/(4aX) and returns. For sd > 0 it adds the two real roots (−aY ±
            // √sd)/(4aX).
            if (p_max <= 0) {
                String real = ExpressionEvaluator.formatNumber(AppUtil.divide(-aY, AppUtil.multiply(4.0, aX)));
                double imaginary = AppUtil.divide(Math.sqrt(-sd), AppUtil.multiply(4.0, aX));
                addComplexPair(roots,real,ExpressionEvaluator.formatNumber(Math.abs(imaginary)));
                return;
            }
            roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.add(-aY, Math.sqrt(sd)), AppUtil.multiply(4.0, aX))));
            roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.subtract(-aY, Math.sqrt(sd)), AppUtil.multiply(4.0, aX))));
        } else if (w != 0 && x != 0 && t != 0 && z == 0) {
            // The sign of A·B·E, where E = -m.
            double khar = AppUtil.multiply(AppUtil.multiply(w, x), -m);
            //极小的数按零处理，其余取符号
            khar=isNearZero(khar)?0:khar;
            if (khar != 0) {
                khar = khar > 0 ? 1 : -1;
            }
            khar = AppUtil.multiply(khar, Math.sqrt(AppUtil.subtract(sd, AppUtil.divide(x, w))));
            //y1,y2
            String y1 = ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.subtract(-aY, khar), AppUtil.multiply(4.0, aX)));
            roots.add(y1);
            roots.add(y1);

            // When w and x share a sign, 2x/w is positive and the remaining pair is real;
            // otherwise its negation goes under the root and a conjugate pair is added.
            if ((w > 0 && x > 0) || (w < 0 && x < 0)) {
                //y3,y4 为实数根
                double r_4_2 = AppUtil.add(-aY, khar);
                double r_4_3 = Math.sqrt(AppUtil.divide(AppUtil.multiply(2.0, x), w));
                roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.add(r_4_2, r_4_3), AppUtil.multiply(4.0, aX))));
                roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.subtract(r_4_2, r_4_3), AppUtil.multiply(4.0, aX))));
            } else {
                //y3,y4 为共轭复数根
                String real = ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.add(-aY, khar), AppUtil.multiply(4.0, aX)));
                double r_4_3 = Math.sqrt(-AppUtil.divide(AppUtil.multiply(2.0, x), w));
                double imaginary = AppUtil.divide(r_4_3, AppUtil.multiply(4.0, aX));
                addComplexPair(roots,real,ExpressionEvaluator.formatNumber(Math.abs(imaginary)));
            }
        } else if (z > 0) {
            // khar and khar2 are the signed cube roots of w·sd + 1.5(−x ± √z), with the same sign
            // handling as in the cubic case because Math.pow gives NaN for negative bases.
            double khar = AppUtil.add(AppUtil.multiply(w, sd), AppUtil.multiply(1.5, AppUtil.add(-x, Math.sqrt(z))));
            if (khar >= 0) {
                khar = Math.pow(khar, 0.3333333333333333);
            } else {
                khar = -Math.pow(-khar, 0.3333333333333333);
            }
            double khar2 = AppUtil.add(AppUtil.multiply(w, sd), AppUtil.multiply(1.5, AppUtil.subtract(-x, Math.sqrt(z))));
            if (khar2 >= 0) {
                khar2 = Math.pow(khar2, 0.3333333333333333);
            } else {
                khar2 = -Math.pow(-khar2, 0.3333333333333333);
            }
            // s1 = √(sd² − sd·(khar+khar2) + (khar+khar2)² − 3w), used in both the real pair and
            // the imaginary part.
            double s1 = Math.sqrt(AppUtil.subtract(AppUtil.add(AppUtil.subtract(AppUtil.multiply(sd, sd), AppUtil.multiply(sd, AppUtil.add(khar, khar2))), Math.pow(AppUtil.add(khar, khar2), 2.0)), AppUtil.multiply(3.0, w)));

            // len is the sign of m (-1, 0 or 1) and fixes which sign the √((sd + khar + khar2)/3)
            // term takes in the real and complex roots.
            double len;
            if (m == 0) {
                len = 0;
            } else if (m > 0) {
                len = 1;
            } else {
                len = -1;
            }
            //两个实数根
            double r_5_1 = AppUtil.subtract(-aY, AppUtil.multiply(len, Math.sqrt(AppUtil.divide(AppUtil.add(sd, AppUtil.add(khar, khar2)), 3.0))));
            double r_5_2 = Math.sqrt(AppUtil.divide(AppUtil.add(AppUtil.subtract(AppUtil.multiply(2.0, sd), AppUtil.add(khar, khar2)), AppUtil.multiply(2.0, s1)), 3.0));
            roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.add(r_5_1, r_5_2), AppUtil.multiply(4.0, aX))));
            roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.subtract(r_5_1, r_5_2), AppUtil.multiply(4.0, aX))));

            //两个共轭复数根
            String real = ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.add(-aY, AppUtil.multiply(len, Math.sqrt(AppUtil.divide(AppUtil.add(sd, AppUtil.add(khar, khar2)), 3.0)))), AppUtil.multiply(4.0, aX)));
            double imaginary = AppUtil.divide(Math.sqrt(AppUtil.divide(AppUtil.add(AppUtil.add(AppUtil.multiply(-2.0, sd), AppUtil.add(khar, khar2)), AppUtil.multiply(2.0, s1)), 3.0)), AppUtil.multiply(4.0, aX));
            addComplexPair(roots,real,ExpressionEvaluator.formatNumber(Math.abs(imaginary)));
        } else if (z < 0) {
            // With z < 0 and n = 0, the sub-cases split on the signs of sd and u. sd > 0 with u >
            // 0 gives four real roots (−aY ± √(sd ± 2√u))/(4aX).
            if (n == 0 && p_max > 0 && u > 0) {
                //y1,y2
                double r_5_1 = Math.sqrt(AppUtil.add(sd, AppUtil.multiply(2.0, Math.sqrt(u))));
                roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.add(-aY, r_5_1), AppUtil.multiply(4.0, aX))));
                roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.subtract(-aY, r_5_1), AppUtil.multiply(4.0, aX))));

                //y3,y4
                r_5_1 = Math.sqrt(AppUtil.subtract(sd, AppUtil.multiply(2.0, Math.sqrt(u))));
                roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.add(-aY, r_5_1), AppUtil.multiply(4.0, aX))));
                roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.subtract(-aY, r_5_1), AppUtil.multiply(4.0, aX))));
            } else if (n == 0 && sd < 0 && u > 0) {
                // sd < 0 with u > 0 gives two conjugate pairs that share real part −aY/(4aX) and
                // have imaginary magnitudes |√(−sd ± 2√u)/(4aX)|.
                String real = ExpressionEvaluator.formatNumber(AppUtil.divide(-aY, AppUtil.multiply(4.0, aX)));

                //y1,y2
                double r_5_1 = Math.sqrt(AppUtil.add(-sd, AppUtil.multiply(2.0, Math.sqrt(u))));
                addComplexPair(roots,real,ExpressionEvaluator.formatNumber(Math.abs(AppUtil.divide(r_5_1, AppUtil.multiply(4.0, aX)))));

                //y3,y4
                r_5_1 = Math.sqrt(AppUtil.subtract(-sd, AppUtil.multiply(2.0, Math.sqrt(u))));
                addComplexPair(roots,real,ExpressionEvaluator.formatNumber(Math.abs(AppUtil.divide(r_5_1, AppUtil.multiply(4.0, aX)))));
            } else if (n == 0 && u < 0) {
                // u < 0 gives two pairs whose real parts (−2aY ± M)/(8aX) differ but which share
                // one imaginary magnitude.
                double M = Math.sqrt(AppUtil.add(AppUtil.multiply(2.0, sd), AppUtil.multiply(2.0, Math.sqrt(AppUtil.subtract(w, u)))));
                //y1,y2
                String real = ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.add(AppUtil.multiply(-2.0, aY), M), AppUtil.multiply(8.0, aX)));
                String imaginary = ExpressionEvaluator.formatNumber(Math.abs(AppUtil.divide(Math.sqrt(AppUtil.add(AppUtil.multiply(-2.0, sd), AppUtil.multiply(2.0, Math.sqrt(AppUtil.subtract(w, u))))), AppUtil.multiply(8.0, aX))));
                addComplexPair(roots,real,imaginary);

                //y3,y4
                addComplexPair(roots,ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.subtract(AppUtil.multiply(-2.0, aY), M), AppUtil.multiply(8.0, aX))),imaginary);
            } else if (n == 0) {
                // n = 0 with none of the sign patterns above ends in an exception.
                throw new Exception("未找到方程解");
            } else {
                // n ≠ 0 uses a trigonometric form: theta is a third of acos((3x − 2w·sd)/(2w·√w)).
                // The values are y1 = (sd − 2√w·cosθ)/3 and y2, y3 = (sd + √w·(cosθ ± √3·sinθ))/3.
                double theta = AppUtil.divide(Math.acos(AppUtil.divide(AppUtil.subtract(AppUtil.multiply(3.0, x), AppUtil.multiply(2.0, AppUtil.multiply(w, sd))), AppUtil.multiply(2.0, AppUtil.multiply(w, Math.sqrt(w))))), 3.0);

                double y1 = AppUtil.divide(AppUtil.subtract(sd, AppUtil.multiply(2.0, AppUtil.multiply(Math.sqrt(w), Math.cos(theta)))), 3.0);
                double y2 = AppUtil.divide(AppUtil.add(sd, AppUtil.multiply(Math.sqrt(w), AppUtil.add(Math.cos(theta), AppUtil.multiply(Math.sqrt(3.0), Math.sin(theta))))), 3.0);
                double y3 = AppUtil.divide(AppUtil.add(sd, AppUtil.multiply(Math.sqrt(w), AppUtil.subtract(Math.cos(theta), AppUtil.multiply(Math.sqrt(3.0), Math.sin(theta))))), 3.0);

                double len;
                if (m == 0) {
                    len = 0;
                } else if (m > 0) {
                    len = 1;
                } else {
                    len = -1;
                }
                // Unless sd > 0 and u > 0, the roots are two conjugate pairs with real parts (−aY
                // ∓ √y2)/(4aX), and the method returns right after adding them.
                if (p_max <= 0 || !(u > 0)) {
                    //两对共轭复数根
                    String real = ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.subtract(-aY, Math.sqrt(y2)), AppUtil.multiply(4.0, aX)));
                    double c3 = AppUtil.multiply(len, Math.sqrt(-y1));
                    addComplexPair(roots,real,ExpressionEvaluator.formatNumber(Math.abs(AppUtil.divide(AppUtil.subtract(c3, Math.sqrt(-y3)), AppUtil.multiply(4.0, aX)))));

                    real = ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.add(-aY, Math.sqrt(y2)), AppUtil.multiply(4.0, aX)));
                    double imaginary = AppUtil.divide(AppUtil.add(AppUtil.multiply(len, Math.sqrt(-y1)), Math.sqrt(-y3)), AppUtil.multiply(4.0, aX));
                    addComplexPair(roots,real,ExpressionEvaluator.formatNumber(Math.abs(imaginary)));
                    return;
                }
                //四个实数根
                double y = AppUtil.subtract(-aY, AppUtil.multiply(len, Math.sqrt(y1)));
                roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.add(y, AppUtil.add(Math.sqrt(y2), Math.sqrt(y3))), AppUtil.multiply(4.0, aX))));
                roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.subtract(y, AppUtil.add(Math.sqrt(y2), Math.sqrt(y3))), AppUtil.multiply(4.0, aX))));

                y = AppUtil.add(-aY, AppUtil.multiply(len, Math.sqrt(y1)));
                roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.add(y, AppUtil.subtract(Math.sqrt(y2), Math.sqrt(y3))), AppUtil.multiply(4.0, aX))));
                roots.add(ExpressionEvaluator.formatNumber(AppUtil.divide(AppUtil.subtract(y, AppUtil.subtract(Math.sqrt(y2), Math.sqrt(y3))), AppUtil.multiply(4.0, aX))));
            }
        } else {
            // Reached when z is 0 but one of w, x or t is also 0 without matching an earlier case,
            // or when z is NaN and every comparison fails.
            throw new Exception("未找到方程解");
        }
    }
}
