package app.sync2

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.util.concurrent.ConcurrentHashMap

internal class EndpointRegistry {
    val entries = ConcurrentHashMap<String, ChannelGroupState>()

    fun rotateEndpoint(url: String) {
        val current = url.toHttpUrlOrNull() ?: return
        val currentAuthority = authorityOf(current)
        // Lookup is first by group key, then by membership in a group's values. An unknown
        // authority is a no-op.
        var state = entries[currentAuthority]

        if (state == null) {
            state = entries.values.firstOrNull { group ->
                group.values.any { endpoint -> endpoint == currentAuthority }
            } ?: return
        }

        // The cursor wraps: with 3 values, cursor 2 becomes 0.
        state.cursor = (state.cursor + 1) % state.values.size
    }

    companion object {
        fun normalizeUrl(url: String): String? {
            // A URL that parses returns its authority at once.
            url.toHttpUrlOrNull()?.let(::authorityOf)?.let { return it }

            val host = url.trim().takeIf { it.isNotBlank() } ?: return null
            return "http://${host.removePrefix("http://").removePrefix("https://")}"
                .toHttpUrlOrNull()
                ?.let(::authorityOf)
        }

        private fun authorityOf(url: HttpUrl): String {
            val port = url.port
            val defaultPort = when (url.scheme) {
                "https" -> 443
                "http" -> 80
                else -> -1
            }

            return if (port == defaultPort) {
                url.host
            } else {
                buildString {
                    append(url.host)
                    append(':')
                    append(port)
                }
            }
        }
    }
}
