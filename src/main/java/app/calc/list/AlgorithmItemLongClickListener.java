/*
 * On a long press, passes the row's holder to the adapter's OnStartDragListener so that a drag can
 * begin.
 */
package app.calc.list;

import android.view.View;

import formula.model.AlgorithmItem;

public class AlgorithmItemLongClickListener implements View.OnLongClickListener {
    public final AlgorithmAdapter adapter;
    public final AlgorithmItem item;
    public final AlgorithmAdapter.AlgorithmViewHolder holder;

    public AlgorithmItemLongClickListener(AlgorithmAdapter adapter, AlgorithmItem item, AlgorithmAdapter.AlgorithmViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // only key items (type 227) can be dragged
        if(item.type == 227){
            adapter.callback.startDrag(holder);
        }
        // Returns true for every item, so the long press is consumed even when no drag starts.
        return true;
    }
}
