// Stand-in for the solver server behind FunctionSolveActivity (api.calculator.example), which
// cannot be had: it answers /auth/api/handleExpr (factor, expand, diff, integrate, evalf) and
// /auth/api/solveEquation (equations, systems, inequalities, definite integrals) in the app's
// encrypted exchange, doing the algebra with matheclipse-core (Symja).
// Start: java -cp <test classpath> solver.SolverServer [port]   (port 80 by default)
package solver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.matheclipse.core.eval.ExprEvaluator;
import org.matheclipse.core.interfaces.IExpr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SolverServer {
    static final byte[] IV = "16-Bytes--String".getBytes(StandardCharsets.US_ASCII);
    static final ExprEvaluator SYMJA = new ExprEvaluator();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/auth/api/handleExpr", exchange -> reply(exchange, true));
        server.createContext("/auth/api/solveEquation", exchange -> reply(exchange, false));
        server.start();
        System.out.println("solver server on port " + port);
    }

    static void reply(HttpExchange exchange, boolean expression) throws IOException {
        String answer;
        try {
            Map<String, String> form = form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String clientKey = new String(Base64.getUrlDecoder().decode(form.get("key")), StandardCharsets.UTF_8);
            Map<String, String> params = form(crypt(Cipher.DECRYPT_MODE, clientKey, form.get("paramd")));
            JsonObject result;
            synchronized (SYMJA) {
                result = expression ? handleExpr(params) : solveEquation(params);
            }
            String replyKey = randomKey();
            JsonObject keyJson = new JsonObject();
            keyJson.addProperty("value", replyKey);
            JsonObject envelope = new JsonObject();
            envelope.addProperty("ret", 0);
            envelope.addProperty("data", crypt(Cipher.ENCRYPT_MODE, replyKey, result.toString()));
            envelope.addProperty("key", Base64.getUrlEncoder().withoutPadding().encodeToString(keyJson.toString().getBytes(StandardCharsets.UTF_8)));
            answer = envelope.toString();
        } catch (Exception e) {
            answer = "{\"ret\":1}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** factor, expand, diff, integrate (by the first variable) or evalf of one expression. */
    static JsonObject handleExpr(Map<String, String> params) {
        String expr = symja(params.get("expression"));
        String method = params.get("method");
        String function = "factor".equals(method) ? "Factor" : "expand".equals(method) ? "Expand" : "diff".equals(method) ? "D" : "integrate".equals(method) ? "Integrate" : "Together";
        String byVariable = "D".equals(function) || "Integrate".equals(function) ? "," + params.get("variables").split(";")[0] : "";
        IExpr value = eval(function + "(" + expr + byVariable + ")");
        return answer(tex(value), tex(eval("N(" + value + ")")), steps(params, "", value));
    }

    /** Equations and systems (each side moved left: "lhs" means lhs = 0), or inequalities. */
    static JsonObject solveEquation(Map<String, String> params) {
        List<String> parts = new ArrayList<>();
        for (String part : params.get("equations").split(";")) {
            parts.add(symja(part));
        }
        String[] variables = params.get("variables").split(";");
        JsonArray solutions = new JsonArray();
        String joined = String.join(";", parts);
        if (joined.contains("<") || joined.contains(">")) {
            if (parts.size() == 1) {
                for (String interval : inequality(parts.get(0), variables[0])) {
                    JsonObject solution = new JsonObject();
                    solution.addProperty(variables[0], interval);
                    solutions.add(solution);
                }
            } else {
                JsonObject solution = new JsonObject();
                solution.addProperty(variables[0], eval("Reduce({" + String.join(",", parts) + "}," + variables[0] + ")").toString());
                solutions.add(solution);
            }
        } else {
            List<String> equations = new ArrayList<>();
            for (String part : parts) {
                equations.add(part + "==0");
            }
            IExpr rules = eval("Solve({" + String.join(",", equations) + "},{" + String.join(",", variables) + "})");
            for (int i = 1; i < rules.size(); i++) {
                IExpr rule = rules.getAt(i);
                JsonObject solution = new JsonObject();
                for (int j = 1; j < rule.size(); j++) {
                    IExpr value = rule.getAt(j).getAt(2);
                    solution.addProperty(rule.getAt(j).getAt(1).toString(), tex(value));
                    if (!value.isNumber()) {
                        solution.addProperty(rule.getAt(j).getAt(1) + ":evalf", tex(eval("N(" + value + ")")));
                    }
                }
                solutions.add(solution);
            }
        }
        return answer(solutions.toString(), "", steps(params, joined, null));
    }

    /** The real intervals where a one-variable polynomial inequality holds. */
    static List<String> inequality(String inequality, String variable) {
        String[] ops = {">=", "<=", ">", "<"};
        String op = null;
        for (String candidate : ops) {
            if (op == null && inequality.contains(candidate)) {
                op = candidate;
            }
        }
        String[] sides = inequality.split(op, 2);
        String f = "(" + sides[0] + ")-(" + sides[1] + ")";
        List<Double> roots = new ArrayList<>();
        IExpr rules = eval("NSolve(" + f + "==0," + variable + ")");
        for (int i = 1; i < rules.size(); i++) {
            IExpr value = rules.getAt(i).getAt(1).getAt(2);
            if (value.isReal()) {
                roots.add(value.evalDouble());
            }
        }
        roots.sort(null);
        List<String> intervals = new ArrayList<>();
        boolean closed = op.length() == 2;
        for (int i = 0; i <= roots.size(); i++) {
            double low = i == 0 ? Double.NEGATIVE_INFINITY : roots.get(i - 1);
            double high = i == roots.size() ? Double.POSITIVE_INFINITY : roots.get(i);
            double probe = i == 0 ? (roots.isEmpty() ? 0 : high - 1) : i == roots.size() ? low + 1 : (low + high) / 2;
            double sign = eval("N(ReplaceAll(" + f + "," + variable + "->" + probe + "))").evalDouble();
            if (op.startsWith(">") ? sign > 0 : sign < 0) {
                String lower = i == 0 ? "" : number(low) + (closed ? "\\le " : "<");
                String upper = i == roots.size() ? "" : (closed ? "\\le " : "<") + number(high);
                intervals.add(lower + variable + upper);
            }
        }
        return intervals;
    }

    /** The numbered steps when the switch asks for them (flag 1). */
    static String steps(Map<String, String> params, String equations, IExpr result) {
        JsonArray steps = new JsonArray();
        if ("1".equals(params.get("flag"))) {
            if (result == null) {
                for (String part : equations.split(";")) {
                    boolean inequality = part.contains("<") || part.contains(">");
                    steps.add(step("移项", inequality ? tex(eval(part)) : tex(eval(part)) + "=0"));
                    if (!inequality) {
                        steps.add(step("因式分解", tex(eval("Factor(" + part + ")")) + "=0"));
                    }
                }
            } else {
                steps.add(step("化简", tex(eval(symja(params.get("expression"))))));
                steps.add(step("结果", tex(result)));
            }
        }
        return steps.toString();
    }

    static JsonObject step(String label, String exp) {
        JsonObject step = new JsonObject();
        step.addProperty("dtype", "");
        step.addProperty("label", label);
        step.addProperty("exp", exp);
        return step;
    }

    static JsonObject answer(String data, String evalf, String steps) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "ok");
        answer.addProperty("data", data);
        answer.addProperty("evalf", evalf);
        answer.addProperty("steps", steps);
        return answer;
    }

    /** The client's SymPy spelling in Symja's: powers, integrate bounds, log base, ff. */
    static String symja(String text) {
        String s = text.replace("**", "^").replace("ff(", "FactorialPower(");
        int at = s.indexOf("integrate(");
        while (at >= 0) {
            int open = s.indexOf(",(", at);
            int close = matching(s, open + 1);
            s = s.substring(0, open + 1) + "{" + s.substring(open + 2, close) + "}" + s.substring(close + 1);
            at = s.indexOf("integrate(", at + 1);
        }
        at = s.indexOf("log(");
        while (at >= 0) {
            int close = matching(s, at + 3);
            String inner = s.substring(at + 4, close);
            int comma = topLevelComma(inner);
            if (comma >= 0) {
                s = s.substring(0, at + 4) + inner.substring(comma + 1) + "," + inner.substring(0, comma) + s.substring(close);
            }
            at = s.indexOf("log(", at + 1);
        }
        return s.replace("≥", ">=").replace("≤", "<=");
    }

    static int matching(String s, int open) {
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            if (s.charAt(i) == '(') {
                depth++;
            } else if (s.charAt(i) == ')' && --depth == 0) {
                return i;
            }
        }
        return s.length() - 1;
    }

    static int topLevelComma(String s) {
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            depth += c == '(' || c == '{' ? 1 : c == ')' || c == '}' ? -1 : 0;
            if (c == ',' && depth == 0) {
                return i;
            }
        }
        return -1;
    }

    static IExpr eval(String expression) {
        return SYMJA.eval(expression);
    }

    static String tex(IExpr value) {
        return SYMJA.eval("TeXForm(" + value + ")").toString();
    }

    static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    static String crypt(int mode, String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static String randomKey() {
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(letters.charAt(random.nextInt(letters.length())));
        }
        return key.toString();
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
