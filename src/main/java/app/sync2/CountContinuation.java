/*
 * Resume frame for LibraryRepository.addChannelFavorite, holding the repository to re-enter, the
 * label and the last result.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CountContinuation extends ContinuationImpl {
    public int label;
    public final LibraryRepository repository;
    public Object result;

    public CountContinuation(LibraryRepository libraryRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.repository = libraryRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flagging label with the sign bit lets addChannelFavorite recognise this frame as
        // resuming when the next line re-enters it.
        this.label |= Integer.MIN_VALUE;
        return this.repository.addChannelFavorite(0L, null, this);
    }
}
