package repository

import app.sync2.ChannelGroupState
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.util.concurrent.ConcurrentHashMap

/**
 * Which of a playlist's provider addresses is in use. The playlist sync registers each playlist's
 * addresses under its name, and moves on to the next one when an address does not answer; the base
 * client's [ParamInterceptor] sends each request to the selected address of its group.
 */
class HostRotation {
    val entries = ConcurrentHashMap<String, ChannelGroupState>()

    /** The addresses of [name] (authorities such as `host:8080`); a new list starts again at its first address. */
    fun registerGroup(name: String, hosts: Collection<String>) {
        val key = normalizeUrl(name) ?: name
        val values = hosts.mapNotNull(::normalizeUrl)
        if (entries[key]?.values != values) entries[key] = ChannelGroupState(values)
    }

    /** Moves [name] to its next address, back to the first after the last. */
    fun advance(name: String) {
        val state = entries[normalizeUrl(name) ?: name] ?: return
        if (state.values.isNotEmpty()) state.cursor = (state.cursor + 1) % state.values.size
    }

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
        if (state.values.isNotEmpty()) state.cursor = (state.cursor + 1) % state.values.size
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

        @JvmStatic
        fun authorityOf(url: HttpUrl): String {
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
