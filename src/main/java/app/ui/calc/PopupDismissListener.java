package app.ui.calc;

import android.widget.PopupWindow;

/**
 * Runs on every dismissal, including outside taps and back, so the state is reset however the
 * popup closed.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    @Override
    public void onDismiss() {
        HistoryPopup.isShowing = false; // update visibility state
        // Dropping queued alpha messages stops a pending fade step from dimming the window after
        // the reset below.
        HistoryPopup.handler.removeCallbacksAndMessages(null); // clear pending handler messages
        HistoryPopup.setWindowAlpha(1.0F); // reset transparency
    }
}
