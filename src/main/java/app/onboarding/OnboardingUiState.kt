/*
 * Immutable snapshot of the onboarding screen, starting in registering mode with no pairing
 * details, messages or logged-in playlist.
 */
package app.onboarding

internal data class OnboardingUiState(
    val isRegistering: Boolean = true,
    val passcode: String? = null,
    val linkUrl: String? = null,
    val macAddress: String = "",
    val importingMessage: String? = null,
    val errorMessage: String? = null,
    val loggedInPlaylistId: Long? = null,
)
