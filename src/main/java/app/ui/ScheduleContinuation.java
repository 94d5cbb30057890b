/*
 * Resumes awaitScheduleDialog: stores the incoming result in its field, then re-enters that
 * function with null, null, false and itself.
 */
package app.ui;

import continuation.ContinuationImpl;
import coroutines.Continuation;
import app.ui.util.RecordingDialogsKt;

public final class ScheduleContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public ScheduleContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the sign bit, e.g. 1 becomes -2147483647.
        label |= Integer.MIN_VALUE;
        return RecordingDialogsKt.awaitScheduleDialog(null, null, false, this);
    }
}
