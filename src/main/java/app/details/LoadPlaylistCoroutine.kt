/*
 * Loads stream options for a playlist URL, with no IMDb id.
 */
package app.details

internal suspend fun MovieDetailsViewModel.loadPlaylist(playlistUrl: String) {
    loadStreamOptions(playlistUrl, null)
}
