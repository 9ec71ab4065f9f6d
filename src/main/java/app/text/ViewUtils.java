/*
 * Static one-line helpers that build strings by concatenation or StringBuilder appends, set view
 * text, pick layout children and compare text with resources. They share no state, and the builder
 * methods change the caller's builder.
 */
package app.text;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ViewUtils {
    /**
     * Text is set before parsing, so a non-numeric number throws NumberFormatException after the
     * view has already changed.
     */
    public static long setTextAndParseLong(TextView view, String text, String number) {
        view.setText(text);
        return Long.valueOf(number);
    }

    /**
     * fromEnd 1 returns the last child; 0 or a value above the count gives an out-of-range index,
     * for which getChildAt returns null.
     */
    public static View getChildFromEnd(LinearLayout layout, int fromEnd) {
        return layout.getChildAt(layout.getChildCount() - fromEnd);
    }

    /**
     * A null argument renders as the text "null" under string concatenation.
     */
    public static String concatInt(String text, int value) {
        return text + value;
    }

    /**
     * "abcdef" with endTrim 2 and start 1 gives "bcd".
     */
    public static String substringTrimmed(String text, int endTrim, int start) {
        return text.substring(start, text.length() - endTrim);
    }

    public static String concatLong(String text, long value) {
        return text + value;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatClass(String text, Class type) {
        return text + type;
    }

    public static String concatObject(String text, Object value) {
        return text + value;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatWithSuffix(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Returns everything in the builder, not just the two appended pieces.
     */
    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder newBuilderWithLongs(long first, String separator, long second) {
        return new StringBuilder().append(first).append(separator).append(second);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static void appendLongBetween(StringBuilder builder, String prefix, long value, String suffix) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
    }

    public static void appendFour(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    public static boolean equalsResourceString(Context context, int resId, String text) {
        // text must not be null; an unknown resId makes getString throw
        // Resources.NotFoundException.
        return text.equals(context.getResources().getString(resId));
    }

    public static boolean hasResourceEntryName(LinearLayout layout, Resources resources, String name) {
        // A layout with no id makes getResourceEntryName throw Resources.NotFoundException.
        return resources.getResourceEntryName(layout.getId()).equals(name);
    }

    public static String joinLongs(long first, String separator, long second) {
        // For example, 3, ":" and 4 give "3:4".
        return first + separator + second;
    }

    public static StringBuilder newBuilderWith(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static void appendAndLog(StringBuilder builder, String text, String tag) {
        builder.append(text);
        // Logs the builder's whole content at debug level under tag, not only text.
        Log.d(tag, builder.toString());
    }
}
