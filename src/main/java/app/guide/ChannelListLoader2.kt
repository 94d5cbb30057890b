package app.guide

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun GuideViewModel.loadSearchResults() {
    // The next page starts after the results already shown.
    val page = searchResults.value.size
    val srcFilter = searchCategory
    // Repository queries run on the IO dispatcher; results are applied back in the caller's
    // context.
    val newResults = withContext(Dispatchers.IO) {
        searchChannels(srcFilter, this@loadSearchResults, page)
    }
    // Fewer than a full page came back — the result set is exhausted, stop
    // re-querying it.
    if (newResults.size < 150) searchActive = true
    // An empty page leaves the shown list unchanged.
    if (newResults.isNotEmpty()) searchResults.value = searchResults.value + newResults
    searchInFlight = false
}
