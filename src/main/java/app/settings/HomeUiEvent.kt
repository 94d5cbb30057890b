package app.settings

/** One-off events of the settings view model (HomeViewModel.events). */
sealed interface HomeUiEvent
