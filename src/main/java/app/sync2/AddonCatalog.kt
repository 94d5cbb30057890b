/*
 * Holds one addon catalog's fields and builds a cache key from addonId, type and catalogId.
 */
package app.sync2

data class AddonCatalog(
    val addonId: Long,
    val addonName: String,
    val baseUrl: String,
    val type: String,
    val catalogId: String,
    val title: String,
) {
    fun cacheKey(): String = "addon_${addonId}_${type}_$catalogId"

}
