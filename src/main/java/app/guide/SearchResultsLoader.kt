package app.guide

import app.data.query.ChannelSearchEntry

internal suspend fun searchChannels(sourceFilter: String?, vm: GuideViewModel, limit: Int): List<ChannelSearchEntry> {
    val query = vm.searchText
    val fromDb = runCatching {
        when {
            // Source filter without a query: page that source's channels
            sourceFilter != null && query.isEmpty() -> vm.settingsRepository.getChannelsPageBySource(sourceFilter, limit)
            // Source filter with a query: search within that source
            sourceFilter != null -> vm.settingsRepository.searchChannelsPageBySource(sourceFilter, query, limit)
            // No query: page every channel
            query.isEmpty() -> vm.settingsRepository.getChannelsPage(limit)
            else -> vm.settingsRepository.searchChannelsPage(query, limit)
        }
    }.getOrNull() ?: emptyList()
    // Local results win; the EPG lookup runs only when none matched.
    if (fromDb.isNotEmpty()) return fromDb
    // With a source filter, an empty local result stays empty.
    if (sourceFilter != null) return emptyList()
    // Nothing found locally: ask the EPG source for matching channel names and
    // list each name as an active entry.
    val live = runCatching { vm.epgRepository.getBriefEpgRaw(query, limit) }.getOrNull() ?: emptyList()
    // Each name serves as both id and name, with no logo or EPG id.
    return live.map { name ->
        ChannelSearchEntry(
            id = name, name = name, logoUrl = null,
            epgId = null, isActive = true,
        )
    }
}
