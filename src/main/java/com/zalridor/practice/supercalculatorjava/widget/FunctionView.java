/*
 * Plots a set of equations on a pannable, zoomable grid. parseExpressions turns a
 * semicolon-separated list of equations into the static items array. Each item gets a conic
 * classification with its parameters in a FormulaTemplate, a parsed y expression evaluated through
 * the shared static solver, or a flattened Node token list. onLayout fixes center and size, then
 * updateXValues and computeCurves fill each item's curve, dashed guide lines and marked points in
 * pixel coordinates relative to the math origin. drawGraph draws the grid and items; scroll,
 * fling, double-tap and pinch gestures change scroll, zoomStep, scaleXRate and scaleYRate, and
 * refreshIfScrolled reruns updateXValues and computeCurves before invalidating. items must be
 * assigned before layout, since both compute methods read it directly.
 */
package com.zalridor.practice.supercalculatorjava.widget;


import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import formula.model.FormulaTemplate;
import app.core.AppUtil;
import app.picker.model.Node;
import app.picker.model.Settings;
import app.util.ExpressionEvaluator;
import app.util.FormulaManager;
import app.util.ToastUtil;

import com.zalridor.practice.supercalculatorjava.ScienceFragment;
import com.zalridor.practice.supercalculatorjava.activity.FunctionActivity;
import com.zalridor.practice.supercalculatorjava.activity.FunctionSolveActivity;
import com.zalridor.practice.supercalculatorjava.entity.ExpressionType;
import com.ffhbjccfp.R;

import org.matheclipse.parser.client.ast.ASTNode;
import org.matheclipse.parser.client.eval.DoubleEvaluator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FunctionView extends View implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Set once in onLayout to the middle of the view; drawGraph translates the canvas by it, and
     * the visible y-range and zoom code measure distances from it.
     */
    public Point center;       // 坐标轴圆心的位置
    /**
     * Assigned together with center; drawGraph, drawItem and refreshIfScrolled do nothing while it
     * is null, that is, before a layout with a non-zero measured size.
     */
    public Point size;         // 画布的大小
    /**
     * Stays 0 until onLayout sees a measured size; onFling also uses the width and height as the
     * largest distance one fling may travel.
     */
    public int viewWidth;      // 控件宽度
    public int viewHeight;     // 控件高度
    public Paint paint;        // 画笔
    public GestureDetector gestureDetector;        // 手势识别
    public ScaleGestureDetector scaleDetector;     // 多点触控识别
    /**
     * Rebuilt by updateXValues on every refresh; computeCurves reads only its first and last
     * entries as the sampling range, so it must not be empty when curves are computed.
     */
    public ArrayList<Float> xValues;               // x的所有可能的值（作为计算的基准）
    /**
     * Half the x units covered by one grid cell: computeCurves uses gridStep / scaleXRate / 2
     * pixels per unit, so at scaleXRate 1 a cell spans 2 units. A zoom-in step halves it and a
     * zoom-out step doubles it.
     */
    public float scaleXRate = 1.0f;                // 设置缩放比例
    /**
     * Every change keeps scaleXRate * scaleYRate at its start value of 1, so this stays the
     * reciprocal of scaleXRate and drawItem's gridStep * scaleYRate / 2 equals computeCurves'
     * xScale.
     */
    public float scaleYRate = 1.0f;
    /**
     * 30 at rest; during a pinch preview onScale sets it between about 15 and 45, and each
     * committed zoom step or gesture end resets it to 30.
     */
    public int zoomStep;                           // 网格间距（以dp为单位）
    /**
     * Pixels in one dp, so pixelUnit * zoomStep rounded gives the grid cell size in pixels.
     */
    public float pixelUnit;                        // 像素单位（dp）
    /**
     * -1 until the first updateXValues picks an initial scale and sets it to 2; y units per cell
     * are unitStep * scaleXRate, which with 2 matches the x axis.
     */
    public float unitStep = -1;                    // 单位偏移步长因子
    /**
     * Captured in onScaleBegin, moved by each committed zoom step in onScale, and applied by
     * onScaleEnd.
     */
    public int scaleStartScrollX;                  // 缩放时起始X坐标
    public int scaleStartScrollY;                  // 缩放时起始Y坐标
    /**
     * The scroll at the last curve recompute; refreshIfScrolled compares against it to skip work,
     * and drawGraph adds it to pin the error hint on screen.
     */
    public int lastScrollX;                        // 拖动时滚动的X坐标
    public int lastScrollY;                        // 拖动时滚动的Y坐标
    /**
     * Drives fling animation; computeScroll applies its position and onDown stops it.
     */
    public Scroller scroller;                      // 滚动器
    /**
     * Static and shared by every instance: parseExpressions assigns a new evaluator for each item
     * that has a y solution, and evaluate defines x on whichever one was assigned last.
     */
    public static DoubleEvaluator solver;               // 告诉我y怎么算
    /**
     * Static, so all instances draw the same list; parseExpressions replaces the whole array on
     * each call.
     */
    public static PlotItem[] items;                // 要画的函数们

    /**
     * A clipped path vertex: clipAndAddPath calls moveTo only for flag 1, so 0 and 2 both become
     * lineTo.
     */
    public static class FlagPointF extends PointF {
        public byte flag = 0;   //标志位，0表示直线、1表示线起始位置、2表示是线结束位置

        public FlagPointF(PointF point, byte flag) {
            super(point.x, point.y);
            this.flag = flag;
        }
    }

    /**
     * Holds one equation's parse results plus the geometry that computeCurves rebuilds and
     * drawItem paints.
     */
    public static class PlotItem {
        public PlotItem() {
            points = new ArrayList<>();
            lines = new Path();
            curve = new Path();
            error = false;
        }

        /**
         * When non-null, evaluate uses it and ignores tokens.
         */
        public ASTNode expression; // y的解析表达式

        public ArrayList<Node> tokens; // 一般函数的decomposedExpression

        /**
         * Conic parameters filled by classifyConic and read through valueAt, offset, negated and
         * roots; each drawing routine reads the indices in its own way.
         */
        public FormulaTemplate solveInfo;
        public String info;
        /**
         * Chooses the drawing route in computeCurves and drawItem.
         */
        public ExpressionType type;

        /**
         * Marked points in pixel coordinates relative to the origin; drawn as small yellow dots.
         */
        public List<PointF> points;
        /**
         * Dashed guide lines such as directrices, drawn in yellow.
         */
        public Path lines;
        public Path curve;
        /**
         * Set by computeCurves when sampling throws; drawItem then skips the curve and drawGraph
         * lists the item in its hint.
         */
        public boolean error;
    }

    public FunctionView(Context context) {
        this(context, null);
    }

    public FunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Converts 1 dp into pixels for the current display density.
        this.pixelUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

        this.zoomStep = 30;
        // This view is the listener for taps, scrolls, flings, double taps and pinches.
        this.gestureDetector = new GestureDetector(context, this);
        this.gestureDetector.setOnDoubleTapListener(this);
        this.scaleDetector = new ScaleGestureDetector(context, this);
        // The decelerating interpolator makes a fling slow down towards its end.
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        xValues = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke style with round caps applies to curves, conics and marker circles alike.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        SharedPreferences pref = context.getSharedPreferences("student_pref", Context.MODE_PRIVATE);
        String theme_type = pref.getString("theme_type", "light");
        theme_type.equals("light");
        // Starting color only; drawItem picks a palette color by item index and restores this one
        // afterwards.
        paint.setColor(Color.parseColor(FunctionActivity.colorPalette[0]));
    }

    public static void setActivity(Activity activity) {
    }

    /**
     * Snaps a scale of 1.5 or more to a power of two; smaller scales are returned unchanged.
     */
    public static float nicePowerOfTwo(float scale) {
        if (scale < 1.5) {
            return scale;
        }
        // The scale is rounded to the nearest even integer, then to the nearest power of two by
        // rounding its base-2 log: 5.3 gives 6, log2 about 2.585, rounded 3, result 8; 3 gives 4.
        return (float) Math.pow(2, Math.round(Math.log((float) (Math.round(scale / 2) * 2)) / Math.log(2)));
    }

    /**
     * Lets the static CurveTracer reach the instance's evaluate.
     */
    public static float evaluateOn(FunctionView view, FunctionView.PlotItem item, float arg) {
        return view.evaluate(item, arg);
    }

    /**
     * The three strings are split on ';' and read by the same index, so info and y, when not null,
     * need at least as many parts as text.
     */
    public static void parseExpressions(String text, String info, String y) throws Exception {

        String[] expressions = text.split(";");
        String[] infos = info == null ? null : info.split(";");
        String[] ys = y == null ? null : y.split(";");

        // Rebuilds the static items array from scratch; earlier items are discarded.
        FunctionView.items = new FunctionView.PlotItem[expressions.length];
        for (int index = 0; index < expressions.length; index++) {

            String plainText = expressions[index];
            String attachInfo = infos == null ? "" : infos[index];
            String ySolution = ys == null ? "" : ys[index];

            FunctionView.PlotItem plotItem = new FunctionView.PlotItem();

            // Each item gets its own template, which classifyConic fills with parameters.
            plotItem.solveInfo = new FormulaTemplate();

            try {
                FormulaTemplate request = plotItem.solveInfo;
                request.reset();
                // The equation is normalized and converted in three steps before parsing, and the
                // variable names decide the classification.
                String expression = FunctionSolveActivity.normalizeEquation(plainText);
                expression = FunctionSolveActivity.preprocessExpression(expression, false);
                expression = FunctionSolveActivity.convertToExpression(expression, false);

                System.out.println(expression);
                DoubleEvaluator solver = new DoubleEvaluator(true);
                ASTNode expressionX = solver.parse(AppUtil.normalizeForParser(expression));
                System.out.println(expressionX.toString());
                Set<String> names = new HashSet<>();
                DoubleEvaluator.getVariables(expressionX, names);
                // Exactly one variable, x or y, is classified with true; exactly x and y with
                // false; anything else, such as no variables or extra names, is NotSecific.
                if (names.size() == 1 && (names.contains("x") || names.contains("y"))) {
                    plotItem.type = AppUtil.classifyConic(expressionX, true, request);
                } else if (names.size() == 2 && names.contains("x") && names.contains("y")) {
                    plotItem.type = AppUtil.classifyConic(expressionX, false, request);
                } else {
                    plotItem.type = ExpressionType.NotSecific;
                }
            } catch (Exception e) {
                Log.d("FuncParse", "judgeType failed");
                plotItem.type = ExpressionType.NotSecific;
            }
            Log.d("FuncPlot", "MainActivity.expressionType==" + plotItem.type);
            Log.d("FuncPlot", "attachInfo==" + attachInfo);

            // 对于圆、椭圆将不使用ascii公式进行画图，而是基于普通方程参数进行绘制
            if (plotItem.type == ExpressionType.Circle || plotItem.type == ExpressionType.Oval) {
                // Without attached info no token list is built from it; circles and ovals are
                // drawn from solveInfo in drawItem.
                attachInfo = null;
            }
            // Cleared so the checks below decide which form of the function gets built.
            plotItem.expression = null;
            plotItem.tokens = null;
            // 默认y方程为接口的简易解

            if (TextUtils.isEmpty(ySolution)) {
                // With no supplied y, the template's own y formula is tried; it may still be
                // empty.
                ySolution = plotItem.solveInfo.formatFormula("y");
            }

            if (!TextUtils.isEmpty(ySolution)) {
                // A fresh evaluator is stored in the shared static field before parsing.
                solver = new DoubleEvaluator(true);
                try {
                    // A parse failure leaves expression null, so the token path below is tried
                    // instead.
                    plotItem.expression = solver.parse(AppUtil.normalizeForParser(ySolution));
                } catch (Exception e) {
                    Log.d("FuncParse", "y计算异常");
                }
            }

            // Tokens are built only when no y expression parsed, and never for a Parabola whose
            // valueAt(1) is 0, which addParabolaPoints draws straight from its parameters.
            if (!(ExpressionType.Parabola == plotItem.type && plotItem.solveInfo.valueAt(1) == 0.0) &&
                    plotItem.expression == null) {

                if (TextUtils.isEmpty(attachInfo)) {
                    // An empty list rather than null, so evaluate takes the token branch.
                    plotItem.tokens = new ArrayList<Node>();
                } else {
                    // For integral input the text between the first and last '$' is replaced by
                    // the evaluated current formula in parentheses, then every '$' is removed:
                    // "a$S$b" becomes "a(value)b".
                    if (attachInfo.contains("\\integ")) {
                        String str = attachInfo.substring(attachInfo.indexOf("$") + 1, attachInfo.lastIndexOf("$"));
                        Log.d("FuncPlot", "str ==" + str);
                        Settings.debugMode = true;
                        attachInfo = attachInfo.replace(str, "(" + ExpressionEvaluator.evaluateAndFormat(FormulaManager.getInstance().getCurrentFormula().content, false, null) + ")").replace("$", "");

                    }

                    try {
                        // Builds a flat node list: explicit products, collected terms,
                        // preprocessing, postfix conversion, a node tree, then flattening in order
                        // for AppUtil.evaluateNodes.
                        String function = AppUtil.collectTerms(AppUtil.explicitProducts(attachInfo));
                        Log.d("FuncPlot", "function str=" + function);

                        final String preprocessed = ExpressionEvaluator.preprocess(function);
                        final char[] tokens = preprocessed.toCharArray();
                        final Node ast = AppUtil.buildNodeTree(ExpressionEvaluator.toPostfix(tokens));
                        final ArrayList<Node> compiled = new ArrayList<>();
                        AppUtil.flattenNodes(compiled, ast);
                        plotItem.tokens = compiled;
                    } catch (Exception e) {
                        // tokens stays null here, so evaluate returns NaN for every x of this
                        // item.
                        Log.d("FuncParse", "y计算异常");
                    }
                }
            }

            items[index] = plotItem;

        }
    }

    /**
     * 根据控件的宽高，初始化位置变量
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Any exception during setup shows a short toast instead of crashing the layout pass.
        try {
            super.onLayout(changed, left, top, right, bottom);
            // Setup runs only until both sizes are known, so later layout passes keep the first
            // center and size.
            if (this.viewWidth == 0 || this.viewHeight == 0) {
                this.viewWidth = this.getMeasuredWidth();
                this.viewHeight = this.getMeasuredHeight();
                if (this.viewWidth != 0 && viewHeight != 0) {
                    // The math origin starts at the middle of the view.
                    this.center = new Point(this.viewWidth / 2, this.viewHeight / 2);
                    this.size = new Point(this.viewWidth, this.viewHeight);

                    // updateXValues must run first: it fixes unitStep and scaleXRate on the first
                    // call and fills xValues, which computeCurves reads.
                    this.updateXValues();
                    this.computeCurves();
                }
            }
        } catch (Exception e) {
            ToastUtil.showShort(getContext(), getContext().getString(R.string.formula_error_exception1));
        }
    }


    /**
     * 重写onDraw方法绘制图形
     *
     * @param canvas 画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing errors become a toast so one bad frame does not crash the view.
        try {
            this.drawGraph(canvas);
        } catch (Exception e) {
            ToastUtil.showShort(getContext(), getContext().getString(R.string.formula_error_exception1));
        }
    }

    /**
     * 真正画图的地方
     *
     * @param canvas 画布
     */
    public final void drawGraph(Canvas canvas) {
        // Nothing is drawn before onLayout has set size.
        if (size == null)
            return;
        Log.d("FuncPlot", "scaleXRate==" + scaleXRate);
        // 绘制网格线
        List<String> errorList = new ArrayList<>();
        // Restoring in finally undoes the translation even when drawing an item throws.
        canvas.save();
        try {
            // The grid is drawn before the translation, using the scroll and current zoomStep.
            AppUtil.drawGrid(canvas, getContext(), center, size, unitStep, scaleXRate, getScrollX(), getScrollY(), zoomStep);
            // Item geometry is stored relative to the math origin, so moving the canvas to center
            // places it correctly.
            canvas.translate(center.x, center.y);

            for (int index = 0; index < items.length; index++) {
                this.drawItem(canvas, index, items[index]);

                if (items[index].error) {
                    errorList.add(Integer.toString(index + 1));
                }
            }

        } finally {

            canvas.restore();
        }

        // 绘制错误提示
        if (errorList.size() > 0) {
            // The item numbers are joined only when several items are plotted; with one item the
            // format gets an empty string.
            String hintText = String.format(this.getContext().getString(R.string.draw_exception_fmt), items.length > 1 ? ScienceFragment.joinWith("、", errorList) : "");

            float pixelUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.getContext().getResources().getDisplayMetrics());

            TextPaint textPaint = new TextPaint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(pixelUnit * 18);

            // The hint wraps at half the view width.
            StaticLayout textLayout = new StaticLayout(hintText, textPaint, getWidth() / 2, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

            canvas.save();
            // Canvas coordinates include the scroll, so adding the last recompute scroll keeps the
            // hint about 20 dp and 40 dp from the visible top-left corner.
            canvas.translate(lastScrollX + 20 * pixelUnit, lastScrollY + 40 * pixelUnit);
            float padding = pixelUnit * 10;
            textPaint.setColor(getResources().getColor(R.color.function_bottom_bg_color));
            // The background box starts half a padding before the text and ends a full padding
            // after it, with corners rounded by the padding.
            canvas.drawRoundRect(
                    -padding / 2, -padding / 2,
                    textLayout.getWidth() + padding, textLayout.getHeight() + padding,
                    padding, padding, textPaint
            );
            // The text is drawn in red over the background.
            textPaint.setColor(Color.RED);
            textLayout.draw(canvas);
            canvas.restore();
        }
    }


    /**
     * 绘制一个函数的内容
     *
     * @param canvas 画布
     * @param index  索引-确定函数的颜色
     * @param item   PlotItem
     */
    public final void drawItem(Canvas canvas, int index, PlotItem item) {
        // No drawing before layout has set size.
        if (size == null)
            return;


        // Cell size in pixels, e.g. pixelUnit 3 and zoomStep 30 give 90.
        int gridStep = Math.round(pixelUnit * zoomStep);
        // Pixels per unit from the live zoomStep, e.g. 90 * 1 / 2 = 45; the negative y factor
        // makes larger math y go up the screen.
        float scaleX = gridStep * scaleYRate / 2;
        float scaleY = -gridStep * scaleYRate / 2;

        // 绘制函数图线
        // 记录当前的画笔属性
        float lineWidth = paint.getStrokeWidth();
        // Curves are 2.5 dp wide but never under 2 pixels.
        paint.setStrokeWidth(Math.max(pixelUnit * 2.5f, 2));
        int lastColor = paint.getColor();
        // Colors repeat once the index passes the palette length.
        paint.setColor(Color.parseColor(FunctionActivity.colorPalette[index % FunctionActivity.colorPalette.length]));

        // Circle and oval are drawn from solveInfo on every draw, so they follow the live zoomStep
        // during a pinch, while other curves keep the coordinates of the last computeCurves.
        if (item.type == ExpressionType.Circle) {

            float cX, cY, radius;
            // valueAt(0) and valueAt(1) are the center and valueAt(2) the radius, each scaled to
            // pixels.
            cX = (float) item.solveInfo.valueAt(0) * scaleX;
            cY = (float) item.solveInfo.valueAt(1) * scaleY;
            radius = (float) item.solveInfo.valueAt(2) * scaleX;

            canvas.drawCircle(cX, cY, radius, paint);

            // 标注圆心
            item.points.add(new PointF(cX, cY));
        } else if (item.type == ExpressionType.Oval) {

            // Bounds are the center (valueAt(2), valueAt(3)) plus and minus the half-axes
            // valueAt(0) along x and valueAt(1) along y; a=3, b=2, center (1,0) at 45 px give left
            // -90, right 180.
            RectF rect = new RectF(
                    (float) ((-item.solveInfo.valueAt(0) + item.solveInfo.valueAt(2)) * scaleX),
                    (float) ((-item.solveInfo.valueAt(1) + item.solveInfo.valueAt(3)) * scaleY),
                    (float) ((item.solveInfo.valueAt(0) + item.solveInfo.valueAt(2)) * scaleX),
                    (float) ((item.solveInfo.valueAt(1) + item.solveInfo.valueAt(3)) * scaleY)
            );

            canvas.drawOval(rect, paint);

            // 寻找焦点
            double focalLength = Math.pow(item.solveInfo.valueAt(0), 2) - Math.pow(item.solveInfo.valueAt(1), 2);
            if (focalLength < 0)
                focalLength = -focalLength;
            float c = (float) Math.sqrt(focalLength);
            // Foci lie on the longer axis: vertical when valueAt(1) exceeds valueAt(0), otherwise
            // horizontal, e.g. (1 ± 2.236, 0).
            if (item.solveInfo.valueAt(1) > item.solveInfo.valueAt(0)) {
                item.points.add(new PointF(
                        (float) (item.solveInfo.valueAt(2) * scaleX),
                        (float) ((item.solveInfo.valueAt(3) + c) * scaleY)
                ));
                item.points.add(new PointF(
                        (float) (item.solveInfo.valueAt(2) * scaleX),
                        (float) ((item.solveInfo.valueAt(3) - c) * scaleY)
                ));
            } else {
                item.points.add(new PointF(
                        (float) ((item.solveInfo.valueAt(2) + c) * scaleX),
                        (float) (item.solveInfo.valueAt(3) * scaleY)
                ));
                item.points.add(new PointF(
                        (float) ((item.solveInfo.valueAt(2) - c) * scaleX),
                        (float) (item.solveInfo.valueAt(3) * scaleY)
                ));
            }


        } else if (item.error)
            ; // 什么也不用做
        else {
            // The path already holds pixel coordinates relative to the origin.
            canvas.drawPath(item.curve, paint);
        }

        // 再绘制特殊位置点
        for (PointF p : item.points) {
            float cX = p.x, cY = p.y;
            int lc = paint.getColor();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.color_button_yellow));
            canvas.drawCircle(cX, cY, 4, paint);
            paint.setColor(lc);
        }

        // Dashed guide lines are drawn only when a builder added any.
        if (!item.lines.isEmpty()) {

            Path path = item.lines;

            int lc = paint.getColor();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.color_button_yellow));

            PathEffect pe = paint.getPathEffect();
            // Dashes are 20 pixels on and 20 off; the previous effect is put back afterwards.
            paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));


            canvas.drawPath(path, paint);

            paint.setColor(lc);

            paint.setPathEffect(pe);

            paint.setStyle(Paint.Style.STROKE);
        }
        // 恢复之前的画笔属性
        paint.setColor(lastColor);
        paint.setStrokeWidth(lineWidth);
    }

    /**
     * 求线段与矩形边界的交点
     *
     * @param preAreaStrategy  起点所在区域的策略(1表示上方、2表示下方、3表示左方、4表示右方、0表示在矩形内)
     * @param p1               起点
     * @param posAreaStrategy  与起点不同区域的策略(1表示上方、2表示下方、3表示左方、4表示右方、0表示在矩形内)
     * @param p2               终端
     * @return 按从起点到终点的顺序排列的交点
     */
    public static PointF[] intersectRectEdges(RectF rect, int preAreaStrategy, PointF p1, int posAreaStrategy, PointF p2) {
        // 所在区域的策略(1表示上方、2表示下方、3表示左方、4表示右方、0表示在矩形内)
        if (preAreaStrategy == posAreaStrategy) return null;

        // Returns where segment p1→p2 crosses the rectangle's edges, ordered from p1 to p2, or
        // null when both region codes match. The rect must have top at least bottom, as
        // clipAndAddPath ensures; an endpoint lying exactly on an edge is not counted as a
        // crossing.
        PointF[] points = new PointF[4];
        int pointCount = 0;

        // The segment's bounding box decides which edges it strictly straddles.
        float minX = Math.min(p1.x, p2.x), maxX = Math.max(p1.x, p2.x);
        float minY = Math.min(p1.y, p2.y), maxY = Math.max(p1.y, p2.y);

        if (minX < rect.left && maxX > rect.left) {
            // Linear interpolation at the left edge: p1 (-10,0), p2 (10,20), left 0 give zY = 0 +
            // 10/20 * 20 = 10.
            float zY = p1.y + (rect.left - p1.x) / (p2.x - p1.x) * (p2.y - p1.y);
            // Only a crossing between bottom and top lies on the edge itself.
            if (zY <= rect.top && zY >= rect.bottom) {
                points[pointCount++] = new PointF(rect.left, zY);
            }

        }

        if (minX < rect.right && maxX > rect.right) {
            float zY = p1.y + (rect.right - p1.x) / (p2.x - p1.x) * (p2.y - p1.y);
            if (zY <= rect.top && zY >= rect.bottom) {
                points[pointCount++] = new PointF(rect.right, zY);
            }

        }

        // Horizontal edges interpolate x the same way.
        if (minY < rect.top && maxY > rect.top) {
            float zX = p1.x + (rect.top - p1.y) / (p2.y - p1.y) * (p2.x - p1.x);
            if (zX <= rect.right && zX >= rect.left) {
                points[pointCount++] = new PointF(zX, rect.top);
            }

        }

        if (minY < rect.bottom && maxY > rect.bottom) {
            float zX = p1.x + (rect.bottom - p1.y) / (p2.y - p1.y) * (p2.x - p1.x);
            if (zX <= rect.right && zX >= rect.left) {
                points[pointCount++] = new PointF(zX, rect.bottom);
            }
        }

        // Each crossing becomes a sort key: x holds its fraction t along the segment and y its
        // index in points.
        PointF[] netPoints = new PointF[pointCount];

        for (int index = 0; index < pointCount; index++) {

            // t is measured on the longer axis to avoid dividing by a tiny difference; p1 (0,0),
            // p2 (10,2) crossing at x=5 gives t = 0.5.
            if (maxX - minX > maxY - minY)
                netPoints[index] = new PointF((points[index].x - p1.x) / (p2.x - p1.x), index);
            else
                netPoints[index] = new PointF((points[index].y - p1.y) / (p2.y - p1.y), index);
        }

        // Sorts the keys by t, so crossings come in travel order.
        Arrays.sort(netPoints, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                PointF p1 = (PointF) o1;
                PointF p2 = (PointF) o2;
                return Float.compare(p1.x, p2.x);
            }
        });


        // Swaps each key back for the crossing point it indexed.
        for (int index = 0; index < pointCount; index++) {
            netPoints[index] = points[(int) netPoints[index].y];
        }

        return netPoints;
    }

    /**
     * 按矩形裁剪点列，并将结果加入路径
     */
    public final void clipAndAddPath(Path path, RectF rect, List<PointF> points) {
        // Clips a polyline to rect, appends the visible pieces to path, and empties points so
        // callers can refill the same list.
        if (points.isEmpty()) {
            return;
        }

        float rectTempY;

        // Puts the larger y in top, the form intersectRectEdges expects; the caller's rect is
        // changed in place.
        if (rect.top < rect.bottom) {
            rectTempY = rect.bottom;
            rect.bottom = rect.top;
            rect.top = rectTempY;
        }

        List<FlagPointF> netPoints = new ArrayList<>(points.size());

        // Region codes of the previous point; left and right are tested before above and below, so
        // a point both left and above counts as left.
        int preAreaStrategy = 0;  // 所在区域的策略(1表示上方、2表示下方、3表示左方、4表示右方、0表示在矩形内)
        int posAreaStrategy;

        for (int index = 0; index < points.size(); index++) {
            PointF point = points.get(index);
            if (point.x < rect.left)
                posAreaStrategy = 3;
            else if (point.x > rect.right)
                posAreaStrategy = 4;
            else if (point.y > rect.top)
                posAreaStrategy = 1;
            else if (point.y < rect.bottom)
                posAreaStrategy = 2;
            else
                posAreaStrategy = 0;

            // The first point has no predecessor, so no segment ends at it.
            PointF lastPoint = index == 0 ? null : points.get(index - 1);

            if (posAreaStrategy == 0) { // 当在容器内时
                if (lastPoint == null) {
                    // A first point inside opens a subpath.
                    netPoints.add(new FlagPointF(point, (byte) 1));
                } else {
                    if (preAreaStrategy == 0) {
                        // Inside after inside continues the line.
                        netPoints.add(new FlagPointF(point, (byte) 0));
                    } else {
                        // Entering from outside: the first crossing opens a new subpath and the
                        // point itself follows.
                        PointF[] crossedPoints = intersectRectEdges(rect, preAreaStrategy, lastPoint, posAreaStrategy, point);
                        if (crossedPoints != null && crossedPoints.length > 0) {
                            for (int k = 0; k < crossedPoints.length; k++) {
                                netPoints.add(new FlagPointF(crossedPoints[k], k == 0 ? (byte) 1 : (byte) 0));
                            }
                        }

                        netPoints.add(new FlagPointF(point, (byte) 0));
                    }
                }
            } else { // 当在容器外时
                // A first point outside adds nothing.
                if (lastPoint != null) {
                    if (preAreaStrategy == 0) { // 当此点在容器外，而上点在容器内时，在后面加一个点
                        PointF[] crossedPoints = intersectRectEdges(rect, preAreaStrategy, lastPoint, posAreaStrategy, point);
                        if (crossedPoints != null && crossedPoints.length > 0) {
                            for (int k = 0; k < crossedPoints.length; k++) {
                                // Leaving the rectangle: the crossing is appended and the last one
                                // flagged as end.
                                netPoints.add(new FlagPointF(crossedPoints[k], k == crossedPoints.length - 1 ? (byte) 2 : (byte) 0));
                            }
                        }
                    } else if (posAreaStrategy != preAreaStrategy) {    // 当此点与上一点不在同一区域
                        PointF[] crossedPoints = intersectRectEdges(rect, preAreaStrategy, lastPoint, posAreaStrategy, point);
                        if (crossedPoints != null && crossedPoints.length > 0) {
                            for (int k = 0; k < crossedPoints.length; k++) {
                                netPoints.add(
                                        new FlagPointF(crossedPoints[k], k == 0 ? (byte) 1 : k == crossedPoints.length - 1 ? (byte) 2 : (byte) 0)
                                );
                            }
                        }
                    }
                }
            }
            // Outside points in the same region add nothing, so such a segment is skipped.
            preAreaStrategy = posAreaStrategy;
        }


        // Flag 1 starts a subpath; every other flag extends the current one.
        for (int index = 0; index < netPoints.size(); index++) {

            if (netPoints.get(index).flag == 1) {
                path.moveTo(netPoints.get(index).x, netPoints.get(index).y);
            } else {
                path.lineTo(netPoints.get(index).x, netPoints.get(index).y);
            }
        }

        // Emptying the list lets callers reuse it for the next batch.
        points.clear();
    }

    /**
     * Adds the sample (x, f(x)) in pixels and, with a mirror list, its reflection about y =
     * zReferenceValue, i.e. 2z - y: z=1 and y=3 give -1. Non-finite values are dropped, and a
     * throwing evaluation just omits the sample.
     */
    public final void addOptionalCurvePoints(PlotItem item, float x, float xScale, float yScale, float zReferenceValue, List<PointF> points, List<PointF> mirrorPoints) {
        try {
            float y = evaluate(item, x);
            float drawX = x * xScale, drawY = y * yScale;
            if (!Float.isNaN(drawY) && !Float.isInfinite(drawY))
                points.add(new PointF(drawX, drawY));
            if (mirrorPoints != null) {
                drawY = (zReferenceValue * 2 - y) * yScale;
                if (!Float.isNaN(drawY) && !Float.isInfinite(drawY))
                    mirrorPoints.add(new PointF(drawX, drawY));
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Same as addOptionalCurvePoints, but the mirror list is required.
     */
    public final void addCurvePoints(PlotItem item, float x, float xScale, float yScale, float zReferenceValue, List<PointF> points, List<PointF> mirrorPoints) {
        try {
            float y = evaluate(item, x);
            float drawX = x * xScale, drawY = y * yScale;
            if (!Float.isNaN(drawY) && !Float.isInfinite(drawY))
                points.add(new PointF(drawX, drawY));
            drawY = (zReferenceValue * 2 - y) * yScale;
            if (!Float.isNaN(drawY) && !Float.isInfinite(drawY))
                mirrorPoints.add(new PointF(drawX, drawY));
        } catch (Exception ignored) {

        }
    }

    /**
     * 抛物线绘制
     *
     * @param item        PlotItem
     * @param minX        X轴最小值
     * @param maxX        X轴最大值
     * @param minY        Y轴最小值
     * @param maxY        Y轴最大值
     * @param xScale      X轴缩放系数(每个数学单位对应的像素数)
     * @param yScale      Y轴缩放系数
     * @param solveInfo   圆锥曲线的参数
     * @param step        步长
     */
    public void addParabolaPoints(PlotItem item, float minX, float maxX, float minY, float maxY, float xScale, float yScale, FormulaTemplate solveInfo, float step) {
        // Clipping rect in pixels; the y bounds use the y factor the caller passes in.
        RectF rect = new RectF(minX * xScale,
                minY * yScale,
                maxX * xScale,
                maxY * yScale);

        Path path = item.curve;

        List<PointF> points = new ArrayList<>();
        List<PointF> mirrorPoints = new ArrayList<>();

        // With valueAt(1) equal to 0 the curve is one or two straight lines at valueAt(0) ±
        // sqrt(valueAt(2)): 1 and 4 give 3 and -1.
        if (solveInfo.valueAt(1) == 0) { // 退化为直线
            // offset selects horizontal lines; otherwise vertical lines span the y range.
            if (solveInfo.offset) { // 水平直线
                // A negative valueAt(2) has no real lines; the exception leaves this method and
                // computeCurves uncaught.
                if (solveInfo.valueAt(2) >= 0) {
                    double c = Math.sqrt(solveInfo.valueAt(2));
                    float y1 = (float) (solveInfo.valueAt(0) + c), y2 = (float) (solveInfo.valueAt(0) - c);
                    float realY1 = y1 * yScale;
                    path.moveTo(minX * xScale, realY1);
                    path.lineTo(maxX * xScale, realY1);
                    // Equal roots draw one line only.
                    if (y1 != y2) {
                        float realY2 = y2 * yScale;
                        path.moveTo(minX * xScale, realY2);
                        path.lineTo(maxX * xScale, realY2);
                    }
                } else
                    throw new RuntimeException("无法绘制图像");
            } else { // 竖直直线
                if (solveInfo.valueAt(2) >= 0) {
                    double c = Math.sqrt(solveInfo.valueAt(2));
                    float x1 = (float) (solveInfo.valueAt(0) + c), x2 = (float) (solveInfo.valueAt(0) - c);
                    float realX1 = x1 * xScale;
                    path.moveTo(realX1, minY * yScale);
                    path.lineTo(realX1, maxY * yScale);
                    if (x1 != x2) {
                        float realX2 = x2 * xScale;
                        path.moveTo(realX2, minY * yScale);
                        path.lineTo(realX2, maxY * yScale);
                    }
                } else
                    throw new RuntimeException("无法绘制图像");
            }
        } else {
            // offset means the parabola opens sideways: y is sampled from x and mirrored about the
            // axis y = valueAt(0).
            if (solveInfo.offset) { // 开口向左或向右
                // Vertex x is -valueAt(2) / valueAt(1): -2 and 4 give 2.
                float axisY = (float) solveInfo.valueAt(0), vertexX = (float) (-solveInfo.valueAt(2) / solveInfo.valueAt(1));
                // A negative coefficient opens left, so samples run from minX up to the vertex.
                if (solveInfo.valueAt(1) < 0) {
                    for (float x = minX; x <= vertexX; x += step) {
                        addOptionalCurvePoints(item, x, xScale, yScale, axisY, points, mirrorPoints);

                        // Adds an exact vertex sample when a step jumps past it, so both halves
                        // meet there.
                        if (x < vertexX && x + step > vertexX)
                            addOptionalCurvePoints(item, vertexX, xScale, yScale, axisY, points, mirrorPoints);
                    }
                    // Reversing the mirror lets one polyline run out along one half and back along
                    // the other.
                    Collections.reverse(mirrorPoints);
                } else {
                    // Opens right: samples run from the vertex to maxX, then points are reversed
                    // so the polyline runs inward and back out.
                    for (float x = vertexX; x <= maxX; x += step) {
                        addOptionalCurvePoints(item, x, xScale, yScale, axisY, points, mirrorPoints);
                    }
                    Collections.reverse(points);
                }

                // Joining both halves gives one list to clip.
                points.addAll(mirrorPoints);
                clipAndAddPath(path, rect, points);

                mirrorPoints.clear();

                // 寻找焦点
                double c = -solveInfo.valueAt(2) / solveInfo.valueAt(1);
                double c1 = solveInfo.valueAt(1) / 4.0;

                item.points.add(new PointF((float) ((c1 + c) * xScale), (float) (solveInfo.valueAt(0) * yScale)));

                // 绘制准线
                float buffer = (float) ((-c1 + c) * xScale);
                item.lines.moveTo(buffer, minY * yScale);
                item.lines.lineTo(buffer, maxY * yScale);
            } else {
                // An upward or downward parabola is a function of x, so the full range is sampled
                // with no mirror.
                for (float x = minX; x <= maxX; x += step) {
                    addOptionalCurvePoints(item, x, xScale, yScale, 0, points, null);
                }
                clipAndAddPath(path, rect, points);

                // 寻找焦点
                double c = -solveInfo.valueAt(2) / solveInfo.valueAt(1);
                double c1 = solveInfo.valueAt(1) / 4.0;
                item.points.add(new PointF((float) (solveInfo.valueAt(0) * xScale), (float) ((c1 + c) * yScale)));

                // 绘制准线
                float buffer = (float) ((-c1 + c) * yScale);
                item.lines.moveTo(minX * xScale, buffer);
                item.lines.lineTo(maxX * xScale, buffer);
            }
        }
    }

    /**
     * 双曲线绘制
     *
     * @param item        PlotItem
     * @param minX        X轴最小值
     * @param maxX        X轴最大值
     * @param minY        Y轴最小值
     * @param maxY        Y轴最大值
     * @param xScale      X轴缩放系数(每个数学单位对应的像素数)
     * @param yScale      Y轴缩放系数
     * @param solveInfo   圆锥曲线的参数
     * @param step        步长
     */
    public void addHyperbolaPoints(PlotItem item, float minX, float maxX, float minY, float maxY, float xScale, float yScale, FormulaTemplate solveInfo, float step) {
        // offset swaps which of valueAt(2) and valueAt(3) is the center's x and y.
        float centerX = (float) (solveInfo.offset ? solveInfo.valueAt(3) : solveInfo.valueAt(2));
        float centerY = (float) (solveInfo.offset ? solveInfo.valueAt(2) : solveInfo.valueAt(3));

        RectF rect = new RectF(minX * xScale,
                minY * yScale,
                maxX * xScale,
                maxY * yScale
        );

        List<PointF> points = new ArrayList<>();
        List<PointF> mirrorPoints = new ArrayList<>();

        // negated: the full x range is sampled, mirrored about centerY, and each list is clipped
        // separately; no foci or guide lines are added.
        if (solveInfo.negated) {
            for (float x = minX; x <= maxX; x += step) {
                addCurvePoints(item, x, xScale, yScale, centerY, points, mirrorPoints);
            }
            clipAndAddPath(item.curve, rect, points);
            clipAndAddPath(item.curve, rect, mirrorPoints);
        } else {
            // offset, not negated: the branches lie above and below the center, so both lists are
            // clipped separately.
            if (solveInfo.offset) {
                // 绘制双曲线
                for (float x = minX; x <= maxX; x += step) {
                    addCurvePoints(item, x, xScale, yScale, centerY, points, mirrorPoints);
                }
                clipAndAddPath(item.curve, rect, points);
                clipAndAddPath(item.curve, rect, mirrorPoints);

                // 寻找焦点，确定上下焦点
                double c = Math.pow(solveInfo.valueAt(0), 2);
                c = Math.sqrt(Math.pow(solveInfo.valueAt(1), 2) + c);
                item.points.add(new PointF(centerX * xScale, (float) ((centerY + c) * yScale)));
                item.points.add(new PointF(centerX * xScale, (float) ((centerY - c) * yScale)));

                // 绘制准线
                c = Math.pow(solveInfo.valueAt(0), 2);
                c /= Math.sqrt(Math.pow(solveInfo.valueAt(1), 2) + c);

                float buffer1 = (float) ((centerY + c) * yScale), buffer2 = (float) ((centerY - c) * yScale);
                item.lines.moveTo(minX * xScale, buffer1);
                item.lines.lineTo(maxX * xScale, buffer1);
                item.lines.moveTo(minX * xScale, buffer2);
                item.lines.lineTo(maxX * xScale, buffer2);
            } else {
                // 绘制左半支
                for (float x = minX; x <= centerX; x += step) {
                    addCurvePoints(item, x, xScale, yScale, centerY, points, mirrorPoints);
                }
                // Reversing the mirror joins each branch's upper and lower halves into one
                // polyline through the vertex.
                Collections.reverse(mirrorPoints);
                Path path = item.curve;
                points.addAll(mirrorPoints);
                clipAndAddPath(path, rect, points);
                mirrorPoints.clear();

                // clipAndAddPath has already emptied points; both lists start the right branch
                // empty.
                points.clear();
                mirrorPoints.clear();

                // 绘制右半支
                for (float x = centerX; x <= maxX; x += step) {
                    addCurvePoints(item, x, xScale, yScale, centerY, points, mirrorPoints);
                }
                // For the right branch the direct samples are reversed instead, so the polyline
                // again runs in, through the vertex, and back out.
                Collections.reverse(points);
                path = item.curve;
                points.addAll(mirrorPoints);
                clipAndAddPath(path, rect, points);
                mirrorPoints.clear();

                // 寻找焦点，确定左右焦点
                double c = Math.pow(solveInfo.valueAt(0), 2);
                c = Math.sqrt(Math.pow(solveInfo.valueAt(1), 2) + c);
                item.points.add(new PointF((float) ((centerX + c) * xScale), centerY * yScale));
                item.points.add(new PointF((float) ((centerX - c) * xScale), centerY * yScale));

                // 绘制准线
                c = Math.pow(solveInfo.valueAt(0), 2);
                c /= Math.sqrt(Math.pow(solveInfo.valueAt(1), 2) + c);
                float buffer1 = (float) ((centerX + c) * xScale), buffer2 = (float) ((centerX - c) * xScale);
                item.lines.moveTo(buffer1, minY * yScale);
                item.lines.lineTo(buffer1, maxY * yScale);
                item.lines.moveTo(buffer2, minY * yScale);
                item.lines.lineTo(buffer2, maxY * yScale);
            }

        }
    }

    /**
     * Draws each root in solveInfo.roots as a full-width horizontal line when offset is set,
     * otherwise as a full-height vertical one.
     */
    public void addSegmentPoints(PlotItem item, float minX, float maxX, float minY, float maxY, float xScale, float yScale) {
        FormulaTemplate solveInfo = item.solveInfo;
        // No roots means nothing is added to the curve.
        if (solveInfo.roots.isEmpty())
            return;

        RectF rect = new RectF(
                minX * xScale, minY * yScale, maxX * xScale, maxY * yScale);

        List<PointF> points = new ArrayList<>();

        for (double root : solveInfo.roots) {
            if (solveInfo.offset) {
                float y = (float) (root * yScale);
                points.add(new PointF(minX * xScale, y));
                points.add(new PointF(maxX * xScale, y));
            } else {
                float x = (float) (root * xScale);
                points.add(new PointF(x, minY * yScale));
                points.add(new PointF(x, maxY * yScale));
            }


            // Clipping inside the loop keeps each root's two points a separate piece, since
            // clipAndAddPath empties the list.
            clipAndAddPath(item.curve, rect, points);
        }

    }

    /**
     * A final pixel coordinate produced by CurveTracer.
     */
    public static class PlotPoint {
        public final float posX;
        public final float posY;

        public PlotPoint(float posX, float posY) {
            this.posX = posX;
            this.posY = posY;
        }
    }

    /**
     * Traces a log-containing function near where its values turn non-finite, collecting pixel
     * points for computeCurves to append. Its methods take a function value as the first argument
     * and an x coordinate as the second, as computeCurves passes them; bounds are the visible minY
     * and maxY.
     */
    public static class CurveTracer {
        public final List<PlotPoint> points = new ArrayList<>();
        public final FunctionView view;
        public final PlotItem item;
        public float xScale;
        public float yScale;
        public float minBound;
        public float maxBound;

        public CurveTracer(FunctionView view, PlotItem item) {
            this.view = view;
            this.item = item;
        }

        /**
         * An empty list adds nothing; restart begins a new subpath at the first point, otherwise
         * the points continue the current one.
         */
        public void appendToPath(Path path, boolean restart) {
            if (this.points.size() < 1)
                return;

            if (restart) {
                PlotPoint first = this.points.get(0);
                path.moveTo(first.posX, first.posY);
            }

            for (PlotPoint point : this.points) {
                path.lineTo(point.posX, point.posY);
            }
        }

        /**
         * Walks forward from x coordinate y in thirds of step, adding samples until one fails,
         * then recurses from the last good position with the smaller step. Returns the rise or
         * fall direction found: 1, -1 or 0.
         */
        public int solveBoundary(float x, float y, float step, int direction, int depth) {
            // Stops past 100 levels or when the value leaves the visible range; with a known
            // direction it adds a point at the bound the curve heads towards.
            if (depth > 100 || x < this.minBound || x > this.maxBound) {
                if (direction != 0) {
                    float bound = direction < 0 ? this.minBound : this.maxBound;
                    bound = -this.yScale * bound;

                    if (this.points.size() > 0) {
                        this.points.add(0, new PlotPoint(this.points.get(this.points.size() - 1).posX, bound));
                    } else {
                        this.points.add(0, new PlotPoint(this.xScale * y, bound));
                    }
                }

                return direction;
            }

            // Step 0.2 gives samples at y + 0.0667, y + 0.1333 and y + 0.2.
            float t = step / 3.0f;
            float z = y + t;
            // Float precision can no longer tell z from y, so refining further would loop.
            if (z == y) {
                // cannot split more, end search
                if (direction != 0) {
                    float bound = direction < 0 ? this.minBound : this.maxBound;
                    bound = -this.yScale * bound;

                    if (this.points.size() > 0) {
                        this.points.add(0, new PlotPoint(this.points.get(this.points.size() - 1).posX, bound));
                    } else {
                        this.points.add(0, new PlotPoint(this.xScale * y, bound));
                    }
                }

                return direction;
            }

            // The previous value, starting with the given function value, is what each new sample
            // is compared against.
            float y2 = x;
            int flag = direction;
            // A non-finite or throwing sample restarts the search from the previous sample's
            // position with a third of the step.
            for (int count = 1; count <= 3; count++, z += t) {
                try {
                    float y3 = FunctionView.evaluateOn(this.view, this.item, z);
                    if (Float.isNaN(y3) || Float.isInfinite(y3)) {
                        int result = this.solveBoundary(y2, z - t, t, flag, depth + 1);
                        return flag != 0 ? flag : result;
                    }

                    this.points.add(new PlotPoint(this.xScale * z, -y3 * this.yScale));

                    // The first change in value fixes the direction: rising gives 1, falling -1.
                    if (flag == 0 && count != 0 && y3 != y2) {
                        flag = y3 > y2 ? 1 : -1;
                    }

                    // After the third sample with a direction known, a point at that bound is
                    // added and the loop ends.
                    if (3 == count && flag != 0) {
                        float bound = flag < 0 ? this.minBound : this.maxBound;
                        bound = -this.yScale * bound;

                        if (this.points.size() > 0) {
                            this.points.add(0, new PlotPoint(this.points.get(this.points.size() - 1).posX, bound));
                        } else {
                            this.points.add(0, new PlotPoint(this.xScale * y, bound));
                        }

                        break;
                    }

                    y2 = y3;
                } catch (Exception ignored) {
                    int result = this.solveBoundary(y2, z - t, t, flag, depth + 1);
                    return flag != 0 ? flag : result;
                }
            }

            return flag;
        }

        /**
         * Searches backwards from x coordinate y, whose value is x, for where a log curve starts
         * being finite, refining with thirds of step and ending with the given point. Stops at
         * depth 100 or float resolution.
         */
        public void searchPoints(float x, float y, float step, int lastInvalid, int depth) {
            // Out of range or too deep: only the given point is recorded.
            if (depth > 100 || x < this.minBound || x > this.maxBound) {
                this.points.add(new PlotPoint(this.xScale * y, -x * this.yScale));
                return;
            }

            float t = step / 3.0f;
            float z = y + t;
            if (z == y) {
                // cannot split more, end search
                this.points.add(new PlotPoint(this.xScale * y, -x * this.yScale));
                return;
            }

            // Four samples from y - step to y: step 0.3 gives y - 0.3, y - 0.2, y - 0.1 and y.
            float z2 = y - step;
            float valueZ1 = 0;
            int flag = lastInvalid;
            boolean skipped = true;
            for (int count = 0; count <= 3; count++, z2 += t) {
                try {
                    float z1 = FunctionView.evaluateOn(this.view, this.item, z2);
                    if (!Float.isNaN(z1) && !Float.isInfinite(z1)) {
                        // The first finite sample is refined further back before later samples are
                        // added, so the points stay in x order.
                        if (skipped) {
                            searchPoints(z1, z2, t, flag, depth + 1);
                            skipped = false;
                            // 只记录第一个有效值作为比较基准
                            valueZ1 = z1;
                        } else {
                            float bound;
                            // The first differing later value fixes the direction and adds a point
                            // at a bound in front, rising choosing minBound.
                            if (flag == 0 && z1 != valueZ1) {
                                flag = z1 > valueZ1 ? 1 : -1;
                                bound = flag > 0 ? this.minBound : this.maxBound;
                                bound = -this.yScale * bound;

                                if (this.points.size() > 0) {
                                    this.points.add(0, new PlotPoint(this.points.get(0).posX, bound));
                                } else {
                                    this.points.add(0, new PlotPoint(this.xScale * z2, bound));
                                }
                            }

                            this.points.add(new PlotPoint(this.xScale * z2, -z1 * this.yScale));
                        }
                    }
                } catch (Exception ignored) {

                }
            }

            // The starting point closes the traced run.
            this.points.add(new PlotPoint(this.xScale * y, -x * this.yScale));
        }
    }

    /**
     * An exception from the shared solver leaves this method; token evaluation failures become NaN
     * instead.
     */
    public final float evaluate(PlotItem item, float x) {
        if (item.expression != null) {
            solver.defineVariable("x", (double) x);
            return (float) solver.evaluateNode(item.expression);
        }
        // An empty token list still takes this branch; only null skips it.
        if (item.tokens != null) {
            try {
                return AppUtil.evaluateNodes(item.tokens, (double) x);
            }
            catch (Exception e) {
                return Float.NaN;
            }
        }
        // With no expression and no tokens every x gives NaN, so nothing gets sampled.
        return Float.NaN;
    }

    /**
     * 根据当前的滚动位置和缩放比例，计算每个函数需要绘制的图线
     */
    public final void computeCurves() {
        int gridStep;
        float minY;
        float maxY;
        float xScale, yScale;


        // Every item's geometry and error flag are cleared first, so a failure from an earlier
        // pass does not carry over.
        for (int i = 0; i < items.length; i++) {
            PlotItem item = items[i];
            item.lines.reset();
            item.points.clear();
            item.curve.reset();
            item.info = "";
            item.error = false;
        }

        // 绘制函数曲线
        for (int index = 0; index < items.length; index++) {
            PlotItem item = items[index];


            // Grid size and visible y-range are recomputed for each item from the same state.
            gridStep = Math.round(pixelUnit * zoomStep);
            int scrollY = getScrollY();

            // When the scroll puts the x axis off screen, the range covers only the side that is
            // visible.
            if (Math.abs(scrollY) >= center.y) {

                // Whole cells between the axis and the near screen edge.
                int zIntersection = (Math.abs(scrollY) - center.y) / gridStep;
                int edge = center.y - (zIntersection + 1) * gridStep;
                if (scrollY > 0) { // 说明此时绘制区域在直角坐标系以下
                    int dy = edge + scrollY;
                    // Rounds outwards to whole cells plus one: center.y 600, gridStep 90, scrollY
                    // 1000, scale 1 give zIntersection 4, edge 150, dy 1150, minY -(12+4+1+1)*2 =
                    // -36 and maxY -8, covering the visible -8.9 to -35.6.
                    minY = -(dy / gridStep + zIntersection + ((dy % gridStep == 0) ? 0 : 1) + 1) * unitStep * scaleXRate;
                    maxY = -zIntersection * unitStep * scaleXRate;
                } else { // 说明此时绘制区域在直角坐标系以上
                    int dz = edge - scrollY;
                    maxY = (dz / gridStep + zIntersection + ((dz % gridStep == 0) ? 0 : 1) + 1) * unitStep * scaleXRate;
                    minY = zIntersection * unitStep * scaleXRate;
                }
            } else { // 否则在x轴两边同时绘图
                // Both sides visible: center.y 600, gridStep 90, scrollY 0 give dz 510, so maxY =
                // (5+1+1)*2 = 14 and likewise minY = -14, a little beyond the visible ±13.3.
                int dz = center.y - gridStep - scrollY;
                maxY = (dz / gridStep + ((dz % gridStep == 0) ? 0 : 1) + 1) * unitStep * scaleXRate;
                int dy = center.y - gridStep + scrollY;
                minY = -(dy / gridStep + ((dy % gridStep == 0) ? 0 : 1) + 1) * unitStep * scaleXRate;
            }

            // Pixels per unit on each axis; with unitStep 2 both equal, e.g. 90 / 1 / 2 = 45.
            xScale = gridStep / this.scaleXRate / 2.0f;
            yScale = gridStep / (this.unitStep * this.scaleXRate);


            // The sampling range comes from xValues, which updateXValues must have filled.
            float startX = xValues.get(0);

            float absValue = 0.0f;
            // Float.MIN_VALUE, the smallest positive float, marks "no pending off-range sample".
            float lastX = Float.MIN_VALUE, lastValue = Float.MIN_VALUE;
            Path path = item.curve;
            float endX = xValues.get(xValues.size() - 1);
            // One sample every 2 pixels: xScale 45 gives 0.0444 units.
            float step = 1 / xScale * 2.0f;

            // Log-containing functions get extra boundary tracing, detected from the parsed tree's
            // text or a '㏒' token symbol.
            boolean hasLog;
            if(item.expression != null)
                hasLog = item.expression.toString().contains("Log");
            else if(item.tokens != null) {
                hasLog = item.tokens.stream().anyMatch(i -> i.symbol == '㏒');
            }
            else
                hasLog = false;
            boolean hasLastValue = false;

            // Hyperbola, Parabola and SingleVarSolve use their own builders with a negated y
            // factor; other types are sampled below, and circles and ovals are then painted from
            // solveInfo by drawItem rather than from this path.
            if(item.type == ExpressionType.SingleVarSolve)
                this.addSegmentPoints(item, startX, endX, minY, maxY, xScale, -yScale);
            else if (item.type == ExpressionType.Hyperbola)
                this.addHyperbolaPoints(item, startX, endX, minY, maxY, xScale, -yScale, item.solveInfo, step);
            else if (item.type == ExpressionType.Parabola)
                this.addParabolaPoints(item, startX, endX, minY, maxY, xScale, -yScale, item.solveInfo, step);
            else {
                // hasLastValue means the previous sample was drawn; lastX and lastValue hold an
                // off-range sample still waiting to be joined.
                for (float x = startX; x <= endX; x += step) {
                    try {
                        absValue = evaluate(item, x);
                        if (Float.isNaN(absValue) || Float.isInfinite(absValue)) {
                            // 含对数的函数在失效前需要逼近边界
                            if (hasLastValue && hasLog) {
                                // A finite run of a log function is extended towards where it
                                // stops being finite.
                                CurveTracer tracer = new CurveTracer(this, item);
                                tracer.xScale = xScale;
                                tracer.yScale = yScale;
                                tracer.maxBound = maxY;
                                tracer.minBound = minY;
                                tracer.solveBoundary(absValue, x - step, step, 0, 0);
                                tracer.appendToPath(path, false);
                            }

                            // A non-finite value breaks the line, so the next good sample starts a
                            // new piece.
                            hasLastValue = false;
                            lastX = Float.MIN_VALUE;
                            lastValue = Float.MIN_VALUE;
                        } else if (absValue >= minY && absValue <= maxY) {
                            // Continues the visible run.
                            if (hasLastValue) {
                                path.lineTo(x * xScale, -absValue * yScale);
                            } else if (lastX != Float.MIN_VALUE && lastValue != Float.MIN_VALUE) {
                                // Coming back into range starts from the pending off-range sample,
                                // so the curve enters from outside instead of starting abruptly.
                                path.moveTo(lastX * xScale, -lastValue * yScale);
                                path.lineTo(x * xScale, -absValue * yScale);
                                lastX = Float.MIN_VALUE;
                                lastValue = Float.MIN_VALUE;
                            } else if (hasLog) { // 含对数的函数需要向前搜索曲线的起点
                                // A log function appearing mid-range is traced backwards to its
                                // start.
                                CurveTracer tracer = new CurveTracer(this, item);
                                tracer.xScale = xScale;
                                tracer.yScale = yScale;
                                tracer.maxBound = maxY;
                                tracer.minBound = minY;
                                tracer.searchPoints(absValue, x, step, 0, 0);
                                tracer.appendToPath(path, true);
                            } else {
                                // Otherwise the first visible sample opens a new piece.
                                path.moveTo(x * xScale, -absValue * yScale);
                            }
                            hasLastValue = true;
                        } else {
                            // 超出显示范围时，先把线连到该点
                            if (lastX == Float.MIN_VALUE && lastValue == Float.MIN_VALUE) {
                                // Only the first off-range sample after a drawn run is joined, so
                                // the curve leaves the range visibly: with maxY 14, values 5, 20,
                                // 30, 6 draw to 20, wait at 30, then moveTo 30 and lineTo 6.
                                if (!path.isEmpty()) {
                                    path.lineTo(x * xScale, -absValue * yScale);
                                }
                            }

                            // Each off-range sample replaces the pending one, so only the last
                            // before re-entry is used.
                            lastValue = absValue;
                            lastX = x;
                            hasLastValue = false;
                        }
                    } catch (Exception e) {
                        // 没有计算出来就不绘制呗
                        if (hasLastValue && hasLog) {
                            // A throwing sample also ends a log run with boundary tracing.
                            CurveTracer tracer = new CurveTracer(this, item);
                            tracer.xScale = xScale;
                            tracer.yScale = yScale;
                            tracer.maxBound = maxY;
                            tracer.minBound = minY;
                            tracer.solveBoundary(absValue, x - step, step, 0, 0);
                            tracer.appendToPath(path, false);
                        }

                        // Sampling goes on after a failure, but the error flag stops drawItem from
                        // painting this item's curve.
                        item.info = "绘制计算出现错误，无法继续绘制";
                        item.error = true;
                        Log.d("FuncPlot", "Exception==" + e.getMessage());
                        lastX = Float.MIN_VALUE;
                        lastValue = Float.MIN_VALUE;
                        hasLastValue = false;
                    }
                }
            }

        }
    }


    /**
     * 根据当前的缩放比例和滚动位置，计算x的取值
     */
    public final void updateXValues() {
        // Recomputes the sampled x range from scroll and scale; the first call also picks the
        // starting scale.
        float scale;
        int step = Math.round(this.pixelUnit * this.zoomStep);

        // Runs once, before unitStep has been set.
        if (this.unitStep == -1) {
            // Tracks the largest finite |f(0)| over all items; items that fail are skipped.
            float namListing = Float.MIN_VALUE;
            for (int i = 0; i < items.length; i++) {
                try {
                    float result = evaluate(items[i], 0);
                    if (!Float.isNaN(result) && !Float.isInfinite(result)) {
                        if (namListing < Math.abs(result))
                            namListing = Math.abs(result);
                    }
                } catch (Exception ignored) {

                }
            }
            // Falls back when nothing finite was found, including when every value at 0 is 0.
            if (namListing == Float.MIN_VALUE || namListing == Float.POSITIVE_INFINITY || namListing == Float.MAX_VALUE)
                namListing = xValues.size() * 2.0f;
            // Value per grid cell in the upper half, less 20 dp: |f(0)| 100, center.y 600,
            // pixelUnit 3, step 90 give 100 / 6 = 16.67.
            scale = namListing / (((this.size.y - this.center.y) - this.pixelUnit * 20) / step);

            // Snaps to powers of two: 16.67 becomes 16 and 0.2 becomes 1/8; values from 0.5 up to
            // 1.5 become 1.
            if (scale >= 1.5)
                scale = nicePowerOfTwo(scale);
            else if (scale < 0.5)
                scale = 1 / nicePowerOfTwo(1 / scale);
            else
                scale = 1;
            // scaleYRate is multiplied by old scaleXRate over the new one, keeping their product;
            // 16 makes scaleXRate 16 and scaleYRate 1/16.
            if (!Float.isNaN(scale) && !Float.isInfinite(scale)) {
                this.scaleYRate = this.scaleXRate / scale * this.scaleYRate;
                this.scaleXRate = scale;
            }
            // Marks the initial scale as chosen so later calls skip this block.
            this.unitStep = 2.0f;
        }


        step = Math.round(this.pixelUnit * this.zoomStep);

        scale = 0.0f;
        // Counts cells from one step up to the right half width plus two steps, 2 units each:
        // width 1080, center 540, step 90 give 7 cells, 14 units.
        int width2 = step * 2 + (this.size.x - this.center.x);
        for (int index = step; index < width2; index += step) {
            scale += 2.0f;
        }
        scale *= this.scaleXRate;
        this.xValues.clear();

        // Integer division keeps the offset on whole cells, 2 units each: scrollX 200 with step 90
        // gives 4.
        int scrollOffset = getScrollX() / step * 2;
        float offset = scrollOffset * this.scaleXRate;
        float namListing = offset + scale;
        // The range spans the half-width both sides of the scrolled offset.
        float startX = -scale + offset;
        step = 2;
        // Samples every half scaleXRate units; computeCurves only reads the ends.
        for (float x = startX; x <= namListing; x += this.scaleXRate / step)
            this.xValues.add(x);
    }

    /**
     * @return boolean 事件是否已消费
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // A touch stops a running fling.
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        // Returning true keeps the detector receiving the rest of the gesture.
        return true;
    }


    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolling follows only the stronger axis, so a drag never moves diagonally.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            // 向右滑动distanceX为负数，向左滑动distanceX为正数
            this.scrollBy(Math.round(distanceX), 0);
        } else {
            // 向下滑动distanceY为负数，向上滑动distanceY为正数
            this.scrollBy(0, Math.round(distanceY));
        }
        // Unforced: curves are recomputed only if the scroll actually changed.
        this.refreshIfScrolled(false);

        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling also follows only the stronger axis; velocity is negated because content moves
        // opposite to scroll, and travel is limited to one view size either way.
        if (Math.abs(velocityX) > Math.abs(velocityY))
            this.scroller.fling(
                    getScrollX(),
                    getScrollY(),
                    -Math.round(velocityX),
                    0,
                    getScrollX() - this.viewWidth, getScrollX() + this.viewWidth,
                    getScrollY(), getScrollY()
            );
        else
            this.scroller.fling(
                    getScrollX(),
                    getScrollY(),
                    0,
                    -Math.round(velocityY),
                    getScrollX(), getScrollX(),
                    getScrollY() - this.viewHeight, getScrollY() + this.viewHeight
            );

        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // Zoom-in stops below scaleXRate 1/128 or when the scroll passes 5,000,000 pixels.
        if (this.scaleXRate < 1.0f / 128 || Math.abs(getScrollX()) >= 5000000 || Math.abs(getScrollY()) >= 5000000) {
            ToastUtil.showShort(this.getContext(), this.getContext().getString(R.string.function_scale_max));
        } else {
            // Offset of the tap from the view center.
            float scrollX = motionEvent.getX() - this.center.x;
            float scrollY = motionEvent.getY() - this.center.y;

            // New scroll is twice the old plus the offset, which keeps the tapped point under the
            // finger after doubling: scroll 0 and a tap 100 px right give scroll 100.
            this.scrollBy(Math.round(getScrollX() + scrollX), Math.round(getScrollY() + scrollY));
            this.zoomStep = 30;
            // Halving scaleXRate zooms in twice; scaleYRate moves the other way to keep their
            // product.
            this.scaleXRate /= 2.0f;
            this.scaleYRate *= 2.0f;

            this.refreshIfScrolled(true);
        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }


    @Override
    public synchronized boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Factor since the last event that returned true, so returning false lets it keep
        // accumulating across events.
        float scale = scaleGestureDetector.getScaleFactor();
        // Zoom in past the limits shows a toast.
        if (scale > 1.0f) {
            // 放大
            if (this.scaleXRate < (1.0f / 128) || Math.abs(scaleStartScrollX) >= 5000000 || Math.abs(scaleStartScrollY) >= 5000000) {
                ToastUtil.showShort(this.getContext(), this.getContext().getString(R.string.function_scale_max));
                return true;
            } else {
                // Below 1.12 only the grid spacing previews the zoom: 1.06 gives round(0.06 / 0.24
                // * 30) = 8, so zoomStep 38.
                if (scale < 1.12) {
                    float offsettingX = scaleGestureDetector.getFocusX() - this.center.x;
                    float offsettingY = scaleGestureDetector.getFocusY() - this.center.y;
                    int scaleStep = Math.round((scale - 1) / 0.24f * 30) + 30;
                    float scale2 = (scaleStep / 30f) - 1f;

                    // Scroll grows by zoomStep / 30 - 1 of the start scroll plus focus offset, so
                    // the focus stays roughly in place.
                    this.scrollTo(
                            Math.round(scaleStartScrollX + (offsettingX + scaleStartScrollX) * scale2),
                            Math.round(scaleStartScrollY + (offsettingY + scaleStartScrollY) * scale2)
                    );
                    this.zoomStep = scaleStep;
                    // false keeps the reference span, so the factor keeps growing from the gesture
                    // start.
                    return false;
                } else {

                    float offsettingX = scaleGestureDetector.getFocusX() - this.center.x;
                    float offsettingY = scaleGestureDetector.getFocusY() - this.center.y;

                    // A full step commits the doubling like a double tap: new start scroll is
                    // twice the old plus the focus offset.
                    this.scaleStartScrollX = Math.round(offsettingX + scaleStartScrollX * 2);
                    this.scaleStartScrollY = Math.round(offsettingY + scaleStartScrollY * 2);
                    this.scrollTo(this.scaleStartScrollX, this.scaleStartScrollY);


                    this.zoomStep = 30;
                    this.scaleXRate /= 2.0f;
                    this.scaleYRate *= 2.0f;
                    // true resets the factor so the next step is measured from here.
                    return true;
                }

            }
        } else if (this.scaleXRate > 1024) {
            // Zoom-out stops once scaleXRate passes 1024.
            ToastUtil.showShort(this.getContext(), this.getContext().getString(R.string.function_scale_min));
            return true;
        } else {
            // Above 0.88 only the spacing previews the zoom: 0.94 gives 30 - 8 = 22.
            if (scale > 0.88) {
                int scaleStep = 30 - Math.round((1 - scale) / 0.24f * 30f);
                // Scroll is scaled only when the start scroll is at least the center distance from
                // the origin; nearer the origin it is left unchanged.
                if (Math.abs(scaleStartScrollY) >= this.center.y || Math.abs(scaleStartScrollX) >= this.center.x) {
                    this.scrollTo(
                            Math.round(scaleStartScrollX * (scaleStep / 30f)),
                            Math.round(scaleStartScrollY * (scaleStep / 30f))
                    );
                }
                this.zoomStep = scaleStep;
                // As with zoom in, false keeps the factor accumulating.
                return false;
            } else {

                if (Math.abs(scaleStartScrollY) >= this.center.y || Math.abs(scaleStartScrollX) >= this.center.x) {

                    float offsettingX = scaleGestureDetector.getFocusX() - this.center.x;
                    float offsettingY = scaleGestureDetector.getFocusY() - this.center.y;

                    // Halving the start scroll after removing the focus offset mirrors the zoom-in
                    // step.
                    this.scaleStartScrollX = Math.round((this.scaleStartScrollX - offsettingX) / 2f);
                    this.scaleStartScrollY = Math.round((this.scaleStartScrollY - offsettingY) / 2f);
                    this.scrollTo(this.scaleStartScrollX, this.scaleStartScrollY);
                }

                this.zoomStep = 30;
                // Doubling scaleXRate zooms out twice; scaleYRate halves.
                this.scaleXRate *= 2.0f;
                this.scaleYRate /= 2.0f;
                return true;
            }
        }

    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Zoom steps measure scroll from the start of the pinch.
        this.scaleStartScrollX = getScrollX();
        this.scaleStartScrollY = getScrollY();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        // Applies the committed scroll and resting spacing, then forces a recompute for the new
        // scale.
        this.scrollTo(this.scaleStartScrollX, this.scaleStartScrollY);
        this.zoomStep = 30;
        this.refreshIfScrolled(true);
    }

    /**
     * @param forceScroll 是否强制滚动视图
     */
    public void refreshIfScrolled(boolean forceScroll) {
        // Skipped before layout has set size and center.
        if (this.size == null || this.center == null)
            return;
        // Only an unforced refresh returns on an unchanged scroll; a forced one after a zoom
        // recomputes for the new scale even with no net scroll.
        if (!forceScroll) {
            if (this.lastScrollX == getScrollX() && this.lastScrollY == getScrollY()) {
                return;
            }
        } else {
            if (this.lastScrollX == getScrollX() && this.lastScrollY == getScrollY()) {
                Log.d("FuncPlot", "same");
            }
        }
        // Recorded before recomputing so later unforced calls compare against this scroll.
        this.lastScrollX = getScrollX();
        this.lastScrollY = getScrollY();
        Log.d("FuncPlot", "scrollX===" + this.lastScrollX + "  " + this.lastScrollY);
        // Order matters: computeCurves samples the xValues just rebuilt, and invalidate then draws
        // the new paths.
        this.updateXValues();
        this.computeCurves();
        this.invalidate();
    }


    @Override
    public void computeScroll() {

        // While a fling runs, each frame moves the scroll and recomputes curves if it changed.
        if (this.scroller.computeScrollOffset()) {


            this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            this.refreshIfScrolled(false);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Both detectors see every event, so scroll and pinch can be recognized from the same
        // stream.
        this.gestureDetector.onTouchEvent(event);

        // Only the scale detector's result is returned; the gesture detector's is ignored.
        boolean consumed = this.scaleDetector.onTouchEvent(event);

        return consumed;
    }
}
