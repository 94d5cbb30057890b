/*
 * Click handler for one profile tile; it decides between asking for a PIN, parking the profile as
 * pending, or switching at once.
 */
package app.ui.profile

import androidx.compose.runtime.MutableState
import com.brivetor.app.data.local.entity.ProfileEntity

class SwitchProfileAction(
    private val profile: ProfileEntity,
    private val viewModel: ProfileViewModel,
    private val onSwitched: () -> Unit,
    private val enabledState: MutableState<Boolean>,
    private val pinRequiredState: MutableState<Boolean>,
    private val activeIdState: MutableState<Long>,
    private val showPinDialogState: MutableState<Boolean>,
    private val kidsState: MutableState<Boolean>,
    private val pendingProfileState: MutableState<ProfileEntity?>
) : () -> Unit {
    override fun invoke() {
        // The PIN dialog has priority. It opens only when enabled, no PIN is already required, and
        // the tile is not the active profile. Otherwise kids mode stores the profile as pending,
        // and only when both fail does the switch happen and onSwitched run.
        if (enabledState.value && !pinRequiredState.value && profile.id != activeIdState.value) {
            showPinDialogState.value = true
        } else if (kidsState.value) {
            pendingProfileState.value = profile
        } else {
            viewModel.profileRepository.switchTo(profile)
            onSwitched.invoke()
        }
    }
}
