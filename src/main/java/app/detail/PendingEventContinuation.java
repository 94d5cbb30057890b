/*
 * Suspension record for ContentDetailViewModel.enrichWithMetadata. Each resume saves the incoming
 * value in input and sets the sign bit of stateBits to mark a resumption. It then re-enters
 * enrichWithMetadata on owner with null and this object. event, item and pendingJob are not
 * assigned in this class.
 */
package app.detail;

import app.sync2.TmdbEnrichment;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PendingEventContinuation extends ContinuationImpl {
    public Object event;
    public VodItem item;
    public final ContentDetailViewModel owner;
    public TmdbEnrichment pendingJob;
    public int stateBits;
    public Object input;


    public PendingEventContinuation(ContentDetailViewModel contentDetailViewModel, Continuation continuation) {
        super(continuation);
        this.owner = contentDetailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.enrichWithMetadata(null, this);
    }
}
