/*
 * Watches the repository's current notice and reacts only to admin notices aimed at the EPG URL
 * setting whose scheduled time is newer than the last one seen. It stores that time before opening
 * the source configuration section with the field focused, so each notice opens the section once.
 */
package app.settings

import kotlinx.coroutines.flow.update

private suspend fun dispatchStartupAction(viewModel: HomeViewModel) {
    viewModel.epgRepository.currentNotice.collect { notice ->
        val scheduledAt = notice?.scheduledAtEpochMillis ?: return@collect
        if (notice.audience != EpgMessageAudience.ADMIN) return@collect
        if (notice.focusKey != "settings_epg_url") return@collect
        val somethingHappened = scheduledAt > viewModel.appPreferences.lastAdminAlertSeenUpdatedAt()
        if (!somethingHappened) return@collect
        // Saved before the UI update, so a re-emitted notice with the same timestamp fails the
        // comparison above and is ignored.
        viewModel.appPreferences.saveLastAdminAlertSeenUpdatedAt(scheduledAt)
        viewModel.uiState.update {
            it.copy(
                openSection = SettingsSection.SOURCE_CONFIGURATION,
                focusFieldKey = notice.focusKey,
            )
        }
    }
}
