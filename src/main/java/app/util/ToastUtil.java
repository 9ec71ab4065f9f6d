/*
 * Shows toasts through one shared Toast with a custom layout, so a new message replaces the
 * current text. getTextView returns the cached text view when both the toast and the weakly held
 * view exist. Otherwise it calls createView, which inflates the layout and replaces both static
 * fields.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ffhbjccfp.R;

import java.lang.ref.WeakReference;

public class ToastUtil {

    /**
     * This view is held weakly; once get() returns null, getTextView builds a new toast and view.
     */
    public static WeakReference<TextView> textViewRef;
    public static Toast toast;

    //唯一对象
    public static void showLong(Context context, String text) {
        TextView textView = getTextView(context);
        textView.setText(text);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    //唯一对象
    public static void showShort(Context context, String text) {
        TextView textView = getTextView(context);
        textView.setText(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static TextView getTextView(Context context) {
        TextView textView;
        // The check is repeated inside the lock so two threads that both saw no toast do not each
        // build one.
        if (toast == null || textViewRef == null) {
            synchronized (ToastUtil.class) {
                if (toast == null || textViewRef == null) {
                    textView = createView(context);
                } else {
                    textView = textViewRef.get();
                }
            }
        } else {
            textView = textViewRef.get();
            if (textView == null) {
                synchronized (ToastUtil.class) {
                    if (textView == null) {
                        textView = createView(context);
                    }
                }
            }
        }
        return textView;
    }

    public static TextView createView(Context context) {
        TextView textView;
        // The application context is used for inflating and for the Toast, so the static fields
        // hold no activity.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_view, null);
        textView = view.findViewById(R.id.toast_text);
        textViewRef = new WeakReference<>(textView);
        toast = new Toast(context.getApplicationContext());
        // The toast sits 70 dp above the bottom, centred; at density 3.0 the offset is 210 px.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                Math.round(context.getResources().getDisplayMetrics().density * 70f));
        toast.setView(view);
        return textView;
    }

}
