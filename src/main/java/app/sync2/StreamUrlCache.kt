/*
 * Process-wide holder of the last requested URL and its RecentPlaceholder entry. The volatile
 * fields make writes on one thread visible to readers on others.
 */
package app.sync2

object StreamUrlCache {
    @Volatile
    var lastUrl: String? = null

    @Volatile
    var lastEntry: RecentPlaceholder? = null

    val blockedMarkers: Set<String> = setOf("black", "blackscreen", "nosignal", "offline", "notavailable", "unavailable", "comingsoon", "maintenance")

    // Returns the remembered URL only for the same request within two minutes.
    fun getCachedUrl(requestedUrl: String): String? {
        val now: Long = System.currentTimeMillis()
        val entry: RecentPlaceholder? = lastEntry
        // An entry at atMs 1000 still matches at now 121000 but not at 121001. A future-stamped
        // entry never matches.
        return if (entry != null && entry.requestedUrl == requestedUrl && now >= entry.atMs && now - entry.atMs <= 120000L) {
            entry.finalUrl
        } else {
            null
        }
    }
}
