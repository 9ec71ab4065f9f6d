package app.ui.calc;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager for the step list; the context argument is not used.
 */
public final class NoScrollLayoutManager extends LinearLayoutManager {
    public NoScrollLayoutManager(Context context, int i, boolean z) {
        super(i, z);
    }

    /**
     * Always returns false, so this list does not scroll.
     */
    @Override
    public boolean b() {
        return false;
    } // disables scrolling
}
