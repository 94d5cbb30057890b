package app.guide

import com.brivetor.app.data.local.entity.LibraryItemEntity

/** One library entry as the guide compares them between emissions: its key and its title. */
data class LibrarySlotKey(val key: String, val title: String)

fun List<LibraryItemEntity>.toLibrarySlotKeys(): Set<LibrarySlotKey> = mapTo(LinkedHashSet()) { LibrarySlotKey(it.contentKey, it.title) }
