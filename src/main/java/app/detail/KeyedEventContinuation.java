/*
 * Suspension record for ContentDetailViewModel.loadImdbDetails. Each resume saves the incoming
 * value in result and sets the sign bit of stateBits to mark a resumption. It then re-enters
 * loadImdbDetails on owner with null and this object. caller, event and key are not assigned in
 * this class.
 */
package app.detail;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class KeyedEventContinuation extends ContinuationImpl {
    public ContentDetailViewModel caller;
    public VodItem event;
    public final ContentDetailViewModel owner;
    public Object result;
    public String key;
    public int stateBits;


    public KeyedEventContinuation(ContentDetailViewModel contentDetailViewModel, Continuation continuation) {
        super(continuation);
        this.owner = contentDetailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.loadImdbDetails(null, this);
    }
}
