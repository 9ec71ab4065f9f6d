package app.ui.calc;

import android.view.View;

import com.zalridor.practice.supercalculatorjava.fragment.FractionFragment;

/**
 * Brings a new result of the fraction calculator into view.
 */
public final class FractionResultRunnable implements Runnable {
    public final FractionFragment fragment;

    public FractionResultRunnable(FractionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Scrolls to the right end of the line, where the newest result appears.
        fragment.horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
    }
}
