package app.sync2

import android.util.Log
import app.core.AppPreferences
import com.brivetor.app.data.local.entity.ProfileEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Tracks the current profile ID and whether it is a kids profile, exposed as flows.
 */
class ProfileRepository(
    val profileDao: app.data.query.ProfileDao,
    private val appPreferences: AppPreferences,
    appScope: kotlinx.coroutines.CoroutineScope
) {

    /**
     * Starts from the stored profile id, with 1 as the default passed when none is stored.
     */
    private val _currentProfileId = MutableStateFlow(
        AppPreferences.readLongSafe("current_profile_id", 1L, appPreferences.devicePrefs)
    )
    val currentProfileIdFlow: StateFlow<Long> = _currentProfileId.asStateFlow()

    /**
     * Seeded from preferences so the flow holds a value before refreshKidsFlag runs.
     */
    private val _kidsMode = MutableStateFlow(appPreferences.isKidsProfile())
    val kidsModeFlow: StateFlow<Boolean> = _kidsMode.asStateFlow()

    /**
     * Runs [insertProfile] on the IO dispatcher.
     */
    suspend fun addProfile(name: String, avatarKey: String?, kids: Boolean) =
        withContext(Dispatchers.IO) { insertProfile(name, avatarKey, kids) }

    init {
        appScope.launch { collectProfileChanges() }
    }

    fun getCurrentProfileId(): Long = _currentProfileId.value

    /** The profile now in use (WatchProgressRepository, UserDataRestoreJob). */
    fun activeProfileId(): Long = _currentProfileId.value

    /**
     * Reads preferences, not kidsModeFlow; refreshKidsFlag updates both.
     */
    fun isKidsModeEnabled(): Boolean = appPreferences.isKidsProfile()

    suspend fun refreshKidsFlag() {
        Log.i("Profiles", "refreshKind for id=${_currentProfileId.value}")
        val profile = profileDao.getProfileById(_currentProfileId.value)
        // A missing profile counts as not a kids profile.
        val isKids = profile?.isKids ?: false
        // The preference is written before the flow changes, so collectors calling
        // isKidsModeEnabled see the new value.
        appPreferences.devicePrefs.edit()
            .putBoolean("current_profile_kids", isKids)
            .apply()
        _kidsMode.value = isKids
    }

    /**
     * Makes [profile] the current one: its id is stored for the next start, the preferences switch to its
     * file and the flows re-read them.
     */
    fun switchTo(profile: ProfileEntity) {
        appPreferences.devicePrefs.edit()
            .putLong("current_profile_id", profile.id)
            .putBoolean("current_profile_kids", profile.isKids)
            .apply()
        appPreferences.profilePrefs = appPreferences.openProfilePrefs(profile.id)
        appPreferences.reloadFlows()
        _kidsMode.value = profile.isKids
        _currentProfileId.value = profile.id
    }

    /** Adds a profile after the existing ones and returns its id. */
    private suspend fun insertProfile(name: String, avatarKey: String?, kids: Boolean): Long =
        profileDao.insertProfile(
            ProfileEntity(
                name = name,
                avatarKey = avatarKey.orEmpty(),
                avatarUrl = null,
                kind = if (kids) "kids" else "normal",
                position = profileDao.getAllProfiles().size,
                createdAtMillis = System.currentTimeMillis(),
            )
        )

    /** Keeps the kids flag in step with the current profile. */
    private suspend fun collectProfileChanges() {
        currentProfileIdFlow.collect { refreshKidsFlag() }
    }
}
