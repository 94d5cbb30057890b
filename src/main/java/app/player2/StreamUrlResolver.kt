/*
 * Gets a URL from urlSource and returns null at once if there is none. Otherwise it stores in
 * resolved the URL built from the first server whose serverId equals timeoutMs, or null when the
 * session is closed, then returns the source URL unchanged.
 */
package app.player2

import app.stream.buildStreamUrl
import kotlin.jvm.internal.Ref

class StreamUrlResolver(
    private val urlSource: suspend () -> String?,
    private val resolved: Ref.ObjectRef<Any?>,
    private val cache: PlayerSession,
    private val timeoutMs: Long,
) : suspend () -> String? {

    override suspend fun invoke(): String? {
        val url = urlSource() ?: return null
        // Any failure while resolving leaves the result empty
        resolved.element = runCatching {
            if (cache.isClosed()) {
                null
            } else {
                // With no matching server, null is passed to buildStreamUrl as the server.
                val server = cache.repository.get().servers().firstOrNull { it.serverId == timeoutMs }
                buildStreamUrl(server, url)
            }
        }.getOrNull()
        return url
    }
}
