/*
 * Saved locals for a suspended enrichSeasons call on the owning SeriesViewModel: a count, a
 * Series, source and target collections, an iterator, the current item and its group.
 */
package app.series;

import java.util.Collection;
import java.util.Iterator;

import app.catalog.Series;

public final class SyncBatchContinuation extends u3.c_2 {
    public final SeriesViewModel owner;
    public Integer count;
    public Series value;
    public SeriesViewModel self;
    public Object result;
    public Collection collection;
    public Collection target;
    public Iterator iterator;
    public Object item;
    public SeasonGroup group;
    public int label;

    public SyncBatchContinuation(SeriesViewModel owner, u3.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit flags the call below as a resume; label 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.owner.enrichSeasons(null, null, null, this);
    }
}
