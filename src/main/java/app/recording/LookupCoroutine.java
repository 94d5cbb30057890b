/*
 * Two-argument suspend lambda that looks up an id in the scheduler's storage. create makes a fresh
 * copy bound to a new continuation, and invoke builds that copy and runs it with Unit.
 * invokeSuspend rethrows any failure it was resumed with, then returns storage.lookup for the
 * captured id without suspending.
 */
package app.recording;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LookupCoroutine extends SuspendLambda implements Function2 {
    public final RecordingScheduler this$0;
    public final String $id;

    public LookupCoroutine(RecordingScheduler recordingScheduler, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = recordingScheduler;
        this.$id = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LookupCoroutine(this.this$0, this.$id, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to CoroutineScope but not kept, since this lambda does not
        // use its scope.
        return ((LookupCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return this.this$0.storage.lookup(this.$id);
    }
}
