/*
 * Continuation frame for RecordingScheduler2.scheduleNext that keeps the scheduler and an
 * AlarmManager in fields across a suspension. On resumption invokeSuspend stores the result, sets
 * the sign bit of label and calls scheduleNext again with this frame.
 */
package app.recording;

import android.app.AlarmManager;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AlarmScheduleContinuation extends ContinuationImpl {
    public RecordingScheduler2 L$0;
    public AlarmManager L$1;
    public Object result;
    public int label;
    public final RecordingScheduler2 this$0;

    public AlarmScheduleContinuation(RecordingScheduler2 recordingScheduler2, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = recordingScheduler2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.scheduleNext(this);
    }
}
