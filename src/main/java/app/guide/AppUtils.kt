package app.guide

import android.content.Context
import app.epg.ChannelIndex
import device.DeviceInfo
import java.util.Locale

object AppUtils {
    /** A device that Android itself marks as low on memory. */
    fun isLowRamDevice(context: Context): Boolean = DeviceInfo.isLowEnd(context)

    /** The lowercased words of a channel name or guide id, split at [ChannelIndex.separators]. */
    private fun words(name: String): List<String> =
        name.lowercase(Locale.US).split(*ChannelIndex.separators).filter { it.isNotEmpty() }

    /**
     * A channel name reduced to the key that guide matching compares: its words without country,
     * language and quality tags, joined without spaces ("DE: News One HD" and "NewsOne" both give
     * "newsone"); null when nothing is left.
     */
    fun normalizeTitle(name: String): String? =
        words(name).filterNot {
            it in ChannelIndex.qualityTags || it in ChannelIndex.LANGUAGE_CODES ||
                it in ChannelIndex.isoCountryCodes && it !in ChannelIndex.SHORT_WORDS
        }.joinToString("").ifEmpty { null }

    /** The first word of a channel name that is a country code (not one of the short words such as "tv"). */
    fun nameToCountryCode(name: String): String? =
        words(name).firstOrNull { it in ChannelIndex.isoCountryCodes && it !in ChannelIndex.SHORT_WORDS }

    /** The country code that ends an XMLTV id ("NewsOne.de" gives "de"), or null. */
    fun xmltvIdToCountryCode(xmltvId: String): String? =
        xmltvId.substringAfterLast('.', "").lowercase(Locale.US).takeIf { it in ChannelIndex.isoCountryCodes }
}
