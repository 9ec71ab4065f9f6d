package app.listener;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalridor.practice.supercalculatorjava.activity.AlgorithmSortActivity;

/**
 * Sets grid span sizes for AlgorithmSortActivity's list. The type of each item in layoutItems
 * picks its width.
 */
public class SpanSizeLookupImpl extends GridLayoutManager.SpanSizeLookup {
    public final AlgorithmSortActivity activity;
    
    public SpanSizeLookupImpl(AlgorithmSortActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public int getSpanSize(int position) {
        // Items of type 226 take five spans, all others one.
        int type = activity.layoutItems.get(position).type;
        return type == 226 ? 5 : 1;
    }
}
