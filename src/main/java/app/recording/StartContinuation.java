/*
 * Continuation frame for RecordingScheduler.activeRecordingCount that holds a SyncLock and an
 * object while suspended. On resumption it stores the result, sets the sign bit of label and calls
 * activeRecordingCount again with this frame.
 */
package app.recording;

import app.sync.SyncLock;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartContinuation extends ContinuationImpl {
    public Object L$0;
    public SyncLock L$1;
    public Object result;
    public int label;
    public final RecordingScheduler this$0;

    public StartContinuation(RecordingScheduler recordingScheduler, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = recordingScheduler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.activeRecordingCount(this);
    }
}
