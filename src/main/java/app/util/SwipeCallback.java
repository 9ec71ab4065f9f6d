/*
 * Lets result list rows be swiped left or right to remove them from ResultListAdapter, with no
 * dragging or reordering. A swiped row grows more transparent the further it moves and gets the
 * divider colour as background. clearView restores scale and background once the gesture ends.
 */
package app.util;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ffhbjccfp.R;

import app.calc.list.ResultListAdapter;

public class SwipeCallback extends ItemTouchHelper.Callback {
    public ResultListAdapter adapter = null;

    public SwipeCallback(ResultListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float all = 1.0f;
        // Alpha is 1 − (0.5 + |dX|) / width. On a 1000 px row, dX 0 gives 0.9995 and dX 500 gives
        // 0.4995.
        float fraction = 0.5f + Math.abs(dX);
        fraction = fraction / viewHolder.itemView.getWidth();
        all -= fraction;
        viewHolder.itemView.setAlpha(all);
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The background is set only when a gesture starts; at idle the viewHolder passed in is
        // null, so it is not touched.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundResource(R.color.divider);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setScaleX(1.0F);
        viewHolder.itemView.setScaleY(1.0F);
        viewHolder.itemView.setBackground(null);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags are 0 and swipe flags are START | END, so rows swipe both ways horizontally
        // and never drag.
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The row's current adapter position tells the adapter which item to remove.
        adapter.removeItem(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
