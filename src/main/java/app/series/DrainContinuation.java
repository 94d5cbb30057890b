/*
 * Resumption state for SeriesViewModel.fetchSeasonsByIds, keeping its collection, iterator and
 * time between suspensions.
 */
package app.series;

import java.util.Collection;
import java.util.Iterator;

public final class DrainContinuation extends u3.c_2 {
    public final SeriesViewModel owner;
    public Object value;
    public SeriesViewModel self;
    public Collection collection;
    public Iterator iterator;
    public long time;
    public int label;

    public DrainContinuation(SeriesViewModel owner, u3.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // OR-ing in Integer.MIN_VALUE flags a resume; label 2 becomes 0x80000002, which is
        // negative as an int.
        this.label |= Integer.MIN_VALUE;
        return SeriesViewModel.fetchSeasonsByIds(this.owner, null, this);
    }
}
