/*
 * Holds the manage-groups screen state for the one playlist and content type named in the saved
 * state, and turns the user's clicks into repository writes. Categories and per-profile group
 * prefs are combined into ManagedGroup lists that go to a GroupStateCollector, and LIVE content
 * also follows the custom groups feed. The write methods launch in viewModelScope and change no
 * state themselves. The channel picker keeps its picks in two collections that must change
 * together and are cleared when it opens or closes.
 */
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
import app.sync2.reorderPinned
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.GroupPrefEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GroupViewModel(
    val groupPrefRepository: GroupPrefRepository,
    val customGroupRepository: CustomGroupRepository,
    val playlistRepository: PlaylistRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * A missing key throws IllegalStateException, and any Number type is accepted and widened to
     * Long.
     */
    val playlistId: Long = (savedStateHandle.get<Number>("playlistId") ?: throw IllegalStateException("Required value was null.")).toLong()
    /**
     * Throws IllegalStateException when the key is absent and IllegalArgumentException when the
     * string names no ContentType constant.
     */
    val contentType: ContentType = ContentType.valueOf(savedStateHandle.get<String>("contentType") ?: throw IllegalStateException("Required value was null."))
    /**
     * Starts with empty lists and strings, a zero count, nulls and the SHOW_HIDE filter mode.
     */
    val mutableState = MutableStateFlow(ManageGroupsUiState(contentType, emptyList(), null, "", "", emptyList(), false, 0, null, FilterMode.SHOW_HIDE, emptyList(), null))
    val state: StateFlow<ManageGroupsUiState> = mutableState.asStateFlow()

    init {
        val masterFlow = groupPrefRepository.loadGroupPref(playlistId, contentType.name)
        // The profile id is read once at construction, so prefsFlow keeps observing that profile.
        val profileId = groupPrefRepository.profiles.getCurrentProfileId()
        val dao = groupPrefRepository.dao
        val contentTypeName = contentType.name
        val prefsFlow = dao.observeGroupPrefs(profileId, playlistId, contentTypeName)
        // combine waits until both flows have emitted, then re-merges the latest categories and
        // prefs on every later emission. The pipeline runs in viewModelScope and ends when the
        // view model is cleared.
        combine(masterFlow, prefsFlow, CategoryPrefsMerger(3, null, 0) as suspend (List<CategoryEntity>, List<GroupPrefEntity>) -> List<ManagedGroup>).onEach(GroupStateCollector(this)).launchIn(viewModelScope)
        // Only LIVE content also observes the user's custom groups.
        if (contentType == ContentType.LIVE) {
            viewModelScope.launch { collectLiveFeedJob(this@GroupViewModel) }
        }
    }

    /**
     * Keys of picked channels in the form "playlistId|channelId"; its size is the pickedCount
     * shown.
     */
    val collected = LinkedHashSet<String>()

    /**
     * Picked channels under the same keys as collected; togglePick keeps both in step, and
     * addPicked takes the channels from here.
     */
    private val pickedItems = LinkedHashMap<String, PickableChannel>()

    /**
     * Set in openPicker from the opened group's current channel ids.
     */
    var selected: Set<String> = emptySet()

    fun updateQuery(query: String) {
        // Compare-and-set retry loop: if another update lands between the read and the write, the
        // copy is rebuilt from the newer value.
        while (true) {
            val old = mutableState.value
            if (mutableState.compareAndSet(old, old.copy(pickerQuery = query, pickerLoading = true))) {
                break
            }
        }
        // Each call launches its own search, and earlier ones are not cancelled here.
        viewModelScope.launch { updateSearchResults(this@GroupViewModel, query) }
    }

    fun setMode(mode: FilterMode) = mutableState.update { it.copy(tab = mode) }

    /** A click on a group: hides or shows it, pins or unpins it, or (REORDER) starts or ends moving it. */
    fun toggleGroup(mode: FilterMode, group: ManagedGroup) {
        when (mode) {
            FilterMode.SHOW_HIDE -> viewModelScope.launch { applyGroupJob(this@GroupViewModel, group) }
            FilterMode.PIN -> viewModelScope.launch { applyCustomGroupJob(this@GroupViewModel, group) }
            // Clicking the group that is already moving yields null from takeIf and ends the move;
            // clicking another group makes it the moving one.
            FilterMode.REORDER -> mutableState.update { it.copy(movingCategoryId = group.category.id.takeIf { id -> id != it.movingCategoryId }) }
            FilterMode.MY_GROUPS -> Unit
        }
    }

    /** Hides every group, or shows them all. */
    fun setAllHidden(hidden: Boolean) {
        // hidden true passes enabled false, and hidden false passes enabled true.
        viewModelScope.launch { groupVisibilityJob(this@GroupViewModel, !hidden) }
    }

    /** Moves the pinned group being moved by [offset] places; false when none is being moved. */
    fun movePicked(offset: Int): Boolean {
        // Only reports whether a move was launched, not whether the repository applied it.
        val categoryId = state.value.movingCategoryId ?: return false
        viewModelScope.launch { groupPrefRepository.reorderPinned(playlistId, contentType, offset, categoryId) }
        return true
    }

    fun createGroup(name: String) {
        // Blank names are dropped without feedback; renameGroup does the same.
        if (name.isNotBlank()) viewModelScope.launch { customGroupRepository.createCustomGroup(name) }
    }

    fun renameGroup(groupId: Long, name: String) {
        if (name.isNotBlank()) viewModelScope.launch { customGroupRepository.renameGroup(groupId, name) }
    }

    fun deleteGroup(groupId: Long) {
        viewModelScope.launch { customGroupRepository.deleteGroup(groupId) }
    }

    /** Starts or ends moving the user's group [groupId]. */
    fun toggleMovingGroup(groupId: Long) = mutableState.update { it.copy(movingGroupId = groupId.takeIf { id -> id != it.movingGroupId }) }

    /** Moves the user's group being moved by [offset] places; false when none is being moved. */
    fun moveGroup(offset: Int): Boolean {
        val groupId = state.value.movingGroupId ?: return false
        viewModelScope.launch { customGroupRepository.moveGroup(groupId, offset) }
        return true
    }

    /** Opens the channel picker for the user's group [groupId]: its members are marked, nothing is picked yet. */
    fun openPicker(groupId: Long, name: String) {
        // Drops picks left from an earlier picker before the new group's members load.
        collected.clear()
        pickedItems.clear()
        mutableState.update { it.copy(pickingForGroupId = groupId, pickingForGroupName = name, pickerQuery = "", pickerResults = emptyList(), pickedCount = 0, pickerLoading = true) }
        viewModelScope.launch {
            // Members are loaded before the first search, so the empty-query search runs with the
            // current members in selected.
            selected = customGroupRepository.getGroupChannels(groupId).toSet()
            updateSearchResults(this@GroupViewModel, "")
        }
    }

    fun searchChannels(query: String) = updateQuery(query)

    /** Picks or unpicks a channel that is not yet in the group. */
    fun togglePick(item: PickableChannel) {
        // Example: playlist 3 and channel "abc" give the key "3|abc".
        val key = "${item.channel.playlistId}|${item.channel.id}"
        // Channels already in the group are ignored.
        if (item.alreadyIn) return
        // remove returns false when the key was not picked, so one call both tests and unpicks.
        if (!collected.remove(key)) {
            collected.add(key)
            pickedItems[key] = item
        } else {
            pickedItems.remove(key)
        }
        // Only rows for this channel are rewritten, and their picked flag follows collected after
        // the toggle.
        mutableState.update { state ->
            state.copy(pickedCount = collected.size, pickerResults = state.pickerResults.map {
                if (it is PickableChannel && it.channel == item.channel) it.copy(picked = key in collected) else it
            })
        }
    }

    /** Adds the picked channels to the group, then closes the picker. */
    fun addPicked() {
        // Does nothing when no picker is open.
        val groupId = state.value.pickingForGroupId ?: return
        // The channels are copied out before closePicker clears pickedItems.
        val picked = pickedItems.values.map { it.channel }
        closePicker()
        viewModelScope.launch { customGroupRepository.addChannelsToGroup(groupId, picked) }
    }

    fun closePicker() {
        collected.clear()
        pickedItems.clear()
        // pickerQuery and pickerLoading are left as they are; openPicker resets both.
        mutableState.update { it.copy(pickingForGroupId = null, pickingForGroupName = "", pickerResults = emptyList(), pickedCount = 0) }
    }
}
