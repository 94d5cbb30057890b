/*
 * Samples up to 40 logo URLs for a playlist, finds the most common host, opens HTTP connections to
 * three of its URLs and logs whether any answered.
 */
package app.sync2

/**
 * Probes a few logo URLs from the playlist's most common logo host and logs
 * whether that host answers.
 */
suspend fun EpgSyncManager.checkProviderLogos(playlistId: Long) {
    val sample = runCatching { channelDao.getRandomLogoUrls(playlistId, limit = 40) }.getOrDefault(emptyList())
    val byHost = sample.groupBy { EpgSyncManager.extractHost(it) }.maxByOrNull { it.value.size } ?: return
    // The top host must hold at least half the sample; with 40 URLs it needs 20.
    if (byHost.value.size * 2 < sample.size) return
    val probes = byHost.value.take(3)
    // Fewer than three URLs on that host means no probe and no log.
    if (probes.size < 3) return
    val anyLoads = probes.any { logoReachable(it) }
    if (anyLoads) {
        android.util.Log.i("EpgSync", "provider logos for playlist $playlistId load (${byHost.key})")
    } else {
        android.util.Log.w(
            "EpgSync",
            "provider logos for playlist $playlistId do not load (${EpgSyncManager.extractHost(probes.first())}) — the provider's logo server is not answering"
        )
    }
}

private fun logoReachable(url: String): Boolean {
    // A URL that cannot be opened as an HTTP connection counts as reachable.
    val connection = runCatching { java.net.URL(url).openConnection() as java.net.HttpURLConnection }.getOrNull()
        ?: return true
    return try {
        connection.connectTimeout = 6_000
        connection.readTimeout = 6_000
        connection.instanceFollowRedirects = true
        val code = connection.responseCode
        // Answers below 500 other than 404/410 count as reachable.
        code < 500 && code != 404 && code != 410
    } catch (e: java.io.IOException) {
        // Timeouts and connection failures count as unreachable.
        false
    } finally {
        connection.disconnect()
    }
}
