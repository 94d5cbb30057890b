/*
 * Continuation frame for RecordingScheduler.findOrCreateVod that keeps several strings, a map, a
 * RecordingRequest and a long across suspensions. On resumption invokeSuspend stores the result,
 * sets the sign bit of label and re-enters findOrCreateVod with zero, null or false arguments and
 * this frame.
 */
package app.recording;

import app.result.ResultBox;

import java.util.Map;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExportContinuation extends ContinuationImpl {
    public RecordingScheduler L$0;
    public Object L$1;
    public String L$2;
    public String L$3;
    public String L$4;
    public String L$5;
    public Map L$6;
    public RecordingRequest L$7;
    public long J$0;
    public Object result;
    public int label;
    public final RecordingScheduler this$0;

    public ExportContinuation(RecordingScheduler recordingScheduler, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = recordingScheduler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object findOrCreateVod = this.this$0.findOrCreateVod(0L, null, null, null, null, null, null, false, this);
        // A suspended marker is returned unchanged; a completed value is wrapped in a ResultBox.
        return findOrCreateVod == CoroutineSingletons.COROUTINE_SUSPENDED ? findOrCreateVod : new ResultBox(findOrCreateVod);
    }
}
