/*
 * Supplies one of two values to a DiagnosticsReporter, picked by kind: kind 0 gives the
 * diagnostics directory under the app's files dir, and any other kind gives a String from a4.h_2.v
 * or "unavailable".
 */
package app.sync2;

import java.io.File;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

public final class DiagnosticsDirProvider implements Function0 {
    public final int kind;
    public final DiagnosticsReporter owner;

    public DiagnosticsDirProvider(DiagnosticsReporter diagnosticsReporter, int kind) {
        this.kind = kind;
        this.owner = diagnosticsReporter;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                File file = new File(this.owner.context.getFilesDir(), "diagnostics");
                // The mkdirs result is ignored, so the File is returned even if the directory
                // could not be created.
                file.mkdirs();
                return file;
            default:
                // Value derived from the installed APK file, or "unavailable" when that fails.
                DiagnosticsReporter diagnosticsReporter = this.owner;
                Object runCatching;
                try {
                    runCatching = a4.h_2.v(new File(diagnosticsReporter.context.getApplicationInfo().sourceDir));
                } catch (Throwable error) {
                    runCatching = ResultKt.createFailure(error);
                }
                return runCatching instanceof Result.Failure ? "unavailable" : (String) runCatching;
        }
    }
}
