package app.guide

/**
 * Looks up [channelId], switches the guide to the row that holds it when another row
 * is selected, and focuses the channel once it is among the loaded rows.
 */
internal suspend fun refreshChannel(vm: GuideViewModel, channelId: String) {
    // Try the last played panel first when it played this channel, then fall back
    // to the playlist id.
    val live = vm.livePlayerHolder
    // panelId is set only when the last played URL is this channel; otherwise the lookup goes
    // straight to the playlist id.
    val panelId = if (live.lastUrl == channelId) live.lastPlayedAt else null
    val channel = (panelId?.let { runCatching { vm.playlistRepository.fetchPortalData(it, channelId) }.getOrNull() }
        ?: runCatching { vm.playlistRepository.fetchPortalData(vm.playlistId, channelId) }.getOrNull())
        ?: return

    // With several playlist entries, collapse all others so only the channel's entry stays
    // expanded, and rebuild the groups before groupRows are read below.
    if (vm.playlistEntries.size > 1 && channel.id !in vm.expandedPlaylistIds) {
        vm.expandedPlaylistIds.clear()
        vm.expandedPlaylistIds.add(channel.id)
        vm.rebuildGroups()
    }
    // Prefer a row with the channel's category, then the playlist's own row without a category,
    // skipping favourites and "__m3ufy_mine__" rows. No match returns with nothing changed.
    val targetRow = vm.uiState.value.groupRows.firstOrNull { row ->
        !row.isHeader && row.categoryId != null && row.categoryId == channel.categoryId &&
            (row.playlistId == null || row.playlistId == channel.id)
    }
        ?: vm.uiState.value.groupRows.firstOrNull { row ->
            !row.isHeader && row.playlistId == channel.id && row.categoryId == null &&
                !row.favouritesOnly && !row.key.startsWith("__m3ufy_mine__")
        }
        ?: return

    if (targetRow.key != vm.uiState.value.selectedRowKey) {
        // Without a window start, floor the current time to the half hour
        val start = vm.uiState.value.windowStartMillis
            .takeIf { it > 0L } ?: (System.currentTimeMillis() / 1_800_000L * 1_800_000L)
        vm.loadChannels(start, targetRow = targetRow, resetFocus = false)
    }
    // Focus only once the channel is among the loaded rows.
    if (vm.uiState.value.rows.indexOfFirst { it.channel.channelId == channelId } >= 0) {
        vm.focusChannel(channelId)
    }
}
