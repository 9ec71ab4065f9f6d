/*
 * Consumes a click and does nothing with it; the adapter passed in is not kept.
 */
package app.calc.list;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(HistoryAdapter2 adapter) {
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }
}
