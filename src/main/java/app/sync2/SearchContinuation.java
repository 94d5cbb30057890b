/*
 * Resume frame for CustomGroupRepository.createCustomGroup, with fields for a query string, a
 * DatabaseHolder and a repository beside the label and last result; invokeSuspend writes only
 * result and label.
 */
package app.sync2;

import app.data.query.DatabaseHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchContinuation extends ContinuationImpl {
    public CustomGroupRepository spillRepo;
    public int label;
    public String query;
    public DatabaseHolder spillHolder;
    public final CustomGroupRepository repository;
    public Object result;

    public SearchContinuation(CustomGroupRepository customGroupRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.repository = customGroupRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flagging label with the sign bit tells createCustomGroup it is resuming this frame.
        this.label |= Integer.MIN_VALUE;
        return this.repository.createCustomGroup(null, this);
    }
}
