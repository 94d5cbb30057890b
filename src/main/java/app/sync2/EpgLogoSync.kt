package app.sync2

import android.util.Log
import app.guide.nameToCountryCode
import app.guide.normalizeTitle
import app.guide.toValidHttpUrl
import app.guide.xmltvIdToCountryCode
import java.util.Locale

/**
 * Give playlist channels the picture their guide entry already has.
 *
 * Only channels whose logo was not set by hand are considered.
 * Returns how many got one and how many that was offered to
 */
suspend fun EpgSyncManager.syncEpgLogos(sourceFilter: String?, iptvPlaylistId: Long): LogoSyncResult {
    val byId = HashMap<String, String>(8_192)
    // By normalized title; the first entry per title wins
    val byTitle = HashMap<String, kotlin.Pair<String, String?>>(8_192)
    var offset = 0
    while (true) {
        // A failed batch read counts as empty and ends paging, so later guide entries are skipped.
        val batch = runCatching {
            epgDao.getChannelsWithIconsBatch(limit = 4_000, offset = offset)
        }.getOrDefault(emptyList())
        if (batch.isEmpty()) break
        // Offset advances by rows read before the source filter applies, so filtered rows are not
        // read again.
        offset += batch.size
        for (epg in batch) {
            if (sourceFilter != null && epg.source != sourceFilter) continue
            val logo = epg.iconUrl.toValidHttpUrl() ?: continue
            // Channel ids are lowercased too, so id matching ignores case; a later duplicate id
            // overwrites an earlier one.
            byId[epg.id.lowercase(Locale.US)] = logo
            val cc = epg.id.xmltvIdToCountryCode() ?: epg.name.nameToCountryCode()
            epg.name.normalizeTitle()?.let { byTitle.putIfAbsent(it, logo to cc) }
        }
    }
    // With nothing to offer, the channel query is skipped.
    if (byId.isEmpty() && byTitle.isEmpty()) return LogoSyncResult(0, 0)

    val awaiting = runCatching {
        channelDao.getChannelsWithoutManualLogo(iptvPlaylistId)
    }.getOrDefault(emptyList())

    // Match by guide id first, then by title; a differing country tag on both sides rejects the title match
    val picksByLogo = HashMap<String, MutableList<String>>()
    for (ch in awaiting) {
        var logo = ch.epgChannelId
            ?.lowercase(Locale.US)
            ?.let { byId[it] }
        if (logo == null) {
            val via = byTitle[ch.name.normalizeTitle()]
            val tagOnTitle = via?.second
            logo = via?.first?.takeIf {
                // Accepted unless both tags exist and differ: a guide tag US with a channel tag UK
                // rejects the match.
                tagOnTitle == null || ch.name.nameToCountryCode().let { tag -> tag == null || tag == tagOnTitle }
            }
        }
        if (logo == null) continue
        picksByLogo.getOrPut(logo) { mutableListOf() }.add(ch.id)
    }
    // Matched channels per logo host
    val sources = picksByLogo.entries.groupBy { (url, _) ->
        extractHost(url)
    }.mapValues { group -> group.value.sumOf { it.value.size } }
    Log.i(
        "EpgSync",
        "guide logo hosts: " +
            sources.entries.sortedByDescending { it.value }
                .take(3).joinToString { "${it.key}×${it.value}" } +
            ", e.g. " + picksByLogo.keys.firstOrNull()
    )
    // Write in chunks of 500 channel ids
    var written = 0
    for ((url, ids) in picksByLogo) {
        for (part in ids.chunked(500)) {
            // A failed chunk is not counted; 1,200 ids go as chunks of 500, 500 and 200.
            runCatching {
                channelDao.claimLogosIfUnmanaged(part, url, iptvPlaylistId)
            }.onSuccess { written += part.size }
        }
    }
    Log.i(
        "EpgSync",
        "guide logos [${sourceFilter ?: "every guide"}]: $written of ${awaiting.size} channels " +
            "took one, from ${byTitle.size} named guide entries"
    )
    // The second value is every channel considered, matched or not.
    return LogoSyncResult(written, awaiting.size)
}
