/*
 * Suspension record for ContentDetailViewModel.loadStreamUrl. Each resume saves the incoming value
 * in input and sets the sign bit of stateBits to mark a resumption. It then calls loadStreamUrl on
 * owner again with null and this object.
 */
package app.detail;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OwnerContinuation extends ContinuationImpl {
    public ContentDetailViewModel caller;
    public int stateBits;
    public final ContentDetailViewModel owner;
    public Object input;


    public OwnerContinuation(ContentDetailViewModel contentDetailViewModel, Continuation continuation) {
        super(continuation);
        this.owner = contentDetailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.loadStreamUrl(null, this);
    }
}
