/*
 * Continuation frame for RecordingScheduler.scheduleRecording, keeping strings, a map, three longs
 * and a flag across suspensions. On resumption invokeSuspend stores the result, sets the sign bit
 * of label and calls scheduleRecording again. It passes zero, null or false for every parameter
 * and this frame last.
 */
package app.recording;

import app.result.ResultBox;

import java.util.Map;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateContinuation extends ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public String L$2;
    public String L$3;
    public String L$4;
    public String L$5;
    public String L$6;
    public Map L$7;
    public String L$8;
    public long J$0;
    public long J$1;
    public long J$2;
    public boolean Z$0;
    public Object result;
    public int label;
    public final RecordingScheduler this$0;

    public UpdateContinuation(RecordingScheduler recordingScheduler, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = recordingScheduler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object scheduleRecording = this.this$0.scheduleRecording(0L, null, null, null, null, null, null, 0L, 0L, null, null, false, false, this);
        // A suspended marker is returned as is; a finished value is wrapped in a ResultBox.
        return scheduleRecording == CoroutineSingletons.COROUTINE_SUSPENDED ? scheduleRecording : new ResultBox(scheduleRecording);
    }
}
