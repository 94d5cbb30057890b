package app.settings

import com.brivetor.app.R

/**
 * The settings screen's sections, in the order of the branches of the compiled `SettingsSectionContent`
 * (ordinals 0-16); [SOURCE_CONFIGURATION] is the playlists section that `DispatchStartupAction` opens.
 */
enum class SettingsSection(val label: Int) {
    GENERAL(R.string.settings_section_general),
    SOURCE_CONFIGURATION(R.string.settings_section_playlists),
    APPEARANCE(R.string.settings_section_appearance),
    HOME(R.string.settings_section_home),
    LANGUAGES(R.string.settings_section_languages),
    PARENTAL(R.string.settings_section_parental),
    GUIDE(R.string.settings_section_guide),
    RECORDING(R.string.settings_section_recording),
    ADDONS(R.string.settings_section_addons),
    LIVE_TV(R.string.settings_section_live),
    PLAYER(R.string.settings_section_player),
    SUBTITLES(R.string.settings_section_subtitles),
    VPN(R.string.settings_section_vpn),
    METADATA(R.string.settings_section_metadata),
    TRAKT(R.string.settings_section_trakt),
    UPDATES(R.string.settings_section_updates),
    ABOUT(R.string.settings_section_about),
}
