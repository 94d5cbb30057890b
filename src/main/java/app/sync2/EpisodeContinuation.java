/*
 * Resume frame for LibraryRepository.addFavorite, with fields for an id, a repository, four
 * strings and an ItemType beside the label and last result; invokeSuspend writes only result and
 * label.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EpisodeContinuation extends ContinuationImpl {
    public long spillId;
    public LibraryRepository spillRepo;
    public String spillFirstText;
    public String spillSecondText;
    public String spillThirdText;
    public String spillFourthText;
    public ItemType spillType;
    public int label;
    public final LibraryRepository repository;
    public Object result;

    public EpisodeContinuation(LibraryRepository libraryRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.repository = libraryRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label marks this call as the resumption of this frame rather than a
        // fresh addFavorite call.
        this.label |= Integer.MIN_VALUE;
        return this.repository.addFavorite(0L, null, null, null, null, this);
    }
}
