/*
 * Fills profileName with the active profile's name after a short pause, and does nothing without a
 * profile or when showProfileName is off.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.catalog.FixtureEntry
import app.settings.UiSettings
import kotlinx.coroutines.delay

suspend fun ProfileNameLoader(
    activeProfile: FixtureEntry?,
    repository: HomeViewModel,
    uiSettings: MutableState<UiSettings>,
    profileName: MutableState<String?>,
) {
    val profile = activeProfile ?: return
    if (!uiSettings.value.showProfileName) return
    // Short pause before loading the profile name.
    delay(300L)
    // A null name returns early, keeping the previous value.
    val name = repository.loadProfileName(profile) ?: return
    profileName.value = name
}
