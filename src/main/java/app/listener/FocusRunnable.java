package app.listener;

import android.widget.EditText;

import com.zalridor.practice.supercalculatorjava.activity.HistoryActivity;

/**
 * Wraps HistoryActivity.focusAndShowKeyboard for one EditText in a Runnable, so the call can be
 * scheduled instead of run at once.
 */
public class FocusRunnable implements Runnable {
    public final HistoryActivity activity;
    public final EditText text;
    
    public FocusRunnable(HistoryActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }
    
    @Override
    public void run() {
        activity.focusAndShowKeyboard(text);
    }
}
