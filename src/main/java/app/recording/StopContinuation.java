/*
 * Continuation frame for RecordingManager.startFromTappedStream that keeps a RecordingEntity, a
 * string and a RecordingStream across suspensions. invokeSuspend stores the result, sets the sign
 * bit of label and calls startFromTappedStream with two nulls and this frame.
 */
package app.recording;

import com.brivetor.app.data.local.entity.RecordingEntity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StopContinuation extends ContinuationImpl {
    public RecordingManager L$0;
    public RecordingEntity L$1;
    public String L$2;
    public RecordingStream L$3;
    public Object result;
    public int label;
    public final RecordingManager this$0;

    public StopContinuation(RecordingManager recordingManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = recordingManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.startFromTappedStream(null, null, this);
    }
}
