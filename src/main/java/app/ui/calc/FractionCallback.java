package app.ui.calc;

import com.zalridor.practice.supercalculatorjava.sql.bean.FractionData;

/**
 * What the fraction calculator hears from its history popup.
 */
public interface FractionCallback {
    /**
     * The chosen history record and its position in the list.
     */
    void onItemPicked(FractionData record, int index);

    void onHistoryCleared();

    void onPopupClosed();
}
