/*
 * Holds the history popup's shared state as static fields that the history listeners and the fade
 * runnable read and write. setWindowAlpha applies a transparency to the Activity window, and
 * handler routes message code 1 from the fading thread to it.
 */
package app.ui.calc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.calc.list.HistoryAdapter;
import app.db.repository.FractionDataManager;
import com.zalridor.practice.supercalculatorjava.sql.bean.FractionData;

import java.util.List;

public class HistoryPopup {
    public static float alpha;
    public static HistoryAdapter adapter;
    public static Context context;
    public static List<FractionData> records;
    public static FractionDataManager dataManager;
    public static boolean isShowing;
    public static PopupWindow popupWindow;
    /**
     * Built during class loading with the no-argument constructor, so it delivers on the Looper of
     * the thread that first loads HistoryPopup.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                setWindowAlpha((Float) message.obj);
            }
        }
    };
    public static RecyclerView recyclerView;

    static {
        alpha = 1.0F;
    }

    /**
     * context must be an Activity; passing 1.0 restores full opacity.
     */
    public static void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
        attributes.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(attributes);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
