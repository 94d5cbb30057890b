/*
 * Resume frame for LibraryRepository.getFavoriteChannelKeys, holding the repository it re-enters,
 * the label and the last result.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CacheContinuation extends ContinuationImpl {
    public int label;
    public final LibraryRepository repository;
    public Object result;

    public CacheContinuation(LibraryRepository libraryRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.repository = libraryRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label marks this as a resumption of this frame, not a new call, when
        // getFavoriteChannelKeys is re-entered.
        this.label |= Integer.MIN_VALUE;
        return this.repository.getFavoriteChannelKeys(this);
    }
}
