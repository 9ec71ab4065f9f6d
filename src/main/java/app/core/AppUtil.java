package app.core;

import android.content.Context;
import android.graphics.Typeface;

import app.latex.view.EditableView;

/**
 * The app's shared static helpers.
 */
public class AppUtil {
    public static Typeface typeface;

    /** The italic serif face of the formula editor, from assets/fonts. */
    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/texgyretermes-italic.otf");
        }
        return typeface;
    }

    public static EditableView createEditableView(Context context, String symbol, int level) {
        return new EditableView(context, symbol, level);
    }
}
