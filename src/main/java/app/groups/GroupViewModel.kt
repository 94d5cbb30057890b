package app.groups

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.ContentType
import app.catalog.ManagedGroup
import app.playlist.PlaylistRepository
import app.sync2.CategoryPrefsMerger
import app.sync2.CustomGroupRepository
import app.sync2.GroupPrefRepository
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.GroupPrefEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class GroupViewModel(
    val groupPrefRepository: GroupPrefRepository,
    val customGroupRepository: CustomGroupRepository,
    val playlistRepository: PlaylistRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Both arguments are required, and a missing one throws at construction. Any Number is
     * accepted, for example Int 5 becomes 5L.
     */
    val playlistId: Long = (savedStateHandle.get<Number>("playlistId") ?: throw IllegalStateException("Required value was null.")).toLong()
    /**
     * valueOf throws for a name that matches no ContentType.
     */
    val contentType: ContentType = ContentType.valueOf(savedStateHandle.get<String>("contentType") ?: throw IllegalStateException("Required value was null."))
    /**
     * Declared before init, so it exists when the collectors started there first run.
     */
    val mutableState = MutableStateFlow(ManageGroupsUiState(contentType, emptyList(), null, "", "", emptyList(), false, 0, null, FilterMode.SHOW_HIDE, emptyList(), null))
    val state: StateFlow<ManageGroupsUiState> = mutableState.asStateFlow()

    init {
        val masterFlow = groupPrefRepository.loadGroupPref(playlistId, contentType.name)
        // The profile id is read once here, so a later profile switch does not re-query these
        // prefs.
        val profileId = groupPrefRepository.profiles.getCurrentProfileId()
        val currentContentType = contentType
        val dao = groupPrefRepository.dao
        val contentTypeName = currentContentType.name
        val prefsFlow = dao.observeGroupPrefs(profileId, playlistId, contentTypeName)
        combine(masterFlow, prefsFlow, CategoryPrefsMerger(3, null, 0) as suspend (List<CategoryEntity>, List<GroupPrefEntity>) -> List<ManagedGroup>).onEach(GroupStateCollector(this)).launchIn(viewModelScope)
        // The live feed is collected only for LIVE content.
        if (contentType == ContentType.LIVE) {
            viewModelScope.launch { collectLiveFeedJob(this@GroupViewModel) }
        }
    }

    val collected = LinkedHashSet<String>()

    var selected: Set<String> = emptySet()

    fun updateQuery(query: String) {
        // The compare-and-set retries if another writer replaced the state between read and write,
        // so neither update is lost.
        while (true) {
            val old = mutableState.value
            if (mutableState.compareAndSet(old, old.copy(pickerQuery = query, pickerLoading = true))) {
                break
            }
        }
        // The state shows loading before the search starts.
        viewModelScope.launch { updateSearchResults(this@GroupViewModel, query) }
    }
}
