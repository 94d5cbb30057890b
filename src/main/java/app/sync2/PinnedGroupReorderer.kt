package app.sync2

import app.catalog.ContentType

// Moves a pinned group by an offset within the pinned groups: keeps the content type's preferences
// that are pinned, orders them by their pinned rank, moves the entry for the given category by the
// offset when the target is a valid position, reassigns consecutive pinned ranks, and writes the
// reordered list back.
suspend fun GroupPrefRepository.reorderPinned(playlistId: Long, type: ContentType, offset: Int, categoryId: String) {
    val pinned = dao.getByCategory(profiles.getCurrentProfileId(), playlistId, type.name)
        .filter { it.pinnedRank >= 0 }
        .sortedWith(compareBy { it.pinnedRank })
        .toMutableList()
    val from = pinned.indexOfFirst { it.categoryId == categoryId }
    val to = offset + from
    // An unknown category or an out-of-range target changes nothing. For example, from 0 with
    // offset -1 gives -1.
    if (from < 0 || to < 0 || to >= pinned.size) return
    val moved = pinned.removeAt(from)
    pinned.add(to, moved)
    // Ranks are rewritten as 0..n-1, so 2, 5, 9 become 0, 1, 2.
    dao.upsertAll(pinned.mapIndexed { rank, pref -> pref.copy(pinnedRank = rank) })
}
