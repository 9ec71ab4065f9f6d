/*
 * Restores full window opacity, dismisses the history popup and clears HistoryPopup.isShowing when
 * clicked.
 */
package app.ui.calc;

import android.view.View;

public final class PopupDismissClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        HistoryPopup.setWindowAlpha(1.0F); // reset window transparency
        HistoryPopup.popupWindow.dismiss(); // close popup
        HistoryPopup.isShowing = false;
    }
}
