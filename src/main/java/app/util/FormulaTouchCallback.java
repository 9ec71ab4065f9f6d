/*
 * Lets a RecyclerView reorder only the items of view type 227 by dragging, and reports each step
 * of a drag to a listener.
 */
package app.util;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags the keys of the key-order editor (view type 227) to other places; titles stay put and
 * nothing is swiped.
 */
public class FormulaTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Receives every move and has to apply it to the adapter's data.
     */
    public final FormulaActionListener listener;

    public FormulaTouchCallback(FormulaActionListener listener) {
        this.listener = listener;
    }

    public interface FormulaActionListener {
        void moveItem(int from, int to);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Type 227 can be dragged in all four directions; any other type gets no drag flags at
        // all.
        int drag = viewHolder.getItemViewType() == 227
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        // Zero swipe flags turn swiping off.
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Called for each slot passed during a drag, with the adapter positions at that moment;
        // returning true reports the move as done.
        listener.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press starts nothing, so a drag has to begin through ItemTouchHelper.startDrag.
        return false;
    }
}
