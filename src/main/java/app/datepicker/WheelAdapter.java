/*
 * Contract a wheel reads: item count, widest label length and the label at each index.
 */
package app.datepicker;

public interface WheelAdapter {
    public int getItemCount();

    public int getMaxTextLength();

    public String getItem(int index);
}
