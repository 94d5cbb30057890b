/*
 * Suspends until viewModel.entries emits a list that ContainsEntryKeyCheck accepts, then returns
 * the entry in that list whose key equals searchKey; first throws NoSuchElementException if there
 * is none.
 */
package app.playlist

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class ChannelFinder(private val viewModel: LiveTvViewModel, private val searchKey: String) : suspend (CoroutineScope) -> LicenceRepository {
    override suspend fun invoke(scope: CoroutineScope): LicenceRepository {
        return viewModel.entries.first(ContainsEntryKeyCheck(searchKey)).first { it.key == searchKey };
    }
}
