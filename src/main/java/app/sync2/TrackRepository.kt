package app.sync2

import android.content.Context
import app.core.AppPreferences
import app.network2.SubSourceApi

/**
 * SubSource subtitles for the player: [SubSourceSubtitleFetcher] searches and lists them with the key
 * saved in the settings, `downloadSubtitle` unpacks one into the cache.
 */
class TrackRepository(
    val context: Context,
    val subSourceApi: SubSourceApi,
    val appPreferences: AppPreferences,
) {
    companion object {
        /** SubSource's language names by the player's language code; the first one also labels a subtitle. */
        val languageIds: Map<String, List<String>> = mapOf(
            "EN" to listOf("english"), "AR" to listOf("arabic"), "FR" to listOf("french"),
            "ES" to listOf("spanish"), "DE" to listOf("german"), "IT" to listOf("italian"),
            "PT" to listOf("portuguese", "brazilian_portuguese"), "TR" to listOf("turkish"),
            "RU" to listOf("russian"), "NL" to listOf("dutch"), "PL" to listOf("polish"),
            "SV" to listOf("swedish"), "HI" to listOf("hindi"), "ZH" to listOf("chinese"),
            "JA" to listOf("japanese"), "KO" to listOf("korean"), "FA" to listOf("farsi_persian"),
            "RO" to listOf("romanian"), "EL" to listOf("greek"), "HE" to listOf("hebrew"),
            "ID" to listOf("indonesian"), "TH" to listOf("thai"), "VI" to listOf("vietnamese"),
            "UK" to listOf("ukrainian"), "CS" to listOf("czech"),
        )
    }
}
