package app.sync2

import app.catalog.XtreamPlaylist

/**
 * Sends the authentication request for an Xtream playlist.
 */
private suspend fun PlaylistSyncManager.sendRequest(
    xtreamProvider: XtreamPlaylist,
): app.network2.xtream.model.XtreamSession =
    xtreamApi.authenticate(app.network2.StreamUrlBuilder(xtreamProvider).authUrl())
