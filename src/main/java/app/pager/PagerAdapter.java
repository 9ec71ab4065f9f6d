/*
 * Abstract page source that leaves count, titles, view matching, state saving and update callbacks
 * to subclasses, with fixed defaults for item position and page width.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public PagerAdapter() {
        new DataSetObservable();
    }

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract void setPrimaryItem(ViewGroup container, int position, Object object);

    public abstract void finishUpdate(ViewGroup container);

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract void restoreState(Parcelable state, ClassLoader loader);

    public abstract Parcelable saveState();

    public abstract void startUpdate(ViewGroup container);

    public abstract CharSequence getPageTitle(int position);

    /**
     * Returns -1 for every item unless overridden.
     */
    public int getItemPosition() {
        return -1;
    }

    // The observer is not kept.
    public void registerDataSetObserver(DataSetObserver observer) {
        synchronized (this) {
            return;
        }
    }

    /**
     * Constant 1.0f for every page unless a subclass overrides it.
     */
    public float getPageWidth() {
        return 1.0f;
    }
}
