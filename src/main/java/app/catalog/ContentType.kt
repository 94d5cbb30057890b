package app.catalog

/** Kind of catalog content; its name is what the database stores in category and progress rows. */
enum class ContentType { LIVE, MOVIE, SERIES, EPISODE, ADDON, RECORDING }
