/*
 * Stores the state of a suspended SportsMatcher.matchTitleGroups call: two nested iterators, the
 * grouped map, the current group and title, pending and title lists, and start and end times, so
 * the nested loops can pick up where they paused.
 */
package app.sync2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CatalogSyncContinuation extends ContinuationImpl {
    public String currentGroup;
    public String currentTitle;
    public long endTime;
    public Iterator groupIterator;
    public LinkedHashMap groupedTitles;
    public Iterator titleIterator;
    public Object result;
    public int label;
    public final SportsMatcher repository;
    public SportsMatcher owner;
    public long startTime;
    public List pending;
    public List titles;

    public CatalogSyncContinuation(SportsMatcher repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label marks this re-entry as a resume of the saved state.
        this.label |= Integer.MIN_VALUE;
        return repository.matchTitleGroups(null, 0L, 0L, this);
    }
}
