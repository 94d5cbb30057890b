package app.sync2

import com.brivetor.app.data.local.entity.EpgProgramEntity

/**
 * Fetches the single current-program title per channel id in a bounded number of
 * queries. Channel ids are queried in chunks of 500.
 */
suspend fun loadEpgTitles(channelIds: List<String?>, repository: EpgRepository): Map<String, String?> {
	if (channelIds.isEmpty()) return emptyMap()
	// No programs stored yet: skip the per-chunk queries.
	if (!repository.programDao.hasPrograms()) return emptyMap()
	val now = System.currentTimeMillis()
	val titles = HashMap<String, String?>(channelIds.size)
	// Chunks of 500 bound each query's id list; a later row for the same channel overwrites its
	// earlier title.
	for (chunk in channelIds.chunked(500)) {
		for (program: EpgProgramEntity in repository.programDao.getProgramsForChannels(chunk, now)) {
			titles[program.channelId] = program.title
		}
	}
	return titles
}
