package app.sync2

/** Kind of a library item; its name is stored in library_items.contentType and in the content key. */
enum class ItemType { CHANNEL, MOVIE, SERIES }
