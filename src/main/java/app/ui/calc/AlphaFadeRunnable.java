/*
 * Dims the history window by lowering the shared HistoryPopup.alpha by 0.05 about every 4 ms and
 * posting each value to HistoryPopup.handler to apply, until alpha is 0.4 or below.
 */
package app.ui.calc;

import android.os.Message;

public final class AlphaFadeRunnable implements Runnable {
    @Override
    public void run() {
        while (HistoryPopup.alpha > 0.4F) {
            try {
                Thread.sleep(4L); // wait before next step
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Message message = HistoryPopup.handler.obtainMessage();
            message.what = 1;
            HistoryPopup.alpha -= 0.05F; // dim the window one step
            message.obj = HistoryPopup.alpha;
            HistoryPopup.handler.sendMessage(message);
        }
    }
}
