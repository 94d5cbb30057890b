/*
 * Passes every emission of the add-on table to onAddonsChanged, suspending while collection runs.
 */
package app.catalog

suspend fun refreshAddonCatalogs(addonRepository: AddonRepository) {
    addonRepository.dao.observeAll().collect { addons -> addonRepository.onAddonsChanged(addons) }
}
