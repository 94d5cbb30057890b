/*
 * Continuation frame for RecordingScheduler.recordFromPicture that keeps a RecordingEntity, an
 * object and a long across suspensions. On resumption it stores the result, sets the sign bit of
 * label and re-enters recordFromPicture with zero or null arguments and this frame.
 */
package app.recording;

import app.result.ResultBox;
import com.brivetor.app.data.local.entity.RecordingEntity;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RecordingSaveContinuation extends ContinuationImpl {
    public RecordingScheduler L$0;
    public Object L$1;
    public RecordingEntity L$2;
    public long J$0;
    public Object result;
    public int label;
    public final RecordingScheduler this$0;

    public RecordingSaveContinuation(RecordingScheduler recordingScheduler, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = recordingScheduler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object recordFromPicture = this.this$0.recordFromPicture(0L, null, null, null, null, null, 0L, this);
        // The suspended marker is passed on unchanged; any other result is boxed in a ResultBox.
        return recordFromPicture == CoroutineSingletons.COROUTINE_SUSPENDED ? recordFromPicture : new ResultBox(recordFromPicture);
    }
}
