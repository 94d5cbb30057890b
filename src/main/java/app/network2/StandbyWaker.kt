/*
 * Puts the receiver into standby and waits until its power state confirms it, doing nothing if it
 * is already in standby.
 */
package app.network2

import app.catalog.Enigma2Playlist
import app.guide.Enigma2Helpers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class StandbyWaker(
  private val config: Enigma2Playlist,
  private val client: Enigma2Client,
) {
  suspend fun enterStandby() {
    val baseUrl = Enigma2Helpers.normalizeAddress(config.serverUrl)
    // One Mutex per base address, kept in the client's shared cache, so concurrent standby calls
    // for the same receiver run one after another instead of sending overlapping requests.
    val mutex = client.cache.getOrPut(
      baseUrl.toString(),
    ) { Mutex() } as Mutex
    mutex.withLock {
      val powerStateUrl = baseUrl.newBuilder()
        .addPathSegments("web/powerstate").build()
      val standby = Enigma2Helpers.isStandby(
        client.fetchText(powerStateUrl, 2_097_152),
      )
      if (standby) return@withLock

      // Request standby, then poll until the receiver reports it.
      val standbyUrl = powerStateUrl.newBuilder()
        .addQueryParameter("newstate", "5").build()
      client.fetchText(standbyUrl, 2_097_152)
      // Up to 12 checks 200 ms apart, about 2.4 seconds plus fetch time, before giving up with an
      // error.
      repeat(12) {
        delay(200)
        val current = Enigma2Helpers.isStandby(
          client.fetchText(powerStateUrl, 2_097_152),
        )
        if (current) return@withLock
      }
      error(
        "Receiver could not enter normal standby. Check timeshift or receiver prompts, or disable tuner release.",
      )
    }
  }
}
