package app.ui.calc;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager for the step list.
 */
public final class NoScrollLayoutManager extends LinearLayoutManager {
    public NoScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Always returns false, so this list does not scroll.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    } // disables scrolling
}
