/*
 * Resume frame for the static LibraryRepository.pushUnsyncedItems, keeping the repository to pass
 * back in along with fields for a list and a repository, plus the label and last result.
 */
package app.sync2;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NextPageContinuation extends ContinuationImpl {
    public List spillList;
    public LibraryRepository spillRepo;
    public int label;
    public final LibraryRepository repository;
    public Object result;

    public NextPageContinuation(LibraryRepository libraryRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.repository = libraryRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label marks a resumption, so pushUnsyncedItems reuses this frame when it
        // is called again.
        this.label |= Integer.MIN_VALUE;
        return LibraryRepository.pushUnsyncedItems(this.repository, this);
    }
}
