package app.collectors

import app.catalog.Category
import app.catalog.ContentType
import app.catalog.ManagedGroup
import app.groups.GroupViewModel
import com.brivetor.app.data.local.entity.CustomGroupEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collector of the current profile's custom groups; [mode] 4 shows them in the group manager's
 * "My Groups" list, in their stored order.
 */
class LiveFeedCollector(val mode: Int, val receiver: Any) : FlowCollector<List<CustomGroupEntity>> {
    override suspend fun emit(value: List<CustomGroupEntity>) {
        val viewModel = receiver as GroupViewModel
        val groups = value.map { ManagedGroup(Category(it.id.toString(), viewModel.playlistId, it.name, ContentType.LIVE), false, it.position) }
        viewModel.mutableState.update { it.copy(customGroups = groups) }
    }
}
