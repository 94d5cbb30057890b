/*
 * Posts the payload, serialized to JSON by the reporter's adapter, to the notifications URL
 * through the reporter's HTTP client, blocking until it responds. It returns true only for a 2xx
 * response and false on any failure, serialization included.
 */
package app.sync2

import app.payload.ApiPayload
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

private class JsonPostCall(
    private val api: DiagnosticsReporter,
    private val request: ApiPayload,
) {
    fun execute(): Boolean {
        return runCatching {
            val httpRequest = Request.Builder()
                .url(DiagnosticsReporter.notificationsUrl)
                .post(
                    api.payloadAdapter
                        .toJson(request)
                        .toRequestBody(DiagnosticsReporter.jsonMediaType)
                )
                .build()
            api.httpClient.newCall(httpRequest).execute().use { response ->
                response.isSuccessful
            }
        }.getOrDefault(false)
    }
}
