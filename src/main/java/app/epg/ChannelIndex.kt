package app.epg

import app.data.query.ChannelGuideKey
import app.guide.AppUtils
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * Pre-computed indices for channel matching.
 */
class ChannelIndex(channels: List<ChannelGuideKey>) {
    val byId = HashMap<String, ArrayList<String>>()
    val byTitle = HashMap<String, ArrayList<String>>()
    /**
     * Only channels whose inferred code is non-null get an entry, so a missing key means no code
     * was inferred.
     */
    val countryById = HashMap<String, String?>() // map channelId to the country code inferred from its name

    companion object {
        val LANGUAGE_CODES = setOf(
            "ar", "ara", "arabic", "en", "eng", "english", "fre", "french", 
            "ger", "german", "spa", "spanish", "ita", "italian", "por", "portuguese", 
            "dut", "nld", "dutch", "tur", "turkish", "rus", "russian", "pol", "polish",
            "swe", "swedish", "nor", "dan", "danish", "fin", "finnish", "gre", "ell", "greek",
            "heb", "hebrew", "hin", "hindi", "urd", "urdu", "per", "fas", "farsi", "kur", "kurdish",
            "alb", "albanian", "srp", "serbian", "hrv", "croatian", "bul", "bulgarian", "ces", "czech",
            "slk", "slovak", "hun", "hungarian", "ron", "romanian", "latino", "vo", "vf", "vost"
        )
        // Short words
        val SHORT_WORDS = setOf("tv", "is", "me", "so", "to", "do", "re", "st", "sh")
        // All ISO-3166 country codes, lowercased (e.g. "at", "de", "sa").
        val isoCountryCodes: HashSet<String> = HashSet<String>().apply {
            // Locale.US keeps lowercasing independent of the device locale. Under Turkish rules,
            // for example, "I" would not become "i".
            java.util.Locale.getISOCountries().forEach { add(it.lowercase(java.util.Locale.US)) }
        }

        // Characters used as word separators in M3U channel names
        val separators = charArrayOf(' ', '.', '-', '_', '|', ':', '/', '(', ')', '[', ']', '+')

        // M3U quality/variant tags
        val qualityTags = setOf(
            "hd", "fhd", "uhd", "sd", "4k", "8k", "hevc", "h265", "h264", "1080p", "1080",
            "720p", "720", "fullhd", "hq", "raw", "hdr", "2160p", "576p", "480p",
            "fhdd", "vip", "backup", "bkp", "alt", "multi"
        )

        // Each key's list keeps insertion order and holds a value at most once. If a channel's epg
        // id equals its id after lowercasing, the channel is still stored only once.
        fun addToIndex(map: HashMap<String, ArrayList<String>>, key: String, value: String) {
            val list = map.getOrPut(key) { ArrayList(1) }
            if (!list.contains(value)) list.add(value)
        }
    }

    init {
        for (ch in channels) {
            // Blank epg ids are treated as absent, so whitespace never becomes a key.
            val epgId = ch.epgChannelId?.takeIf { it.isNotBlank() }
            val name = ch.name
            val chanId = ch.id

            // Index by epg_channel_id
            if (epgId != null) {
                // Keys are lowercased, so lookups must lowercase the same way to match.
                addToIndex(byId, epgId.lowercase(java.util.Locale.US), chanId)
            }

            // Index by chanId
            addToIndex(byId, chanId.lowercase(java.util.Locale.US), chanId)

            // Index by normalized title
            val normName = AppUtils.normalizeTitle(name)
            // byTitle is keyed by normalized title, and channels whose title normalizes to null
            // are left out.
            if (normName != null) {
                addToIndex(byTitle, normName, chanId)
            }

            // Index by inferred country code group
            val inferredGroup = AppUtils.nameToCountryCode(name)
            if (inferredGroup != null) {
                countryById[chanId] = inferredGroup
            }
        }

    }

}
