/*
 * Resume frame for LibraryRepository.pullRemoteLibrary, with fields for a collection, an iterator
 * over it, the current LibraryItemDto and a repository beside the label and last result; this
 * class writes only result and label.
 */
package app.sync2;

import com.brivetor.app.data.remote.dto.LibraryItemDto;

import java.util.Collection;
import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LibraryItemContinuation extends ContinuationImpl {
    public Collection spillItems;
    public Iterator spillIterator;
    public LibraryItemDto spillItem;
    public LibraryRepository spillRepo;
    public int label;
    public final LibraryRepository repository;
    public Object result;

    public LibraryItemContinuation(LibraryRepository libraryRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.repository = libraryRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label marks this call as the resumption of this frame when
        // pullRemoteLibrary is re-entered.
        this.label |= Integer.MIN_VALUE;
        return this.repository.pullRemoteLibrary(this);
    }
}
