/*
 * Runs onDebouncedClick for one click, then, through a static flag, blocks clicks on every
 * instance.
 */
package app.debounce;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static boolean clickEnabled = true;
    public static final Runnable resetTask = ResetClickTask.INSTANCE;

    public abstract void onDebouncedClick(View view);

    @Override
    public final void onClick(View v) {
        // Further clicks are ignored until the main looper runs the reset task.
        if (clickEnabled) {
            // The flag is cleared and the reset posted before the callback, so clicks it triggers
            // are dropped and a throw still re-enables clicks.
            clickEnabled = false;
            mainHandler.post(resetTask);
            onDebouncedClick(v);
        }
    }
}
