/*
 * Continuation frame for RecordingScheduler.scheduleLiveRecording that holds its working values
 * across suspensions: strings, a map, a RecordingRequest and two longs. On resumption
 * invokeSuspend stores the result, sets the sign bit of label and calls scheduleLiveRecording
 * again. It passes zero, null or false for every parameter and this frame last.
 */
package app.recording;

import app.result.ResultBox;

import java.util.Map;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigSaveContinuation extends ContinuationImpl {
    public RecordingScheduler L$0;
    public Object L$1;
    public String L$2;
    public String L$3;
    public String L$4;
    public String L$5;
    public String L$6;
    public Map L$7;
    public RecordingRequest L$8;
    public long J$0;
    public long J$1;
    public Object result;
    public int label;
    public final RecordingScheduler this$0;

    public ConfigSaveContinuation(RecordingScheduler recordingScheduler, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = recordingScheduler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object scheduleLiveRecording = this.this$0.scheduleLiveRecording(0L, null, null, null, null, null, null, null, 0L, false, this);
        // A suspended marker is passed straight up unchanged; any other value is wrapped in a
        // ResultBox before being returned.
        return scheduleLiveRecording == CoroutineSingletons.COROUTINE_SUSPENDED ? scheduleLiveRecording : new ResultBox(scheduleLiveRecording);
    }
}
