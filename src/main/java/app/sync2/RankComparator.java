/*
 * Comparator whose compare takes each object's key through keySelector, looks the key up in the
 * ranks map, and passes both ranks to Y4.a_2.k. A key that is missing from the map gets the size
 * of the order list as its rank.
 */
package app.sync2;

import app.core.ValueMapper;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public final class RankComparator implements Comparator {
    public final HashMap ranks;
    public final ValueMapper keySelector;
    public final Object order;

    /**
     * order is stored as an Object and cast back to List each time it is used.
     */
    public RankComparator(HashMap map, ValueMapper valueMapper, List list) {
        this.ranks = map;
        this.keySelector = valueMapper;
        this.order = list;
    }

    // Keys without a rank sort after all ranked ones.
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        ValueMapper keySelector = this.keySelector;
        Object objInvoke = keySelector.invoke(obj);
        HashMap map = this.ranks;
        Integer rank = (Integer) map.get(objInvoke);
        Object order = this.order;
        // With order holding 3 entries and ranks {a=0, b=1}, the key c has no entry and so gets
        // rank 3.
        Integer firstRank = rank != null ? rank.intValue() : ((List) order).size();
        Integer secondRank = (Integer) map.get(keySelector.invoke(obj2));
        return Y4.a_2.k(firstRank, secondRank != null ? secondRank.intValue() : ((List) order).size());
    }
}
