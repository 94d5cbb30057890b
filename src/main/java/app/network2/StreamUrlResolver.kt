/*
 * Turns a channel stream URL whose reference carries a nested http or https address into the
 * receiver's actual playback URL; any other URL is returned unchanged.
 */
package app.network2

import app.catalog.Enigma2Playlist
import app.guide.Enigma2Helpers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal class StreamUrlResolver(
  private val config: Enigma2Playlist,
  private val url: String,
  private val client: Enigma2Client,
) {
  suspend fun resolve(): String {
    val baseUrl = Enigma2Helpers.normalizeAddress(config.serverUrl)
    val parsed = url.toHttpUrlOrNull() ?: return url
    // Only URLs on the receiver's host and stream port, as ChannelLoader builds them, are
    // considered.
    if (parsed.host != baseUrl.host || parsed.port != config.streamPort) return url
    val reference = parsed.pathSegments.lastOrNull().orEmpty()
    // With limit 11 the eleventh field keeps any further colons, so a nested URL in it stays
    // whole.
    val nestedUrl = Enigma2Helpers.decodeReference(reference.split(':', limit = 11).getOrNull(10).orEmpty())
    if (
      !nestedUrl.startsWith("http://", ignoreCase = true) &&
      !nestedUrl.startsWith("https://", ignoreCase = true)
    ) {
      return url
    }

    val wrapperUrl = baseUrl.newBuilder()
      .addPathSegments("web/stream.m3u")
      .addQueryParameter("ref", reference)
      .build()
    val playlist = client.fetchText(wrapperUrl, 65_536)
      .removePrefix("\uFEFF")
    val lines = playlist.lineSequence().map(String::trim).filter(String::isNotEmpty).toList()
    require(lines.firstOrNull() == "#EXTM3U") {
      "Receiver did not return a streaming playlist."
    }
    // Comment lines are dropped, and exactly one address must remain.
    val entries = lines.filterNot { it.startsWith('#') }
    require(entries.size == 1) { "Receiver did not return one playable stream." }
    val streamUrl = entries.single().toHttpUrlOrNull()
      ?: error("Receiver returned an unsupported stream address.")
    require(streamUrl.username.isEmpty() && streamUrl.password.isEmpty()) {
      "Authenticated receiver streaming is not supported yet."
    }
    val streamHost = streamUrl.host
    val playbackUrl = if (
      streamHost == "localhost" ||
      streamHost == "::1" ||
      streamHost.startsWith("127.")
    ) {
      streamUrl.newBuilder().host(baseUrl.host).build()
    } else {
      streamUrl
    }
    return playbackUrl.toString()
  }
}
