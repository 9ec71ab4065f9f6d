package app.ui.calc;

import android.view.View;

/**
 * Closes the history popup and then tells the fragment.
 */
public final class PopupCloseListener implements View.OnClickListener {
    public final FractionCallback callback;

    public PopupCloseListener(FractionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Full opacity is restored before dismissing so the window is not left dimmed.
        HistoryPopup.setWindowAlpha(1.0F); // reset window transparency
        HistoryPopup.popupWindow.dismiss(); // close the popup
        HistoryPopup.isShowing = false;
        callback.onPopupClosed(); // notify the fragment
    }
}
