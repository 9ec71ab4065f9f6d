/*
 * Builds a filled, bordered, rounded rectangle GradientDrawable from hex colour strings and dp
 * sizes. It returns null when the context or fill colour is missing, or when a colour lacks a
 * leading '#'. Sizes are converted to pixels through dpToPx.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

public class DrawableUtil {

    public static Drawable createDrawable(Context context, String color, String borderColor, int borderWidth, int radius) {
        Drawable backDrawable = null;
        if (context != null && !TextUtils.isEmpty(color)) {
            if (color.startsWith("#") && (TextUtils.isEmpty(borderColor) || borderColor.startsWith("#"))) {
                // A radius of exactly 2 is replaced by -1 before conversion; any other value is
                // converted as given.
                if (radius == 2) {
                    radius = -1;
                }
                if (TextUtils.isEmpty(borderColor)) {
                    // With no border colour given, the stroke falls back to a light grey.
                    borderColor = "#dcdcdc";
                }
                int width = dpToPx(context, borderWidth);
                int roundRadius = dpToPx(context, radius);
                // Color.parseColor throws IllegalArgumentException for a value that starts with
                // '#' but is not a valid colour, such as "#12".
                int strokeColor = Color.parseColor(borderColor);
                int fillColor = Color.parseColor(color);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(fillColor); //填充色
                drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT); //渐变
                drawable.setShape(GradientDrawable.RECTANGLE); //矩形
                drawable.setCornerRadius(roundRadius); //圆角半径
                drawable.setStroke(width, strokeColor); //边框width与颜色
                backDrawable = drawable;
            } else {
                Log.e("DrawableUtil", "Here a String color must be start with '#'");
            }
        }
        return backDrawable;
    }

    /**
     * The result is truncated toward zero: at density 1.5, 3 dp gives 4.5 and returns 4.
     */
    public static int dpToPx(Context context, float dpValue) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
    }
}
