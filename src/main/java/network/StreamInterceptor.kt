/*
 * Checks successful responses whose Content-Type is a page or JSON type. When
 * MapUtils.looksLikePage finds a page in the first 4096 bytes, it closes the response and throws
 * LicenceStatus.
 */
package network

import app.network.LicenceStatus
import app.util.MapUtils
import okhttp3.Interceptor
import okhttp3.Response

/** Fails a stream request that a provider answers with a web page instead of media. */
class StreamInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val type = response.header("Content-Type")
            ?.substringBefore(';')
            ?.trim()
            ?.lowercase()

        // A missing header leaves the type null, so that response is returned as it is, like any
        // failed one.
        if (!response.isSuccessful || type !in listOf("text/html", "application/xhtml+xml", "application/json", "text/json", "application/problem+json")) return response
        return try {
            // peekBody reads a copy of up to 4096 bytes, so a response passed on still has its
            // whole body.
            if (MapUtils.looksLikePage(type, response.peekBody(4096).string())) {
                throw LicenceStatus("Provider returned a web or data page instead of playable media")
            }
            response
        } catch (error: Exception) {
            // The caller never receives this response, so it is closed before any exception is
            // rethrown.
            response.close()
            throw error
        }
    }
}
