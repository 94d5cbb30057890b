/*
 * Exposes the profile list, selected id and kids-mode state to the UI, and starts profile writes
 * in viewModelScope. The list comes from a Room flow over the profiles table, shared as a
 * StateFlow. Writes go through the suspend helpers, which call back through DoneCallback once
 * done.
 */
package app.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.core.AppPreferences
import app.data.query.ProfileQueryTask
import app.sync2.ProfileRepository
import app.ui.callback.DoneCallback
import com.brivetor.app.data.local.entity.ProfileEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ProfileViewModel(
    val profileRepository: ProfileRepository,
    val appPreferences: AppPreferences,
) : ViewModel() {

    val selectedFlow = profileRepository.currentProfileIdFlow

    val profilesFlow: StateFlow<List<ProfileEntity>>

    init {
        val profileDao = profileRepository.profileDao
        // Sorted by position, then by id to break ties; the query takes no bind arguments.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM profiles ORDER BY position ASC, id ASC", 0)
        // The flow re-runs the query whenever the profiles table is invalidated, outside a
        // transaction. stateIn starts with an empty list until the first result and keeps the
        // query alive for 5 seconds after the last collector leaves.
        @Suppress("UNCHECKED_CAST")
        profilesFlow = CoroutinesRoom.createFlow(
            profileDao.__db,
            false,
            arrayOf("profiles"),
            ProfileQueryTask(profileDao, query, 0) as Callable<List<ProfileEntity>>
        ).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            emptyList()
        )
    }

    val activeProfileFlow = profileRepository.kidsModeFlow

    /** Adds a profile ([saveProfileCoroutine]); [onDone] runs once it is stored. */
    fun createProfile(name: String, avatarKey: String, kids: Boolean, onDone: DoneCallback) {
        viewModelScope.launch { saveProfileCoroutine(this@ProfileViewModel, name, avatarKey, kids, onDone) }
    }

    /** Stores an edit of profile [id] ([switchProfileCoroutine]); [onDone] runs once it is stored. */
    fun updateProfile(id: Long, name: String, avatarKey: String, kids: Boolean, onDone: DoneCallback) {
        viewModelScope.launch { switchProfileCoroutine(this@ProfileViewModel, id, name, avatarKey, kids, onDone) }
    }
}
