package app.settings

/** The API keys the settings screen edits (HomeViewModel.saveApiKey). */
enum class SettingKey {
    CUSTOM_EPG, TMDB, TVMAZE, OMDB, MDBLIST, SUBDL
}
