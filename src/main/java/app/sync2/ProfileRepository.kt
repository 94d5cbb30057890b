package app.sync2

import android.util.Log
import androidx.sqlite.db.SimpleSQLiteQuery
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
     * Runs [fetchProfileBlock] on the IO dispatcher.
     */
    suspend fun fetchProfileData(preRoll: String, survey: String?, skipRev: Boolean) =
        withContext(Dispatchers.IO) { fetchProfileBlock(preRoll, survey, skipRev) }

    init {
        appScope.launch { collectProfileChanges() }
    }

    fun getCurrentProfileId(): Long = _currentProfileId.value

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
     * Makes [profile] the current one: its id and kids flag are stored on the device, and the
     * per-profile settings are reopened for it.
     */
    fun switchTo(profile: ProfileEntity) {
        appPreferences.devicePrefs.edit()
            .putLong("current_profile_id", profile.id)
            .putBoolean("current_profile_kids", profile.isKids)
            .apply()
        appPreferences.profilePrefs = appPreferences.openProfilePrefs(profile.id)
        _kidsMode.value = profile.isKids
        _currentProfileId.value = profile.id
    }

    /** Keeps the kids flag in step with the current profile. */
    private suspend fun collectProfileChanges() {
        currentProfileIdFlow.collect { refreshKidsFlag() }
    }

    /**
     * Adds a profile named [name] with avatar [avatarKey], a kids profile when [kids] is set, after
     * the existing ones.
     */
    private fun fetchProfileBlock(name: String?, avatarKey: String?, kids: Boolean): Long {
        val position = profileDao.__db.query(SimpleSQLiteQuery("SELECT COUNT(*) FROM profiles")).use { if (it.moveToFirst()) it.getInt(0) else 0 }
        val profile = ProfileEntity(
            name = name.orEmpty(),
            avatarKey = avatarKey.orEmpty(),
            avatarUrl = null,
            kind = if (kids) "KIDS" else "STANDARD",
            position = position,
            createdAtMillis = System.currentTimeMillis(),
        )
        return profileDao.__insertionAdapterOfProfileEntity.insertAndReturnId(profile)
    }
}
