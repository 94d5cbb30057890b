package app.sync2

import app.collections.ListUtils
import app.epg.ChannelIndex
import app.epg.RepointMatch
import app.guide.AppUtils
import com.brivetor.app.data.local.entity.EpgChannelEntity
import java.util.Locale
import kotlin.jvm.internal.Ref

/** Records the incoming channel as an [EpgChannelEntity] and returns the ids to keep (empty when unmatched). */
internal class EpgChannelMatcher(
    val entries: ArrayList<EpgChannelEntity>,
    val source: String,
    val excludedNames: HashSet<String>,
    val index: ChannelIndex,
    val matchCount: Ref.IntRef,
    val matchesByName: LinkedHashMap<String, Collection<String>>
) : (String, List<String>, String?) -> List<String> {
    override fun invoke(
        xmltvId: String,
        displayAliases: List<String>,
        lang: String?
    ): List<String> {
        // Pick a useful display name: first alias if available, otherwise the raw id
        val displayName = displayAliases.firstOrNull()?.takeIf { it.isNotBlank() } ?: xmltvId
        val entry = EpgChannelEntity(
            id = xmltvId,
            name = displayName,
            iconUrl = lang,
            source = source
        )
        // Every incoming channel is recorded, whether or not it matches below.
        entries += entry

        // Lowercasing with a fixed locale keeps keys stable whatever the device's default locale
        // is.
        val xmltvIdLower = xmltvId.lowercase(Locale.US)

        // 0. Already known — count as matched, store no repoint targets
        if (xmltvIdLower in excludedNames) {
            return listOf(xmltvId)
                .also { matchCount.element++ }
        }

        // Raw id present in the index: matched even without repoint targets
        val isDirectMatch = index.byId[xmltvIdLower] != null

        // ── Alias matching (repoint targets) ─────────────────────────────
        // country + language aware
        val resolvedCc = AppUtils.xmltvIdToCountryCode(xmltvId)
            ?: displayAliases.firstNotNullOfOrNull(AppUtils::nameToCountryCode)

        val repointNames = mutableSetOf<String>()
        for (key in ListUtils.candidatesFor(
            xmltvId = xmltvId,
            aliases = displayAliases
        )) {
            // The cap is checked before each key, so a single key's matches can push the set past
            // 12.
            if (repointNames.size >= 12) {
                break
            }
            AppUtils.normalizeTitle(key)
                ?.let(index.byTitle::get)
                ?.forEach { name: String ->
                    // Reject if it's language mismatch (ignore this check if cc is null or the name is not in countryById)
                    val nameCountry = index.countryById[name]
                    // A name is dropped only when both countries are known and differ.
                    if (resolvedCc != null && nameCountry != null && resolvedCc != nameCountry) {
                        return@forEach
                    }

                    repointNames += name
                }
        }

        // Remove names already resolved by the match (avoid repointing to self)
        index.byId[xmltvIdLower]?.let { repointNames -= it.toSet() }

        val hasRepoints = repointNames.isNotEmpty()
        // A direct match with no alias names still counts, as a RepointMatch with an empty list.
        val result = if (isDirectMatch || hasRepoints) RepointMatch(repoints = repointNames.toList()) else null

        return when {
            // Unmatched channels leave the counter and matchesByName untouched.
            result == null -> emptyList()
            else -> {
                matchCount.element++
                if (result.repoints.isNotEmpty()) {
                    // This is keyed by the original-case id, and only when there are alias
                    // targets.
                    matchesByName[xmltvId] = result.repoints
                }
                listOf(xmltvId)
            }
        }
    }
}
