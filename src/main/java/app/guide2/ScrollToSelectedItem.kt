/*
 * While selectedState is true, passes the index of the first section whose id equals
 * selectedSectionId to scrollState.i; when no section matches, nothing happens.
 */
package app.guide2

suspend fun ScrollToSelectedItem(
    selectedState: L.c0_2<Boolean>,
    itemsState: L.c0_2<GuideViewUiState>,
    scrollState: L.g0_2
) {
    if (!selectedState.value) {
        return
    }
    val itemIndex = itemsState.value.sections.indexOfFirst { item ->
        item.id == itemsState.value.selectedSectionId
    }
    if (itemIndex >= 0) {
        scrollState.i(itemIndex)
    }
}
