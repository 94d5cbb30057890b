/*
 * Continuation frame for the static RecordingService.writeRecording, holding the service, a
 * RecordingEntity, a BufferedOutputStream, a flag and a long while suspended. invokeSuspend stores
 * the result, sets the sign bit of label and calls writeRecording with the owning service, null
 * and this frame.
 */
package app.recording;

import com.brivetor.app.data.local.entity.RecordingEntity;
import com.brivetor.app.data.recording.RecordingService;

import java.io.BufferedOutputStream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RecordingServiceContinuation extends ContinuationImpl {
    public RecordingService L$0;
    public RecordingEntity L$1;
    public Object L$2;
    public Object L$3;
    public BufferedOutputStream L$4;
    public boolean Z$0;
    public long J$0;
    public Object result;
    public int label;
    public final RecordingService this$0;

    public RecordingServiceContinuation(RecordingService recordingService, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = recordingService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return RecordingService.writeRecording(this.this$0, null, this);
    }
}
