/*
 * Sorts Map.Entry objects by their keys in natural String order; a non-entry argument or a
 * non-String key throws ClassCastException.
 */
package app.util;

import java.util.Comparator;
import java.util.Map;

public final class KeyComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        Map.Entry firstEntry = (Map.Entry) first;
        Map.Entry secondEntry = (Map.Entry) second;
        return ((String) firstEntry.getKey()).compareTo((String) secondEntry.getKey());
    }
}
