package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The number of decimal places the results show (1 to 10, chosen in the settings), kept in the
 * "student_pref" preferences. Without a stored choice it is 10, as ExpressionEvaluator uses when no
 * application exists.
 */
public class DecimalPlaces {
    public static DecimalPlaces instance;
    public final SharedPreferences prefs;

    public DecimalPlaces(Context context) {
        prefs = context.getSharedPreferences("student_pref", Context.MODE_PRIVATE);
    }

    public static DecimalPlaces getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the instance from holding an activity.
            instance = new DecimalPlaces(context.getApplicationContext());
        }
        return instance;
    }

    public int getDecimalLength() {
        return prefs.getInt("decimal_length", 10);
    }

    public void setDecimalLength(int length) {
        // apply() writes in the background; the new value is readable at once through prefs.
        prefs.edit().putInt("decimal_length", length).apply();
    }
}
