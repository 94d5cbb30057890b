/*
 * Resume frame for the static TraktRepository.fetchAllPages, with fields for a name, a Function2
 * block, a list, an index and a count beside the label and last result; only result and label are
 * written here.
 */
package app.sync2;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public final class ResolveContinuation extends ContinuationImpl {
    public String spillName;
    public Function2 spillBlock;
    public ArrayList spillList;
    public int spillIndex;
    public int spillCount;
    public int label;
    public final TraktRepository repository;
    public Object result;

    public ResolveContinuation(TraktRepository traktRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.repository = traktRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call as the resumption of this frame when fetchAllPages
        // is re-entered.
        this.label |= Integer.MIN_VALUE;
        return TraktRepository.fetchAllPages(this.repository, null, null, this);
    }
}
