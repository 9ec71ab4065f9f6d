/*
 * Each collect call records one term of a parsed expression into parallel arrays: a name, a
 * numeric coefficient and whether AppUtil matched it as a monomial. count is the next free slot.
 * Numbers get an empty name and single symbols a coefficient of 1. Times nodes of plain numbers
 * and symbols get the joined symbol names and the product. Other Times and Power nodes go through
 * AppUtil.matchMonomial. collect returns true when a term cannot be represented; other function
 * nodes return false unrecorded.
 */
package app.util;

import app.core.AppUtil;

import org.matheclipse.parser.client.ast.ASTNode;
import org.matheclipse.parser.client.ast.FunctionNode;
import org.matheclipse.parser.client.ast.SymbolNode;
import org.matheclipse.parser.client.eval.DoubleEvaluator;
import org.matheclipse.parser.client.eval.DoubleNode;
import org.matheclipse.parser.client.eval.DoubleVariable;

import java.util.HashSet;

public class TokenCollector {
    /**
     * One less than its length, 4, sets how many terms the arrays hold; recording a fifth throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] SYMBOLS = {"xx", "yy", "x", "y", ""};

    public final ASTNode expression;

    public String[] names;
    public boolean[] isVariable;
    public double[] values;
    public int count;

    public TokenCollector(final ASTNode exp) {
        expression = exp;
        count = 0;
        names = new String[SYMBOLS.length - 1];
        isVariable = new boolean[SYMBOLS.length - 1];
        values = new double[SYMBOLS.length - 1];
        count = 0;
    }

    public final boolean collect(ASTNode sub) {
        HashSet<String> list = new HashSet<String>();
        DoubleEvaluator.getVariables(sub, list);
        // A sub-expression with no variables that is not a plain number, such as a function of
        // constants, cannot be stored, so true is returned.
        if (list.isEmpty()) {
            if (sub instanceof DoubleNode) {
                names[count] = "";
                values[count] = ((DoubleNode) sub).doubleValue();
                count++;
            } else {
                return true;
            }
        } else if (sub instanceof SymbolNode) {
            names[count] = ((SymbolNode) sub).getString();
            values[count] = 1;
            count++;

        } else if (sub instanceof FunctionNode) {
            FunctionNode node = (FunctionNode) sub;
            if (AppUtil.isTimes(node)) {
                StringBuilder sb = new StringBuilder();
                DoubleVariable coefficient = new DoubleVariable(1);
                boolean result = true;
                // product of the numeric factors, kept apart until all factors are known
                double product = 1;
                int index = 1;
                // Index 0 of a FunctionNode is its head, so factors start at 1. For Times(3, x, 2,
                // y) the name becomes "xy" and the value 6.
                while (index < node.size()) {
                    if (node.get(index) instanceof DoubleNode) {
                        product *= ((DoubleNode) (node.get(index))).doubleValue();
                    } else if (node.get(index) instanceof SymbolNode) {
                        sb.append(((SymbolNode) (node.get(index))).getString());
                    } else {
                        result = false;
                        break;
                    }
                    index++;
                }
                if (result) {
                    coefficient.setValue(product);
                    names[count] = sb.toString();
                    values[count] = coefficient.getValue();
                } else {
                    // A factor that is neither a number nor a symbol, such as a power, hands the
                    // whole product to matchMonomial, which fills in the name and coefficient.
                    if (AppUtil.matchMonomial(node, sb, coefficient)) {
                        names[count] = sb.toString();
                        values[count] = coefficient.getValue();
                        isVariable[count] = true;
                    } else {
                        return true;
                    }
                }
                count++;
            } else if (AppUtil.isPower(node)) {
                StringBuilder sb = new StringBuilder();
                DoubleVariable coefficient = new DoubleVariable(1);
                if (!AppUtil.matchMonomial(node, sb, coefficient)) {
                    return true;
                }
                names[count] = sb.toString();
                values[count] = coefficient.getValue();
                isVariable[count] = true;
                count++;
            } else {
                return false;
            }
        } else {
            return true;
        }
        return false;
    }
}
