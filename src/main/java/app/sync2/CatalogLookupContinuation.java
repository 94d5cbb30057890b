/*
 * Keeps the locals of a suspended WatchProgressSyncRepository.refreshContinueTitles call,
 * including the iterator position, so that call can go on after each suspension.
 */
package app.sync2;

import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CatalogLookupContinuation extends ContinuationImpl {
    public String title;
    public String language;
    public Integer year;
    public String originalTitle;
    public String query;
    /**
     * Kept mid-loop, so a resumed call continues from the next element instead of restarting the
     * loop.
     */
    public Iterator iterator;
    public Object result;
    public int label;
    public final WatchProgressSyncRepository repository;
    public WatchProgressSyncRepository owner;

    public CatalogLookupContinuation(WatchProgressSyncRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of label signals a resume rather than a new call.
        this.label |= Integer.MIN_VALUE;
        return repository.refreshContinueTitles(null, null, null, null, null, this);
    }
}
