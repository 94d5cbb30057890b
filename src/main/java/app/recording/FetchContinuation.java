/*
 * Continuation frame for RecordingScheduler.recordToFile that holds an EngineStream, a string,
 * untyped objects and three longs between suspensions. invokeSuspend stores the result, sets the
 * sign bit of label and calls recordToFile again with zero or null arguments and this frame.
 */
package app.recording;

import app.player2.EngineStream;
import app.result.ResultBox;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public RecordingScheduler L$0;
    public Object L$1;
    public Object L$2;
    public Object L$3;
    public Object L$4;
    public String L$5;
    public EngineStream L$6;
    public long J$0;
    public long J$1;
    public long J$2;
    public Object result;
    public int label;
    public final RecordingScheduler this$0;

    public FetchContinuation(RecordingScheduler recordingScheduler, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = recordingScheduler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object recordToFile = this.this$0.recordToFile(0L, null, null, null, null, null, null, 0L, this);
        // Only a non-suspended value is wrapped in a ResultBox; the suspended marker passes
        // through as is.
        return recordToFile == CoroutineSingletons.COROUTINE_SUSPENDED ? recordToFile : new ResultBox(recordToFile);
    }
}
