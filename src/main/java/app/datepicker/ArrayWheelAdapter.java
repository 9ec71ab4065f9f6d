/*
 * Wheel adapter over an array; each item's text is its toString(), and an index outside
 * 0..length-1 yields null instead of throwing.
 */
package app.datepicker;

public class ArrayWheelAdapter<T> implements WheelAdapter
{
    public T[] items;

    public int currentIndex = -1;

    public ArrayWheelAdapter(T[] items)
    {
        this.items = items;
    }

    @Override
    public String getItem(int index)
    {
        if (index >= 0 && index < items.length)
        {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemCount()
    {
        return items.length;
    }

    @Override
    public int getMaxTextLength()
    {
        return currentIndex;
    }
}
