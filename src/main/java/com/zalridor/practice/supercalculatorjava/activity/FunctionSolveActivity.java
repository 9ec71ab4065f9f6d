/*
 * Shows the result and steps for the formula the calculator built. onCreate reads the formula from
 * FormulaManager and the rendered input from the intent, draws the input, picks a title from
 * function_result_type and calls requestSolution. requestSolution turns the formula into a server
 * expression through preprocessExpression, convertToExpression and normalizeEquation, then posts
 * it to one of two endpoints with a method or a variable list chosen by functionType. The callback
 * passes the JSON data, evalf and steps to handleResponse, which fills stepLayout through
 * addStepRow and functionLayout through addSolutionRow. The switch button flips switchFlag and
 * sends the same formula again.
 */
package com.zalridor.practice.supercalculatorjava.activity;

import androidx.appcompat.app.AppCompatActivity;
import app.core.AppUtil;
import app.util.DrawableUtil;
import app.util.ToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.picker.model.Settings;
import app.util.ExpressionEvaluator;
import app.util.FormulaManager;
import app.util.HttpPostTask;

import com.zalridor.practice.supercalculatorjava.ScienceFragment;
import com.zalridor.practice.supercalculatorjava.flexiblerichtextview.FlexibleRichTextView;
import com.zalridor.practice.supercalculatorjava.util.MyApplication;
import com.ffhbjccfp.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：求解结果及步骤展示
 */

public class FunctionSolveActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Containers for the rendered input, the solution rows and the step rows; requestSolution
     * empties the last two before every request.
     */
    public LinearLayout inputLayout, functionLayout, stepLayout;
    public ImageView switchImage;
    /**
     * Flipped by the switch button; switchFlag mirrors it as 1 or 0 and is sent as the flag
     * parameter.
     */
    public boolean switchOn;
    public Dialog progressDialog;
    /**
     * Value of function_result_type: 2 derivative, 3 integral, 5 factor, 9 expand and 8 definite
     * integral go by the code comments, 7 solves an equation, and any other value is evaluated
     * with evalf.
     */
    public int functionType;

    // 待求解的公式
    public String formulaText;
    // 是否是方程组
    public boolean multiEquation = false;
    // 是否是不等式
    public boolean inequality = false;
    // 标题名称
    public String titleText = "";

    /**
     * One marker per step index, used by addStepRow as the label of a step's first row; the array
     * has 20 entries.
     */
    public String[] stepMarkers = {"\u2460", "\u2461", "\u2462", "\u2463", "\u2464", "\u2465", "\u2466", "\u2467", "\u2468", "\u2469", "\u246A", "\u246B", "\u246C", "\u246D", "\u246E", "\u246F", "\u2470", "\u2471", "\u2472", "\u2473"};

    /**
     * Set only by onClick, 1 when switchOn is true and 0 otherwise, and appended as &flag= to
     * every request body.
     */
    public int switchFlag = 0;

    /**
     * Builds a form-encoded body and posts it in the background, so results appear only later
     * through the callback. Without a network it only shows a toast and leaves the layouts and the
     * dialog untouched.
     */
    public final void requestSolution(String formula) {
        StringBuilder params = new StringBuilder();

        if(!AppUtil.isNetworkAvailable(this)){
            Toast.makeText(this, "网络无连接，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        String url;
        Log.d("zxr", "count=" + functionLayout.getChildCount());
        // Old rows are removed before the new request, so a repeated call from the switch does not
        // stack a second set of results.
        functionLayout.removeAllViews();
        stepLayout.removeAllViews();

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // 预处理输入内容,如果是方程或者方程组,对y进行区分,有平方的表达式
        boolean isDi = (functionType == 8);
        // Type 8 counts as a definite integral in both rewriting steps: a leading y= is not moved
        // and the equals sign is kept.
        String expression = preprocessExpression(formula, isDi);
        String equations = convertToExpression(expression,isDi);
        // 识别方程组中的元素
        char[] variableLabels = new char[]{'x', 'y', 'z'};
        List<String> variableSet = new ArrayList<>();
        // Variables are collected in x, y, z order by a plain character search of the final
        // expression, e.g. "x+2*y-3" collects x and y.
        for (char tmp : variableLabels) {
            if (equations.indexOf(tmp) >= 0) {
                variableSet.add("" + tmp);
            }
        }
        String variableText = ScienceFragment.joinWith(";", variableSet);


        // Types other than 7 and 8 go to handleExpr with a method picked by type: 9 expand, 5
        // factor, 2 diff, 3 integrate, anything else evalf.
        if (functionType != 7 && functionType != 8) {
            url = "http://api.calculator.example" + "/auth/api/handleExpr";

            Log.d("zxr", "多项式分解 equations= " + equations + "&method=factor&variables=" + variableText + "&constants=a");
            // 多项式展开    多项式分解    求导    积分
            params.append("expression=").append(URLEncoder.encode(equations)).append(functionType == 9 ? "&method=expand" : functionType == 5 ? "&method=factor" : functionType == 2 ? "&method=diff" : functionType == 3 ? "&method=integrate" : "&method=evalf").append("&flag=").append(switchFlag).append("&variables=").append(variableText).append("&constants=a");
        } else {
            // 解方程(式)传过来的公式
            url = "http://api.calculator.example" + "/auth/api/solveEquation";

            Log.d("zxr", "param 加密前===  equations= " + equations);
            // For type 8 the body sends "z-" followed by the integrand and solves for z with x, a
            // and y as constants; handleResponse later strips "z=" from each solution.
            if (functionType == 8) {
                // 定积分
                params.append("equations=z-").append(URLEncoder.encode(equations)).append("&flag=").append(switchFlag).append("&variables=z").append("&constants=x;a;y");
                Log.d("zxr", "params.toString()==" + params.toString());

            } else {
                params.append("equations=").append(URLEncoder.encode(equations)).append("&flag=").append(switchFlag);

                // A system sends every variable found. A single equation solves for the first of
                // x, y, z that is present and treats the rest, plus a, as constants, e.g. a
                // variable list with only y and z solves for y.
                if (multiEquation) {
                    // 方程组求解
                    params.append("&variables=" + variableText + "&constants=a");
                } else {
                    if (variableText.contains("x")) {
                        // 以x为主导,y、z、a为常数
                        params.append("&variables=x").append("&constants=y;z;a");
                    } else if (variableText.contains("y")) {
                        // 以y为主导,z、a为常数
                        params.append("&variables=y").append("&constants=z;a");
                    } else {
                        // 否则以z为主导,a为常数
                        params.append("&variables=z").append("&constants=a");
                    }
                }
            }
            Log.d("zxr", "params.toString()==" + params.toString());
        }

        HttpPostTask httpPostTask = new HttpPostTask(getApplicationContext(), new HttpPostTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("zxr", "onSuccess: " + result);
                if (null != progressDialog && progressDialog.isShowing())
                    progressDialog.dismiss();

                // code must parse as an integer and data must be present, otherwise getString or
                // parseInt throws and a toast is shown instead; message, evalf and steps are
                // optional.
                try {
                    JSONObject resultJs = new JSONObject(result);
                    String detail = resultJs.optString("message");
                    String status = resultJs.getString("code");
                    int state = Integer.parseInt(status);
                    String resultData = resultJs.getString("data");
                    String evalf = resultJs.optString("evalf");
                    String stepData = "";
                    if (resultJs.has("steps")) {// 求解步骤
                        stepData = resultJs.getString("steps");

                    }

                    // Only code 0 reaches handleResponse; any other code is logged with the server
                    // message and shown as the title-based error toast.
                    if (state == 0) {
                        handleResponse(resultData, evalf, stepData);
                    } else {
                        Log.e("zxr", "请求失败 原因" + detail);
                        ToastUtil.showShort(FunctionSolveActivity.this, buildErrorMessage(FunctionSolveActivity.this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShort(FunctionSolveActivity.this, buildErrorMessage(FunctionSolveActivity.this));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtil.showShort(FunctionSolveActivity.this, titleText + "失败，方便请报告给客服");
                }
            }

            @Override
            public void onFailure() {
                if (null != progressDialog && progressDialog.isShowing())
                    progressDialog.dismiss();

                // Failure closes the dialog and logs, with no message to the user.
                Log.d("zxr", "onFailure: ");
            }
        });

        // 启用多线程传输
        httpPostTask.executeOnExecutor(Executors.newCachedThreadPool(), url, params.toString());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: formulaText, multiEquation and inequality must be set before the
        // title is chosen, and the views and progressDialog must exist before requestSolution
        // clears and shows them.
        super.onCreate(savedInstanceState);
        // 判断是不是夜间模式
        String theme = getSharedPreferences("student_pref", MODE_PRIVATE).getString("theme_type", "light");
        if (theme.equals("light")) {
            AppUtil.setStatusBar(this, 0, true);
        } else {
            AppUtil.setStatusBar(this, 0, false);
        }
        Intent intent = getIntent();
        // The rendered input is drawn as one LaTeX view per ";"-separated part, so this extra has
        // to be present.
        String data = intent.getStringExtra("function_result_data");

        formulaText = FormulaManager.getInstance().buildFormulaResult().text;

        // A ";" marks a system of equations, which changes the title and the variable list that is
        // sent.
        multiEquation = formulaText.contains(";");
        inequality = ScienceFragment.isInequality(formulaText);

        setContentView(R.layout.activity_function_solve);
        AppUtil.initRenderer(this);

        // The dialog is built once, with its message text hidden and outside touches ignored, so
        // it stays up until a request callback dismisses it.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.progress_dialog);
            progressDialog.setContentView(R.layout.progress_layout);
            progressDialog.setCanceledOnTouchOutside(false);
            TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
            msg.setVisibility(View.GONE);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        switchImage = findViewById(R.id.img_switch);

        TextView equationSolve = findViewById(R.id.equation_solve);
        functionType = intent.getIntExtra("function_result_type", 0);

        int titleId;
        if (functionType == 8) {
            // 定积分
            titleId = R.string.definite_integral;
        } else if (functionType == 5) {
            // 多项式分解
            titleId = R.string.edit_polynomial_decomposition;
        } else if (functionType == 9){
            // 多项式展开
            titleId = R.string.edit_polynomial_open;
        } else if (functionType == 2) {
            // 求导
            titleId = R.string.edit_derivation;
        } else if (functionType == 3) {
            // 积分
            titleId = R.string.edit_integral;
        } else {
            // Types without a fixed title fall back to the solve titles, picked from multiEquation
            // and inequality, e.g. "x+y=1;x-y=0" gets the group title when it is not an
            // inequality.
            if (multiEquation) {
                titleId = inequality ? R.string.solve_inequality_group : R.string.solve_group;
            } else {
                titleId = inequality ? R.string.solve_inequality : R.string.solve;
            }
        }
        // titleText also prefixes every error toast through buildErrorMessage.
        titleText = getString(titleId);

        TextView textView = findViewById(R.id.polynomial_title);
        textView.setText(titleText);

        inputLayout = findViewById(R.id.input_linear);
        functionLayout = findViewById(R.id.function_linear);
        stepLayout = findViewById(R.id.step_linear);
        // 增加LatexView
        String[] latexs = data.split(";");
        for (int i = 0; i < latexs.length; i++) {
            addLatexView(latexs[i]);
        }

        findViewById(R.id.function_return).setOnClickListener(this);
        findViewById(R.id.img_switch).setOnClickListener(this);

        // Settings.serverForm is true only for the duration of the first request built from onCreate.
        Settings.serverForm = true;
        requestSolution(formulaText);
        Settings.serverForm = false;
    }

    /**
     * Adds one solution to functionLayout. Every solution after the first is preceded by a "或者"
     * row, then each ";"-separated value gets its own formula view, rounded by roundDecimals to
     * the app's decimal places. E.g. index 1 with "x=1;y=2" adds the or row and then two formula
     * views.
     */
    public final void addSolutionRow(int solutionIndex, String solutionText) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DrawableUtil.dpToPx(getBaseContext(), 10), DrawableUtil.dpToPx(getBaseContext(), 40), 0, DrawableUtil.dpToPx(getBaseContext(), 20));

        if (solutionIndex > 0) {
            TextView orRow = new TextView(getBaseContext());
            orRow.setText("或者");
            orRow.setTextColor(getResources().getColor(R.color.main_text_color));
            functionLayout.addView(orRow, layoutParams);
        }

        int precision = MyApplication.instance.getDecimalPlaces();
        String[] valueTokens = solutionText.split(";");
        for (String valueToken : valueTokens) {
            FlexibleRichTextView solutionValueView = new FlexibleRichTextView(getBaseContext(), false);
            solutionValueView.setText("$${" + ExpressionEvaluator.roundDecimals(valueToken, precision) + "}$$");
            functionLayout.addView(solutionValueView, layoutParams);
        }
    }

    /**
     * Lower-cases the input after converting × and ÷. Abs is restored afterwards because
     * lower-casing turns it into abs. For a non-integral, an equation that starts with "y=" loses it and gets "-y", so
     * "y=2x" becomes "2x-y".
     */
    public static String preprocessExpression(String source, boolean isDefiniteIntegral) {
        Log.d("zxr", "getStr===" + source);
        StringBuilder builder = new StringBuilder();
        // The replacements below act on the text that appendServerExpression puts into builder,
        // not on source directly.
        AppUtil.appendServerExpression(builder, source);
        String result = builder.toString().replace("×", "*").replace("÷", "/").toLowerCase();
        if (result.contains("abs")) {
            result = result.replace("abs", "Abs");
        }

        if (isDefiniteIntegral) {
            if (result.contains("\\power[y]{2}")) {
                result = result.replace("\\power[y]{2}", "y**2");
            }
        } else {
            // 是方程
            if (result.contains("y=")) {
                // Works on each equation of a system: "y=2x;y=x" becomes "2x-y;x-y".
                result = result.replaceAll("(^|;)y=([^;]*)", "$1$2-y");
            }
            // Only a right side that is just 0 is dropped; "=0.5" keeps its sides.
            if (result.contains("=0")) {
                // E.g. "x+1=0;x-y=0" becomes "x+1;x-y", so no equals sign is left in either
                // equation.
                result = result.replaceAll("=0(;|$)", "$1");
            }

            if (result.contains("\\power[Y]{2}=")) {
                result = result.replace("\\power[y]{2}=", "") + "-y**2";
            } else if (result.contains("\\power[y]{2}")) {
                result = result.replace("\\power[y]{2}", "y**2");
            }
        }

        return result;
    }

    /**
     * Turns the preprocessed text into the server's expression syntax. It first expands power
     * markup, then moves right-hand sides to the left for anything but a definite integral, then
     * rewrites symbols and inserts implicit multiplication signs.
     */
    public static String convertToExpression(String equations, boolean isDefiniteIntegral) {
        Log.d("zxr", "equations11=" + equations);
        StringBuilder latexString = new StringBuilder();
        AppUtil.appendServerExpression(latexString, equations);
        String expression = latexString.toString();

        String[] tempLatex = expression.split("power");
        // The loop runs once per piece of a split on "power". Each pass replaces only the first
        // \power, using the first "{" and "}" in the string, e.g. "\power[x]{2}+1" becomes
        // "(x)**(2)+1".
        for (int i = 0; i < tempLatex.length; i++) {
            if (expression.contains("\\power")) {
                String power = expression.substring(expression.indexOf("\\power[") + 7, expression.indexOf("]{"));
                String index = expression.substring(expression.indexOf("{") + 1, expression.indexOf("}"));
                String powerWhole = expression.substring(expression.indexOf("\\power"), expression.indexOf("}") + 1);
                expression = expression.replace(powerWhole, "(" + power + ")**(" + index + ")");
            }
        }
        // E.g. "x+1=2x" becomes "x+1-(2x)" before the symbol rewrites; type 8 keeps its "=" at
        // this point.
        if (!isDefiniteIntegral && expression.contains("=")) {// 包含等号时，把等号右边移到左边
            expression = normalizeEquation(expression);
        }

        // Order matters: "^" becomes "**" and braces become parentheses before the
        // implicit-product rules run. Those rules then add "*" between ")(", between a digit and
        // "(", and between a digit or ")" and x or y, e.g. "2(x+1)" becomes "2*(x+1)" and "2x"
        // becomes "2*x". Degrees become "*pi/180" and "%" becomes "/100".
        expression = expression.replaceAll("\\\\", "").replaceAll("°", "*pi/180").replaceAll("\\{", "(").replaceAll("\\}", ")").replaceAll("%", "/100").replaceAll("π", "(pi)").replaceAll("ε", "(exp(1))").replaceAll("arcsin", "asin").replaceAll("arccos", "acos").replaceAll("arctan", "atan").replace("^", "**").
                replaceAll("\\)\\(", ")*(").replaceAll("([0-9.])(\\()", "$1*$2").replaceAll("\\)([0-9.])", ")*$1").replaceAll("([0-9.])%([0-9.])", "$1%*$2").replaceAll("([0-9.])π", "$1*π").replaceAll("π([0-9.])", "π*$1").replaceAll("([0-9.])ε", "$1*ε").replaceAll("ε([0-9.])", "ε*$1").
                replaceAll("(ε|π|%)(ε|π)", "$1*$2").replaceAll("(\\)|[0-9.])(x|y)", "$1*$2").replaceAll("(x|y)(\\()", "$1*$2").replaceAll("([0-9.]|\\)|x|y)(sin|cos|tan|asin|acos|atan)", "$1*$2");

        expression = ExpressionEvaluator.normalizeAngleUnits(expression);
        return expression;
    }

    /**
     * Joins the current title with the check-input failure text; the callback and handleResponse
     * use it for every bad result.
     */
    public static String buildErrorMessage(FunctionSolveActivity activity) {
        return activity.titleText + "失败，请检查输入是否正确";
    }

    /**
     * Types 7 and 8 draw the steps first and then one row per solution object. Any other type shows "=
     * result" plus the evalf value when present. An empty result, or "[]", shows the error message
     * only.
     */
    public final void handleResponse(String resultData, String evalfValue, String steps) throws JSONException {
        String result = resultData.trim();
        Log.d("zxr", "result" + result);
        if (TextUtils.isEmpty(result) || result.equals("[]")) {
            ToastUtil.showShort(this, buildErrorMessage(FunctionSolveActivity.this));
            return;
        }

        if (functionType == 7 || functionType == 8) {
            // 步骤展示
            if (!TextUtils.isEmpty(steps.trim())) {
                // steps must be a JSON array of objects carrying dtype, label and exp. An exp
                // array gives one row per element under the same step index, e.g. exp ["a","b"] at
                // step 0 adds rows (0,0) and (0,1).
                JSONArray stepObjs = new JSONArray(steps);
                for (int stepIndex = 0; stepIndex < stepObjs.length(); stepIndex++) {
                    JSONObject stepObj = stepObjs.getJSONObject(stepIndex);
                    // The step section is revealed only once there is at least one step object.
                    findViewById(R.id.equation_step).setVisibility(View.VISIBLE);
                    findViewById(R.id.line).setVisibility(View.VISIBLE);
                    findViewById(R.id.step_linear).setVisibility(View.VISIBLE);
                    if (stepObj.get("exp") instanceof JSONArray) {
                        JSONArray explArray = stepObj.getJSONArray("exp");
                        for (int explIndex = 0; explIndex < explArray.length(); explIndex++) {
                            addStepRow(stepIndex, explIndex, stepObj.optString("dtype"), stepObj.optString("label"), explArray.optString(explIndex));
                        }
                    } else {
                        addStepRow(stepIndex, 0, stepObj.optString("dtype"), stepObj.optString("label"), stepObj.optString("exp"));
                    }
                }
            }


            // For these types the result must be a JSON array of objects. Each object's keys,
            // minus those ending in :origin or :evalf, are sorted so that x is written before y.
            JSONArray solutions = new JSONArray(result);
            for (int solutionIndex = 0; solutionIndex < solutions.length(); solutionIndex++) {
                JSONObject solution = solutions.getJSONObject(solutionIndex);
                Iterator<String> iterator = solution.keys();
                List<String> keys = new ArrayList<>();
                while (iterator.hasNext()) {
                    String tempKey = iterator.next();
                    if (!tempKey.endsWith(":origin") && !tempKey.endsWith(":evalf")) {
                        keys.add(tempKey);
                    }
                }
                Collections.sort(keys);
                StringBuilder solutionDescription = new StringBuilder();
                for (String key : keys) {
                    // Each variable gets its exact value and then its :evalf value if present;
                    // inequalities leave out the "key=" prefix. E.g. {"x":"2","x:evalf":"2.0"}
                    // gives "x=2;x=2.0".
                    appendField(solutionDescription, solution, key, inequality ? null : key);
                    appendField(solutionDescription, solution, key + ":evalf", inequality ? null : key);
                }

                String description = solutionDescription.toString();
                if (functionType == 8) {
                    // For type 8, z holds the integral's value, so its label is removed from the
                    // text.
                    description = description.replace("z=", "");
                }
                findViewById(R.id.equation_solve).setVisibility(View.VISIBLE);
                findViewById(R.id.function_linear).setVisibility(View.VISIBLE);
                addSolutionRow(solutionIndex, description);
            }
        } else {
            findViewById(R.id.equation_solve).setVisibility(View.VISIBLE);
            findViewById(R.id.function_linear).setVisibility(View.VISIBLE);
            // Other types show the raw result and, if present, the numeric value, both at index 0,
            // so no "或者" row appears between them.
            addSolutionRow(0, "= " + result);
            if (!TextUtils.isEmpty(evalfValue)) {
                addSolutionRow(0, "= " + evalfValue);
            }
        }

    }

    /**
     * Appends "displayKey=value" to sb, separated by ";", and skips the call when the key is
     * absent. When TextUtils.isEmpty(displayKey) is true only the value is written. "\operatorname" is stripped
     * from the value.
     */
    public static void appendField(StringBuilder sb, JSONObject obj, String key, String displayKey) throws JSONException {
        if (!obj.has(key)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(";");
        }

        // toString of the stored value, so numbers and nested JSON are also written as text.
        String value = obj.get(key).toString();

        if (!TextUtils.isEmpty(displayKey)) {
            sb.append(displayKey).append('=');
        }
        sb.append(value.replace("\\operatorname", ""));
    }

    /**
     * Moves every right side to the left: "a=b" becomes "a-(b)", "a=b=c" becomes "a-(b)-(c)", and
     * an empty left side becomes "0", so "=x" gives "0-(x)". Empty right sides are skipped, so
     * "x=" gives "x".
     */
    public static String normalizeEquation(String tempStr) {
        if (tempStr.contains(";")) { // each equation of a system on its own
            List<String> equations = new ArrayList<>();
            for (String equation : tempStr.split(";")) {
                equations.add(normalizeEquation(equation));
            }
            return TextUtils.join(";", equations);
        }
        if (!tempStr.contains("=")) {//不包含等号就直接返回表达式原值
            return tempStr;
        }
        StringBuilder buffer = new StringBuilder();
        String[] str = tempStr.split("=");
        if (str != null) {
            buffer.append(str[0]);
            if (buffer.length() < 1) {
                buffer.append('0');
            }
            for (int i = 1; i < str.length; i++) {
                if (!TextUtils.isEmpty(str[i])) {
                    buffer.append("-(").append(str[i]).append(")");
                }
            }
        }
        if (buffer.length() < 1) {
            buffer.append('0');
        }
        return buffer.toString();
    }

    /**
     * Adds a label row and then the formula to stepLayout. The first row of a step is labelled
     * with its marker plus stepLabel. Later rows of a non-group step are labelled "并且" for dtype
     * "and" and "或者" otherwise, and later rows of a "group" step get no label. E.g. step 1, index
     * 2, dtype "and" adds a "  并且" row.
     */
    public final void addStepRow(int stepIndex, int indexInGroup, String stepType, String stepLabel, String exp) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DrawableUtil.dpToPx(getBaseContext(), 10), DrawableUtil.dpToPx(getBaseContext(), 40), 0, DrawableUtil.dpToPx(getBaseContext(), 10));
        if (!"group".equalsIgnoreCase(stepType) || indexInGroup == 0) {
            TextView stepInfo = new TextView(getBaseContext());
            String text = "and".equalsIgnoreCase(stepType) ? "  并且" : "  或者";
            if (indexInGroup == 0) {
                if (stepIndex >= 0) {
                    text = stepMarkers[stepIndex];
                }
                if (!TextUtils.isEmpty(stepLabel)) {
                    text = text + " " + stepLabel;
                }
            }
            stepInfo.setText(text);
            stepInfo.setTextColor(getResources().getColor(R.color.main_text_color));
            stepLayout.addView(stepInfo, layoutParams);
        }
        FlexibleRichTextView latexView = new FlexibleRichTextView(getBaseContext(), false);
        latexView.setText("$${" + exp + "}$$");
        stepLayout.addView(latexView, layoutParams);
    }

    /**
     * Renders one ";"-separated part of the input into inputLayout. A "%" is escaped to "\%" only
     * when the text holds no "\%" already.
     */
    public final void addLatexView(String latex) {
        // 编辑区域
        StringBuilder latexString = new StringBuilder();
        AppUtil.appendFormula(latexString, latex);
        Log.d("zxr", "latexString.toString()====" + latexString.toString());
        String inputStr = latexString.toString();
        if ((inputStr.contains("%")) && (!inputStr.contains("\\%"))) {
            inputStr = inputStr.replace("%", "\\%");
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DrawableUtil.dpToPx(getBaseContext(), 10),
                DrawableUtil.dpToPx(getBaseContext(), 40),
                0, DrawableUtil.dpToPx(getBaseContext(), 20));
        FlexibleRichTextView latexView = new FlexibleRichTextView(getBaseContext(), false);
        latexView.setText("$${" + inputStr + "}$$");
        inputLayout.addView(latexView, layoutParams);
    }

    @Override
    public void onBackPressed() {
        // The back key and the return button both end here, closing with the custom enter and exit
        // animations.
        this.finish();
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.function_return:
                onBackPressed();
                break;

            case R.id.img_switch:
                // Each toggle sends the same formula again with the new flag; requestSolution
                // clears the old rows and shows the dialog again.
                switchOn = !switchOn;
                if (switchOn) {
                    switchFlag = 1;
                    switchImage.setBackgroundResource(R.drawable.img_switch_open);
                } else {
                    switchFlag = 0;
                    switchImage.setBackgroundResource(R.drawable.img_switch_close);
                }
                requestSolution(formulaText);
                break;
        }
    }
}
