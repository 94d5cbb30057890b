/*
 * Suspension state for fetchSeasonPages on the owning SeriesViewModel, holding its list, map, key
 * and index bounds.
 */
package app.series;

import java.util.List;
import java.util.Map;

public final class IndexContinuation extends u3.c_2 {
    public final SeriesViewModel owner;
    public SeriesViewModel self;
    public List list;
    public Map map;
    public String key;
    public int index;
    public int end;
    public int start;
    public int count;
    public Object result;
    public int label;

    public IndexContinuation(SeriesViewModel vm, u3.c_2 c) {
        super(c);
        this.owner = vm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags a resume; label 2 becomes 0x80000002, a negative int.
        this.label |= Integer.MIN_VALUE;
        return owner.fetchSeasonPages(0, null, this);
    }
}
