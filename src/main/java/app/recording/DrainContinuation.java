/*
 * Continuation frame for RecordingScheduler2.clearExpired. On resumption it stores the result,
 * sets the sign bit of label and calls clearExpired again with this frame.
 */
package app.recording;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DrainContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final RecordingScheduler2 this$0;

    public DrainContinuation(RecordingScheduler2 recordingScheduler2, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = recordingScheduler2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.clearExpired(this);
    }
}
