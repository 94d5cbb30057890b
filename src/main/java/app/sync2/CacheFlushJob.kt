/*
 * Uploads each cached report file as a JSON POST to the address held in
 * DiagnosticsReporter.LOG_TAG, and deletes a file only after its request returns a success status.
 */
package app.sync2

import kotlinx.coroutines.CoroutineScope
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class CacheFlushJob(
    private val cacheHolder: DiagnosticsReporter,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val files = cacheHolder.reportsDir.value.listFiles().orEmpty()
        for (file in files) {
            // Any thrown error, such as a failed read or network call, counts as failure, so the
            // file stays for a later run.
            val ok = runCatching {
                val request = Request.Builder()
                    .url(DiagnosticsReporter.LOG_TAG)
                    .post(file.readText().toRequestBody(DiagnosticsReporter.jsonMediaType))
                    .build()
                cacheHolder.httpClient.newCall(request).execute().use { it.isSuccessful }
            }.getOrDefault(false)
            if (ok) {
                file.delete()
            }
        }
    }
}
