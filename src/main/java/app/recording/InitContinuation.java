/*
 * Continuation frame for RecordingScheduler.findActiveRecording. On resumption it records the
 * result, sets the sign bit of label and calls findActiveRecording again with this frame.
 */
package app.recording;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final RecordingScheduler this$0;

    public InitContinuation(RecordingScheduler recordingScheduler, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = recordingScheduler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.findActiveRecording(this);
    }
}
