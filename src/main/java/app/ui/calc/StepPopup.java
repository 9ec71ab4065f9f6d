/*
 * Builds and shows a full-screen popup that explains one fraction calculation. It inflates the
 * step layout, fades the Activity window toward 0.4 alpha from a background thread, and fills a
 * non-scrolling list with the step strings. It then splits the result and expression strings into
 * whole, numerator and denominator slots, reading "/" as a fraction bar, "_" as the whole-part
 * separator and "left op right" as a two-operand expression. The views are static fields rebound
 * on each showStepPopup call, and setWindowAlpha needs context to be an Activity.
 */
package app.ui.calc;

import app.core.AppUtil;

import android.app.Activity;
import android.text.TextUtils;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calc.list.StepAdapter;
import app.text.ViewUtils;
import com.zalridor.practice.supercalculatorjava.util.MyApplication;
import com.ffhbjccfp.R;

import java.util.List;

public class StepPopup {
    public static StepAdapter adapter; // adapter for step list
    public static float alpha;
    public static Context context;
    /**
     * Each operand and the result use three TextViews from one expression layout, top for the
     * whole part, middle for the numerator and bottom for the denominator; every showStepPopup
     * call points them at the newly inflated views.
     */
    public static TextView firstTopText;
    public static TextView firstMiddleText;
    public static TextView firstBottomText;
    public static boolean isShowing;
    public static PopupWindow popupWindow;
    public static TextView symbolView;
    /**
     * Shows the result's decimal form in parentheses.
     */
    public static TextView resultPointView;
    public static TextView secondTopText;
    public static TextView secondMiddleText;
    public static TextView secondBottomText;
    public static TextView resultTopText;
    public static TextView resultMiddleText;
    public static TextView resultBottomText;
    public static RecyclerView recyclerView; // recycler view for steps
    public static int precision;
    public static Handler handler; // handler for animation

    static {
        alpha = 1.0F;
        // Default precision; each showStepPopup call replaces it with the application's decimal places.
        precision = 5;
        // Created during static initialisation with the no-argument constructor, so it delivers on
        // the Looper of the thread that first loads StepPopup; message code 1 carries a Float
        // alpha for setWindowAlpha.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    setWindowAlpha(((Float) message.obj).floatValue());
                }
            }
        };
    }

    /**
     * 创建并显示分数计算步骤的弹窗，带渐变动画和详细步骤内容。
     *
     * @param context 调用上下文，用于获取资源和窗口
     * @param list 计算步骤列表，显示在 RecyclerView 中
     * @param resultText 计算结果的字符串表示
     * @param firstExpression 计算表达式，单个数或"左操作数 运算符 右操作数"
     */
    public static void showStepPopup(Context context, List<String> list, String resultText, String firstExpression) {
        // Read on every call, so a changed decimal-places setting applies the next time the popup
        // opens; MyApplication.instance must already exist.
        precision = MyApplication.instance.getDecimalPlaces(); // 从应用实例获取计算精度
        StepPopup.context = context; // 保存上下文引用

        // 从资源加载弹窗布局
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated fresh each time, so every static view field set below points into this call's
        // popup.
        View popupView = layoutInflater.inflate(R.layout.fraction_calc_step_layout, null);

        // 配置并显示带背景和动画的弹窗
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.item_bg_color)));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The animation style is set before showAtLocation so that it takes effect on this
        // showing.
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        // Reset to opaque before the fade thread starts, so each showing dims from 1.0 even when
        // an earlier fade left alpha low.
        alpha = 1.0F; // 设置初始透明度为完全不透明

        // 在后台线程中启动渐变动画
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (alpha > 0.4F) { // 渐变到40%不透明度
                    try {
                        Thread.sleep(4L); // 每次透明度变化前等待4毫秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = handler.obtainMessage(); // 创建消息更新透明度
                    message.what = 1; // 设置消息类型
                    alpha -= 0.05F; // 每步降低0.05的不透明度
                    message.obj = alpha; // 存储当前透明度值
                    handler.sendMessage(message); // 发送消息以更新窗口透明度
                }
            }
        }).start(); // 启动动画线程

        // 初始化弹窗视图的UI组件
        symbolView = popupView.findViewById(R.id.step_symbol); // 用于运算符符号
        resultPointView = popupView.findViewById(R.id.step_result_point); // 用于结果的小数形式
        RelativeLayout expression1Layout = popupView.findViewById(R.id.expression_1); // 第一个分数布局
        RelativeLayout expression2Layout = popupView.findViewById(R.id.expression_2); // 第二个分数布局
        RelativeLayout resultLayout = popupView.findViewById(R.id.result_expression); // 结果布局
        firstTopText = expression1Layout.findViewById(R.id.tv_1); // 第一个分数的整数部分
        firstMiddleText = expression1Layout.findViewById(R.id.tv_2); // 第一个分数的分子
        firstBottomText = expression1Layout.findViewById(R.id.tv_3); // 第一个分数的分母
        secondTopText = expression2Layout.findViewById(R.id.tv_1); // 第二个分数的整数部分
        secondMiddleText = expression2Layout.findViewById(R.id.tv_2); // 第二个分数的分子
        secondBottomText = expression2Layout.findViewById(R.id.tv_3); // 第二个分数的分母
        resultTopText = resultLayout.findViewById(R.id.tv_1); // 结果的整数部分
        resultMiddleText = resultLayout.findViewById(R.id.tv_2); // 结果的分子
        resultBottomText = resultLayout.findViewById(R.id.tv_3); // 结果的分母

        // 设置计算步骤的RecyclerView和无滚动布局
        NoScrollLayoutManager layoutManager = new NoScrollLayoutManager(context, RecyclerView.VERTICAL, false); // 创建不可滚动的线性布局
        adapter = new StepAdapter(context, list); // 设置包含步骤的适配器
        recyclerView = popupView.findViewById(R.id.recycler_view); // 获取步骤列表的RecyclerView
        recyclerView.setLayoutManager(layoutManager); // 应用布局管理器
        recyclerView.setHasFixedSize(true); // 优化性能，避免重新测量
        recyclerView.setAdapter(adapter); // 将适配器附加到RecyclerView

        // 设置返回按钮的点击监听器，用于关闭弹窗
        ((TextView) popupView.findViewById(R.id.bt_Back)).setOnClickListener(new StepCloseListener());

        // 处理结果表达式的显示
        if (resultText.contains("/") || !resultText.contains("_")) { // 分数、带分数或普通数
            String numeratorOrWhole; // 分子或整数部分
            if (resultText.contains("/") && !resultText.contains("_")) { // 简单分数
                // For "3/4" the numerator is "3" and the denominator "4", and the parenthesised
                // decimal comes from AppUtil.divide(3, 4, precision).
                numeratorOrWhole = resultText.substring(0, resultText.indexOf("/")); // 提取分子
                String denominatorString = resultText.substring(resultText.indexOf("/") + 1, resultText.length()); // 提取分母
                resultMiddleText.setText(numeratorOrWhole); // 将分子设置到UI
                long numerator = ViewUtils.setTextAndParseLong(resultBottomText, denominatorString, numeratorOrWhole); // 显示分母并取得分子的数值
                // Long.valueOf throws NumberFormatException if the denominator text is not an
                // integer.
                long denominator = Long.valueOf(denominatorString); // 将分母转换为长整型
                resultPointView.setText(ViewUtils.newBuilder("(").append(AppUtil.divide((double) numerator, denominator, precision)).append(")").toString()); // 显示十进制结果
            } else if (!resultText.contains("/") || !resultText.contains("_")) {
                if (!resultText.contains("/") && !resultText.contains("_")) { // 普通数
                    resultTopText.setText(resultText); // 将数设置到整数部分
                    // A plain number is shown as is, and its own text is echoed as the decimal.
                    resultPointView.setText(new StringBuilder().append("(").append(resultText).append(")").toString()); // 显示结果
                }
            } else { // 带分数
                // For "-2_1/3" the whole part is "-2" and the numerator "1", and resultText is
                // reused to hold the denominator "3".
                numeratorOrWhole = resultText.substring(0, resultText.indexOf("_")); // 提取整数部分
                String numeratorString = resultText.substring(resultText.indexOf("_") + 1, resultText.indexOf("/")); // 提取分子
                resultText = resultText.substring(resultText.indexOf("/") + 1, resultText.length()); // 提取分母
                resultMiddleText.setText(numeratorString); // 将分子设置到UI
                long resultValue = ViewUtils.setTextAndParseLong(resultBottomText, resultText, numeratorString); // 显示分母并取得分子的数值
                long denominator = Long.valueOf(resultText); // 将分母转换为长整型
                // A whole part of just "-" marks a negative proper fraction such as "-_1/3", which
                // the final else handles.
                if (!numeratorOrWhole.equals("-")) { // 整数部分带数字
                    if (numeratorOrWhole.contains("-")) { // 处理负整数部分
                        // The magnitude becomes an improper numerator before dividing. For
                        // "-2_1/3" that is 2 * 3 + 1 = 7, shown as 7/3 with a leading minus. The
                        // product is computed in long before the cast to double.
                        long integerPart = Math.abs(ViewUtils.setTextAndParseLong(resultTopText, numeratorOrWhole, numeratorOrWhole)); // 显示整数部分并取其绝对值
                        resultPointView.setText(ViewUtils.newBuilder("(-").append(AppUtil.divide((double) (integerPart * denominator + resultValue), denominator, precision)).append(")").toString()); // 显示负十进制结果
                    } else { // 处理正整数部分
                        long integerPart = Math.abs(ViewUtils.setTextAndParseLong(resultTopText, numeratorOrWhole, numeratorOrWhole)); // 显示整数部分并取其绝对值
                        // Same arithmetic without the sign: "2_1/3" divides 7 by 3.
                        resultPointView.setText(ViewUtils.newBuilder("(").append(AppUtil.divide((double) (integerPart * denominator + resultValue), denominator, precision)).append(")").toString()); // 显示正十进制结果
                    }
                } else { // 整数部分只有负号
                    // With no whole digits, only the numerator is divided and a minus is prefixed,
                    // so "-_1/3" shows 1/3 negated.
                    resultTopText.setText("-"); // 将负号设置到整数部分
                    resultPointView.setText(ViewUtils.newBuilder("(-").append(AppUtil.divide((double) resultValue, denominator, precision)).append(")").toString()); // 显示负十进制结果
                }
            }
        } else { // 只有整数部分
            // For "5_" or "5_2" only "5" is kept; text after "_" is dropped when there is no "/".
            resultText = resultText.substring(0, resultText.indexOf("_")); // 提取整数部分
            resultTopText.setText(resultText); // 将数设置到整数部分
            resultPointView.setText(new StringBuilder().append("(").append(resultText).append(")").toString()); // 显示结果
        }

        // 处理输入表达式的显示
        if (!TextUtils.isEmpty(firstExpression)) { // 如果表达式非空
            firstTopText.setText(""); // 清除两个分数的布局
            firstMiddleText.setText("");
            firstBottomText.setText("");
            symbolView.setText("");
            secondTopText.setText("");
            secondMiddleText.setText("");
            secondBottomText.setText("");
            // No space (indexOf gives -1) or a space at index 0 means a single number; otherwise
            // the text before the first space is the left operand.
            if (firstExpression.indexOf(" ") < 1) { // 单个数（无运算符）
                // Uses the same symbol rules as the result but with no decimal line: a mixed
                // number fills all three slots, and "_" without "/" keeps the part before "_".
                if (firstExpression.contains("/") || !firstExpression.contains("_")) { // 分数、带分数或普通数
                    if (firstExpression.contains("/") && !firstExpression.contains("_")) { // 简单分数
                        String numeratorString = firstExpression.substring(0, firstExpression.indexOf("/")); // 提取分子
                        String denominatorString = firstExpression.substring(firstExpression.indexOf("/") + 1, firstExpression.length()); // 提取分母
                        firstMiddleText.setText(numeratorString);
                        firstBottomText.setText(denominatorString);
                    } else if (!firstExpression.contains("/") || !firstExpression.contains("_")) {
                        if (!firstExpression.contains("/") && !firstExpression.contains("_")) { // 普通数
                            firstTopText.setText(firstExpression);
                        }
                    } else { // 带分数
                        String integerString = firstExpression.substring(0, firstExpression.indexOf("_")); // 提取整数部分
                        String numeratorString = firstExpression.substring(firstExpression.indexOf("_") + 1, firstExpression.indexOf("/")); // 提取分子
                        // firstExpression is reused to hold the denominator, so "1_2/5" fills the
                        // slots with 1, 2 and 5.
                        firstExpression = firstExpression.substring(firstExpression.indexOf("/") + 1, firstExpression.length()); // 提取分母
                        firstTopText.setText(integerString);
                        firstMiddleText.setText(numeratorString);
                        firstBottomText.setText(firstExpression);
                    }
                } else { // 只有整数部分
                    firstExpression = firstExpression.substring(0, firstExpression.indexOf("_")); // 提取整数部分
                    firstTopText.setText(firstExpression);
                }
            } else { // 两个数通过运算符
                // Expects one space on each side of a one-character operator. In "1/2 + 1_1/3" the
                // first space is at 3, the operator at 4, and the right operand starts at 6.
                String leftOperand = firstExpression.substring(0, firstExpression.indexOf(" ")); // 提取左操作数
                // If fewer than two characters follow the first space, this substring throws
                // StringIndexOutOfBoundsException.
                String rightOperand = firstExpression.substring(firstExpression.indexOf(" ") + 3, firstExpression.length()); // 提取右操作数
                String operator = firstExpression.substring(firstExpression.indexOf(" ") + 1, firstExpression.indexOf(" ") + 2); // 提取运算符
                // Any "S" in the operator is displayed as "-", padded with spaces, so "3 S 1/2"
                // shows " - ".
                symbolView.setText(ViewUtils.newBuilder(" ").append(operator.replace("S", "-")).append(" ").toString()); // 显示处理后的运算符
                // The four symbol cases for the left operand cover every combination, so exactly
                // one branch fills its slots.
                if (!leftOperand.contains("/") && leftOperand.contains("_")) { // 左边只有整数部分
                    String integerString = leftOperand.substring(0, leftOperand.indexOf("_")); // 提取整数部分
                    firstTopText.setText(integerString);
                } else if (leftOperand.contains("/") && !leftOperand.contains("_")) { // 左边简单分数
                    String numeratorString = leftOperand.substring(0, leftOperand.indexOf("/")); // 提取分子
                    String denominatorString = leftOperand.substring(leftOperand.indexOf("/") + 1, leftOperand.length()); // 提取分母
                    firstMiddleText.setText(numeratorString);
                    firstBottomText.setText(denominatorString);
                } else if (leftOperand.contains("/") && leftOperand.contains("_")) { // 左边带分数
                    String integerString = leftOperand.substring(0, leftOperand.indexOf("_")); // 提取整数部分
                    String numeratorString = leftOperand.substring(leftOperand.indexOf("_") + 1, leftOperand.indexOf("/")); // 提取分子
                    // leftOperand is reused to hold the denominator text.
                    leftOperand = leftOperand.substring(leftOperand.indexOf("/") + 1, leftOperand.length()); // 提取分母
                    firstTopText.setText(integerString);
                    firstMiddleText.setText(numeratorString);
                    firstBottomText.setText(leftOperand);
                } else if (!leftOperand.contains("/") && !leftOperand.contains("_")) { // 左边普通数
                    firstTopText.setText(leftOperand);
                }
                // The right operand gets the same four cases in another order. The both-or-neither
                // test below sends a plain number to the inner if and a mixed number to the else.
                if (!rightOperand.contains("/") && rightOperand.contains("_")) { // 右边只有整数部分
                    String integerString = rightOperand.substring(0, rightOperand.indexOf("_")); // 提取整数部分
                    secondTopText.setText(integerString);
                } else if (rightOperand.contains("/") && !rightOperand.contains("_")) { // 右边简单分数
                    String numeratorString = rightOperand.substring(0, rightOperand.indexOf("/")); // 提取分子
                    String denominatorString = rightOperand.substring(rightOperand.indexOf("/") + 1, rightOperand.length()); // 提取分母
                    secondMiddleText.setText(numeratorString);
                    secondBottomText.setText(denominatorString);
                } else if (!rightOperand.contains("/") || !rightOperand.contains("_")) {
                    if (!rightOperand.contains("/") && !rightOperand.contains("_")) { // 右边普通数
                        secondTopText.setText(rightOperand);
                    }
                } else { // 右边带分数
                    String integerString = rightOperand.substring(0, rightOperand.indexOf("_")); // 提取整数部分
                    String numeratorString = rightOperand.substring(rightOperand.indexOf("_") + 1, rightOperand.indexOf("/")); // 提取分子
                    rightOperand = rightOperand.substring(rightOperand.indexOf("/") + 1, rightOperand.length()); // 提取分母
                    secondTopText.setText(integerString);
                    secondMiddleText.setText(numeratorString);
                    secondBottomText.setText(rightOperand);
                }
            }
        }
        // Registered after the popup is shown. On any dismissal it marks the popup hidden, drops
        // fade messages already queued on handler so they are not applied after closing, and
        // restores full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowing = false; // 更新可见性状态
                handler.removeCallbacksAndMessages(null); // 清除待处理的处理器消息
                setWindowAlpha(1.0F); // 重置透明度
            }
        });
    }

    /**
     * Applies alpha to the Activity window's attributes and adds FLAG_DIM_BEHIND. context must be
     * an Activity, so showStepPopup must first have run with one.
     */
    public static void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
        attributes.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(attributes);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
