/*
 * Saves a profile edit on the IO dispatcher, refreshes the kids flag if needed, then calls
 * onSwitched; an exception skips both later steps.
 */
package app.ui.profile

import app.ui.callback.DoneCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun switchProfileCoroutine(
    viewModel: ProfileViewModel,
    profileId: Long,
    name: String,
    avatarKey: String,
    kidsMode: Boolean,
    onSwitched: DoneCallback
) {
    val repository = viewModel.profileRepository
    withContext(Dispatchers.IO) {
        saveProfileData(repository, profileId, name, avatarKey, kidsMode)
    }
    // The kids flag is refreshed only when the edited id is the current profile; edits to other
    // profiles leave it untouched.
    if (profileId == repository.getCurrentProfileId()) {
        repository.refreshKidsFlag()
    }
    onSwitched.invoke()
}
