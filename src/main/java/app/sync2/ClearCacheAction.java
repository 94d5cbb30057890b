/*
 * Deletes the entries directly inside the owner's reportsDir, run as a coroutine body; invoke
 * builds a fresh copy through create, runs it at once and returns Unit.
 */
package app.sync2;

import java.io.File;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClearCacheAction extends SuspendLambda implements Function2 {
    public final DiagnosticsReporter owner;

    public ClearCacheAction(DiagnosticsReporter diagnosticsReporter, Continuation continuation) {
        super(2, continuation);
        this.owner = diagnosticsReporter;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearCacheAction(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearCacheAction clearCacheAction = (ClearCacheAction) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        clearCacheAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String str = DiagnosticsReporter.userAgent;
        // listFiles returns null when the path is not a directory or cannot be listed, and that
        // case deletes nothing.
        File[] files = ((File) this.owner.reportsDir.getValue()).listFiles();
        if (files != null) {
            for (File file : files) {
                // The boolean from delete is ignored; there is no recursion, and a non-empty
                // subdirectory stays because File.delete fails on it.
                file.delete();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
