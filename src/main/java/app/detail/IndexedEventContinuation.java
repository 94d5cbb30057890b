/*
 * Suspension record for ContentDetailViewModel.resolveCoverUrl. Each resume stores the incoming
 * value in input and sets the sign bit of stateBits, marking a resumption. It then calls
 * resolveCoverUrl on owner again with null and this object.
 */
package app.detail;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IndexedEventContinuation extends ContinuationImpl {
    public ContentDetailViewModel caller;
    public VodItem event;
    public final ContentDetailViewModel owner;
    public int stateBits;
    public Object input;


    public IndexedEventContinuation(ContentDetailViewModel contentDetailViewModel, Continuation continuation) {
        super(continuation);
        this.owner = contentDetailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.resolveCoverUrl(null, this);
    }
}
