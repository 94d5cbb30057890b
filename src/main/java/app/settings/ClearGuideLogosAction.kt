package app.settings

import androidx.core.content.edit
import com.brivetor.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Turns off "logos from guide" in the preferences and the UI state, clears the
 * stored guide logos and then posts a toast with the number of cleared entries
 * (no toast text when clearing failed).
 */
class ClearGuideLogosAction(private val viewModel: HomeViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val prefs = viewModel.appPreferences.profilePrefs
        // The setting is switched off in preferences, the flow and the UI state before clearing,
        // so it stays off even if clearing fails.
        prefs.edit { putBoolean("logos_from_guide", false) }
        viewModel.appPreferences.logosFromGuide.value = false
        viewModel._uiState.update { it.copy(logosFromGuide = false) }
        val cleared = runCatching {
            viewModel.channelDao?.clearGuideLogos()
        }.getOrNull()
        viewModel._uiState.update {
            // A null count (clearing threw) sets the message to null, which also replaces any
            // earlier toast.
            val message = cleared?.let { count -> viewModel.context.getString(R.string.toast_guide_logos_cleared, count) }
            it.copy(statusMessage = message)
        }
    }
}
