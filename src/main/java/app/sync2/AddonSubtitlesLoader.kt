/*
 * Collects subtitle entries for a movie or episode from each enabled addon whose resource list
 * names subtitles or is blank, asking the addons one after another and joining their results. A
 * failing addon is logged and skipped, so it gives fewer results instead of an error.
 */
package app.sync2

import android.util.Log
import com.brivetor.app.data.local.entity.AddonEntity
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

public suspend fun loadAddonSubtitles(
    itemId: String,
    isSeries: Boolean,
    season: Int?,
    episode: Int?,
    provider: AddonClient
): List<Any?> {
    // A blank id returns an empty list before the addon store is read or anything is logged.
    if (itemId.isBlank()) return emptyList()
    val stremioType: String = if (isSeries) "series" else "movie"
    var contentKey: String = itemId
    // Example: id "tt1", season 2, episode 5 gives the key "tt1:2:5"; a series missing either
    // number keeps the bare id.
    if (isSeries && season != null && episode != null) {
        contentKey = itemId + ":" + season + ":" + episode
    }
    var addons: List<AddonEntity>
    try {
        // Any failure while reading the store counts as having no addons, so the result is then
        // empty.
        addons = provider.addonStore.getEnabledAddons() as List<AddonEntity>
    } catch (e: Throwable) {
        addons = emptyList()
    }
    // Addons that declare no resources are asked as well
    val subtitleAddons: List<AddonEntity> = addons.filter { addon ->
        val resources: String = addon.resources
        if (resources.isBlank()) {
            true
        } else {
            // The split does not trim: "stream, subtitles" yields " subtitles", which does not
            // match.
            val parts: List<String> = resources.split(",")
            parts.contains("subtitles")
        }
    }
    val subtitles: MutableList<Any?> = ArrayList()
    for (addon in subtitleAddons) {
        // fetchSubtitles blocks and never throws cancellation: a cancelled load stops here.
        coroutineContext.ensureActive()
        val result = runCatching { provider.fetchSubtitles(addon, stremioType, contentKey) }
        val error: Throwable? = result.exceptionOrNull()
        if (error != null) {
            Log.w("AddonSources", "addon " + addon.name + " subtitles failed: " + error::class.java.simpleName)
        }
        // Results are appended in addon order.
        subtitles.addAll(result.getOrDefault(emptyList()))
    }
    Log.i(
        "AddonSources",
        "subtitles id=" + contentKey + " enabled=" + addons.size + " asked=" + subtitleAddons.size + " got=" + subtitles.size
    )
    return subtitles
}
