/*
 * Resume frame for the static RecordClient.sync, keeping the client to pass back in along with
 * fields for a b5.c_2 and a client, plus the label and last result.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
    public b5.c_2 spillMutex;
    public RecordClient spillClient;
    public int label;
    public final RecordClient client;
    public Object result;

    public RefreshContinuation(RecordClient recordClient, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.client = recordClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label tells sync it is resuming this frame rather than being called
        // fresh.
        this.label |= Integer.MIN_VALUE;
        return RecordClient.sync(this.client, this);
    }
}
