package app.sync2

import com.brivetor.app.data.local.entity.AddonEntity
import kotlinx.coroutines.CoroutineScope

/**
 * Builds search sources from the catalog lines of every stored add-on and caches them
 * on [AddonClient]; a failing lookup leaves the cache empty.
 */
class AddonCatalogLoader(private val addonRepository: AddonClient) {
    suspend fun invoke(coroutineScope: CoroutineScope) {
        val iterable: List<AddonEntity> = try {
            addonRepository.addonStore.getEnabledAddons()
        } catch (unused: Throwable) {
            emptyList()
        }
        val arrayList = ArrayList<AddonSearchSource>()
        for (addonEntity in iterable) {
            // Each catalogs line gives one source, even an empty line; an empty string still
            // yields one line.
            val splitVideoInfo = addonEntity.catalogs.lineSequence()
            val function1: (String) -> AddonSearchSource? = { str -> AddonSearchSource(addonEntity, str) }
            val sources = splitVideoInfo.mapNotNull(function1).toList()
            arrayList.addAll(sources)
        }
        addonRepository.cache = arrayList
    }
}
