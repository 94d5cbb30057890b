/*
 * Suspend task that, when invoked, only asks the diagnostics reporter to upload its logs.
 */
package app.sync2

import kotlinx.coroutines.CoroutineScope

internal class LicenceRecheck(
    private val reporter: DiagnosticsReporter,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
        this@LicenceRecheck.reporter.uploadLogs()
    }
}
