package app.detail

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState

/**
 * Asks the metadata service for artwork when the item has none of its own. Runs at most once
 * per item (guarded by [requested]) and only while [enabled] is set.
 */
private class ArtworkFallbackLoader(
  val item: VodItem,
  val enabled: MutableState<Boolean>,
  val requested: MutableState<Boolean>,
  val currentArtwork: MutableState<String?>,
  val fetchArtwork: suspend (VodItem) -> String?,
  val artworkUrl: MutableState<String?>,
  val pending: MutableState<Boolean>,
) {
  suspend operator fun invoke() {
    if (!enabled.value) return
    // Only ask the metadata service once per item.
    if (requested.value) return
    // The flag is set before the suspending lookup, so a failed or blank result is never retried
    // for this item.
    requested.value = true

    // The host is only used in the log. A null artwork value or a missing host logs "?".
    val rowHost = runCatching { Uri.parse(currentArtwork.value).host }.getOrNull() ?: "?"
    Log.w(
      "PlayerEngine",
      "no artwork for ${item.title} from $rowHost; asking the metadata service",
    )

    // Any failure of the lookup leaves the current artwork untouched.
    val resolved = runCatching { fetchArtwork(item) }.getOrNull()
    // A blank result, or one equal to the current artwork, changes nothing. pending and enabled
    // then stay as they were.
    if (!resolved.isNullOrBlank() && resolved != currentArtwork.value) {
      artworkUrl.value = resolved
      pending.value = false
      enabled.value = false
    }
  }
}
