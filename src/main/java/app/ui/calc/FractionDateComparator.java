/*
 * Orders FractionData newest first by createTime: a larger time sorts earlier, and equal times or
 * a null on either side compare as equal.
 */
package app.ui.calc;

import com.zalridor.practice.supercalculatorjava.sql.bean.FractionData;

import java.util.Comparator;

public final class FractionDateComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Casts without checks, so an element of another type throws ClassCastException.
        FractionData fractionData1 = (FractionData) o1;
        FractionData fractionData2 = (FractionData) o2;
        if (fractionData1 == null || fractionData2 == null) {
            return 0;
        }
        return fractionData1.getCreateTime() > fractionData2.getCreateTime() ? -1 : fractionData1.getCreateTime() < fractionData2.getCreateTime() ? 1 : 0;
    }
}
