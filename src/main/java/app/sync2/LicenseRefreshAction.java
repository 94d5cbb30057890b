/*
 * Coroutine body that copies the owner's sessionDir value into its buildId field. create binds a
 * fresh copy to a new continuation, and invoke runs that copy at once and returns Unit.
 */
package app.sync2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LicenseRefreshAction extends SuspendLambda implements Function2 {
    public final DiagnosticsReporter owner;

    public LicenseRefreshAction(DiagnosticsReporter diagnosticsReporter, Continuation continuation) {
        super(2, continuation);
        this.owner = diagnosticsReporter;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LicenseRefreshAction(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LicenseRefreshAction licenseRefreshAction = (LicenseRefreshAction) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        licenseRefreshAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result is rethrown before buildId is touched.
        ResultKt.throwOnFailure(obj);
        DiagnosticsReporter diagnosticsReporter = this.owner;
        // The value must be a String or the cast throws; each run overwrites the previous buildId.
        diagnosticsReporter.buildId = (String) diagnosticsReporter.sessionDir.getValue();
        return kotlin.Unit.INSTANCE;
    }
}
