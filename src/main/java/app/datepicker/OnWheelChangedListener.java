/*
 * Callback a wheel change feeds, passing the wheel's old and new item indexes.
 */
package app.datepicker;

import com.zalridor.practice.supercalculatorjava.datepicker.WheelView;

public interface OnWheelChangedListener {
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
