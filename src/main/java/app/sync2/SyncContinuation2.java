/*
 * Saved state of LibraryRepository.upsertItem. Its fields keep the item, its text fields, id,
 * flags and counters across suspensions, and the method is re-entered on resume.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation2 extends ContinuationImpl {
    public LibraryRepository repository;
    public Object item;
    public String itemType;
    public String title;
    public String posterUrl;
    public String streamUrl;
    public long itemId;
    public boolean favorite;
    public boolean watched;
    public int count;
    public int index;
    public Object result;
    public int label;
    public final LibraryRepository owner;

    public SyncContinuation2(LibraryRepository libraryRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = libraryRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resumption; the lower bits keep the resume point.
        this.label |= Integer.MIN_VALUE;
        // The zero, nulls and false values are placeholders, because the item and flags come back
        // from this object's fields.
        return this.owner.upsertItem(0L, null, null, null, null, false, false, this);
    }
}
