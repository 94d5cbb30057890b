/*
 * Resume frame for LibraryRepository.clearIfUnwatched, with fields for an entity, a repository and
 * a key beside the label and last result; only result and label are written here.
 */
package app.sync2;

import com.brivetor.app.data.local.entity.LibraryItemEntity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EntityContinuation extends ContinuationImpl {
    public LibraryItemEntity spillEntity;
    public LibraryRepository spillRepo;
    public String spillKey;
    public int label;
    public final LibraryRepository repository;
    public Object result;

    public EntityContinuation(LibraryRepository libraryRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.repository = libraryRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells clearIfUnwatched it is resuming this frame; the method is
        // then re-entered with it.
        this.label |= Integer.MIN_VALUE;
        return this.repository.clearIfUnwatched(null, this);
    }
}
