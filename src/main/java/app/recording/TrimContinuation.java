/*
 * Continuation frame for RecordingScheduler.scheduleNextShowing that holds the scheduler and a
 * long while suspended. invokeSuspend stores the result, sets the sign bit of label and calls
 * scheduleNextShowing with null and this frame.
 */
package app.recording;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TrimContinuation extends ContinuationImpl {
    public RecordingScheduler L$0;
    public long J$0;
    public Object result;
    public int label;
    public final RecordingScheduler this$0;

    public TrimContinuation(RecordingScheduler recordingScheduler, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = recordingScheduler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.scheduleNextShowing(null, this);
    }
}
