/*
 * Holds one subtitle track's URL, language code and display label.
 */
package app.sync2

data class RemoteSubtitle(
    val url: String,
    val languageCode: String,
    val label: String
)
