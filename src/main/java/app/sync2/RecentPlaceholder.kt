/*
 * Pairs a requested URL with its final URL and a millisecond time.
 */
package app.sync2

data class RecentPlaceholder(
    val requestedUrl: String,
    val finalUrl: String,
    val atMs: Long
)
