/*
 * Builds the flat row list for a collapsible playlist picker, or nothing when there are fewer than
 * two playlists. Rows come in a fixed order: a global favorites row, one row per custom playlist,
 * an all-playlists header with an all-channels sub-row when showAll is set, then one header per
 * playlist. A playlist header expands into favorites, all-channels and its category rows when its
 * id is in favoriteIds. Row keys are path-like strings built from the playlist and category ids.
 */
package app.playlist

import app.catalog.Category
import app.data.query.ChannelGroupCount

internal class PlaylistItemsBuilder(
    private val groupEntries: List<Category>,
    private val playlists: List<Pair<Long, String>>,
    private val favoriteIds: Set<Long>,
    private val showAll: Boolean,
    private val customPlaylists: List<ChannelGroupCount>,
    private val viewModel: LiveTvViewModel
) {
    fun build(): List<GroupRow> {
        // With zero or one playlist no picker rows are produced at all, custom playlists included.
        if (playlists.size < 2) return emptyList()
        val items = ArrayList<GroupRow>()
        val ctx = viewModel.context
        items += GroupRow("__m3ufy_all_playlists__/fav", ctx.getString(R.string.favorites), PlaylistEntryType.FAVORITES)
        for (cpl in customPlaylists) {
            items += GroupRow("__m3ufy_mine__${cpl.id}", cpl.name, PlaylistEntryType.CUSTOM, null, cpl.id.toString())
        }
        items += GroupRow("__m3ufy_all_playlists__", ctx.getString(R.string.playlists), PlaylistEntryType.PLAYLIST_HEADER, top = showAll)
        if (showAll) {
            items += GroupRow("__m3ufy_all_playlists__/all", ctx.getString(R.string.all_channels), PlaylistEntryType.ALL_CHANNELS, isSubEntry = true)
        }
        for ((playlistId, playlistName) in playlists) {
            // Expansion depends only on membership in favoriteIds; the header is marked top when
            // expanded.
            val expanded = playlistId in favoriteIds
            val key = "p$playlistId"
            items += GroupRow(key, playlistName, PlaylistEntryType.PLAYLIST_HEADER, playlistId, top = expanded)
            if (expanded) {
                items += GroupRow("p${playlistId}/fav", ctx.getString(R.string.favorites), PlaylistEntryType.FAVORITES, playlistId, isSubEntry = true)
                items += GroupRow("p${playlistId}/all", ctx.getString(R.string.all_channels), PlaylistEntryType.ALL_CHANNELS, playlistId, isSubEntry = true)
                // Keeps only this playlist's categories, dropping the favorites and custom entries
                // that already have rows above; playlist 7 with category id "news" yields key
                // "p7/cnews".
                for (cat in groupEntries.filter { it.playlistId == playlistId && it.id != "__m3ufy_favorites__" && !it.id.contains("__m3ufy_mine__") }) {
                    items += GroupRow("p${playlistId}/c${cat.id}", cat.name, PlaylistEntryType.GROUP, playlistId, cat.id, isSubEntry = true)
                }
            }
        }
        return items.toList()
    }
}
