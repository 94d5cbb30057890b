package app.groups

import app.catalog.ManagedGroup
import kotlinx.coroutines.flow.update

/** Puts each merged list of the playlist's groups (categories with their preferences) into the state. */
class GroupStateCollector(private val viewModel: GroupViewModel) : suspend (List<ManagedGroup>) -> Unit {
    override suspend fun invoke(groups: List<ManagedGroup>) {
        viewModel.mutableState.update { it.copy(groups = groups) }
    }
}
