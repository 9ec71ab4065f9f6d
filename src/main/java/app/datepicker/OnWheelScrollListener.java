/*
 * Callback pair signalling when a wheel's scrolling starts and when it finishes.
 */
package app.datepicker;

import com.zalridor.practice.supercalculatorjava.datepicker.WheelView;

public interface OnWheelScrollListener {
    public void onScrollingStarted(WheelView wheel);
    public void onScrollingFinished(WheelView wheel);
}
