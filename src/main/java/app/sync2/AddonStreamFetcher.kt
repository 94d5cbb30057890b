package app.sync2

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import app.data.query.AddonDao as AddonStore
import com.brivetor.app.data.local.entity.AddonEntity

/**
 * Collects streams for one title from every enabled addon, one addon after another.
 * A failing addon is logged and skipped; the rest still answer, and an empty list
 * means no sources.
 */
class AddonStreamFetcher(
    private val client: AddonClient,
    private val addonStore: AddonStore
) {
    suspend operator fun invoke(
        imdbId: String,
        isSeries: Boolean,
        season: Int?,
        episode: Int?
    ): List<AddonStream> {
        // Returns before any addon is asked.
        if (imdbId.isBlank()) return emptyList()
        val type = if (isSeries) "series" else "movie"
        // If season or episode is null, a series falls back to the bare id.
        val videoId = if (isSeries && season != null && episode != null) {
            // Episode ids take the form id:season:episode.
            "$imdbId:$season:$episode"
        } else {
            imdbId
        }

        // A failing store read counts as no enabled addons, giving an empty result.
        val enabled = runCatching { @Suppress("UNCHECKED_CAST") (addonStore.getEnabledAddons() as List<AddonEntity>) }
            .getOrDefault(emptyList())
        // Only ask addons that serve this content type; blank types means any type.
        val relevant = enabled
            .filter { addon: AddonEntity ->
                addon.types.isBlank() || addon.types.split(",").any { it == type }
            }
        // Streams keep addon order, with each addon's results in the order it returned them.
        return relevant.flatMap { addon ->
            // fetchStreams blocks and never throws cancellation, so a cancelled fetch stops here
            // before the next addon is asked.
            coroutineContext.ensureActive()
            runCatching { client.fetchStreams(addon, type, videoId) }
                .onFailure {
                    if (it is CancellationException) throw it
                    // Only the exception class name is logged, not its message.
                    Log.w("AddonSources", "addon ${addon.name} failed: " +
                        "${it::class.java.simpleName}")
                }
                .getOrDefault(emptyList())
        }.also { streams ->
            Log.i("AddonSources", "streams id=$videoId type=$type enabled=${enabled.size} " +
                "asked=${relevant.size} got=${streams.size}")
        }
    }
}
