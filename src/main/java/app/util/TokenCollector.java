package app.util;

import java.util.HashSet;

public class TokenCollector {
    public static final String[] SYMBOLS = {"xx", "yy", "x", "y", ""};

    public final h.b.a.a.a.c.a_2 expression;

    public String[] names;
    public boolean[] isVariable;
    public double[] values;
    public int count;

    public TokenCollector(final h.b.a.a.a.c.a_2 exp) {
        expression = exp;
        count = 0;
        names = new String[SYMBOLS.length - 1];
        isVariable = new boolean[SYMBOLS.length - 1];
        values = new double[SYMBOLS.length - 1];
        count = 0;
    }

    public final boolean collect(h.b.a.a.a.c.a_2 sub) {
        HashSet<String> list = new HashSet<String>();
        h.b.a.a.a.d.r.a(sub, list);
        if (list.isEmpty()) {
            if (sub instanceof h.b.a.a.a.d.s) {
                names[count] = "";
                values[count] = ((h.b.a.a.a.d.s) sub).b;
                count++;
            } else {
                return true;
            }
        } else if (sub instanceof h.b.a.a.a.c.l) {
            names[count] = ((h.b.a.a.a.c.l) sub).a;
            values[count] = 1;
            count++;

        } else if (sub instanceof h.b.a.a.a.c.d_2) {
            h.b.a.a.a.c.d_2 node = (h.b.a.a.a.c.d_2) sub;
            if (node.c()) {
                StringBuilder sb = new StringBuilder();
                h.b.a.a.a.d.t va = new h.b.a.a.a.d.t(1);
                boolean result = true;
                // product of the numeric factors, kept apart until all factors are known
                double product = 1;
                int index = 1;
                while (index < node.size()) {
                    if (node.get_2(index) instanceof h.b.a.a.a.d.s) {
                        product *= ((h.b.a.a.a.d.s) (node.get_2(index))).b;
                    } else if (node.get_2(index) instanceof h.b.a.a.a.c.l) {
                        sb.append(((h.b.a.a.a.c.l) (node.get_2(index))).a);
                    } else {
                        result = false;
                        break;
                    }
                    index++;
                }
                if (result) {
                    va.a = product;
                    names[count] = sb.toString();
                    values[count] = va.a;
                } else {
                    if (a.b.k.v.a(node, sb, va)) {
                        names[count] = sb.toString();
                        values[count] = va.a;
                        isVariable[count] = true;
                    } else {
                        return true;
                    }
                }
                count++;
            } else if (node.b()) {
                StringBuilder sb = new StringBuilder();
                h.b.a.a.a.d.t va = new h.b.a.a.a.d.t(1);
                if (!a.b.k.v.a(node, sb, va)) {
                    return true;
                }
                names[count] = sb.toString();
                values[count] = va.a;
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
