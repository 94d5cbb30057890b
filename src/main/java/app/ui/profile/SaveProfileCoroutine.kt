package app.ui.profile

import app.ui.callback.DoneCallback

suspend fun saveProfileCoroutine(
    viewModel: ProfileViewModel,
    key: String,
    value: String,
    flag: Boolean,
    onDone: DoneCallback
) {
    viewModel.profileRepository.fetchProfileData(key, value, flag)
    // onDone runs only after fetchProfileData returns; an exception skips it.
    onDone.invoke()
}
