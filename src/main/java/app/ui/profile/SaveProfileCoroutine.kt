package app.ui.profile

import app.ui.callback.DoneCallback

suspend fun saveProfileCoroutine(
    viewModel: ProfileViewModel,
    key: String,
    value: String,
    flag: Boolean,
    onDone: DoneCallback
) {
    viewModel.profileRepository.addProfile(key, value, flag)
    // onDone runs only after addProfile returns; an exception skips it.
    onDone.invoke()
}
