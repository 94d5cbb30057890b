/*
 * Keeps the state of a suspended RecordingDialogsKt.invokeCallbacks call: two a_2 callbacks, a k_2
 * handler, a step index, a phase, the last result and label bits. When resumed, it calls
 * invokeCallbacks again with itself.
 */
package app.ui;

import C3.a_2;
import C3.k_2;
import app.ui.util.RecordingDialogsKt;
import s3.d_2;
import u3.c_2;

public final class StateMachineContinuation extends c_2 {
    public a_2 firstCallback;
    public a_2 secondCallback;
    public k_2 resultHandler;
    public int stepIndex;
    public int phase;
    public Object result;
    public int labelBits;

    public StateMachineContinuation(d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        // Passes null for the three leading arguments, so this object is the only state handed
        // over on resume.
        return RecordingDialogsKt.invokeCallbacks(null, null, null, this);
    }
}
