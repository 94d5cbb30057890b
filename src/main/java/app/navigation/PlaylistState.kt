package app.navigation

/**
 * Navigation state shared by the playlist destinations: the tab shown now, and the tab that the
 * next fresh destination opens on (handed out once, then cleared by that destination).
 */
class PlaylistState {
    var initialTab: String? = null
    var currentInitialTab: String? = null
}
