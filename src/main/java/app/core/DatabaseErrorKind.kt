package app.core

/** What went wrong with the local database, as the library and search screens report it. */
enum class DatabaseErrorKind { LOCKED, CORRUPTED }
