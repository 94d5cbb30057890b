package app.sync2

/** Where a home catalog comes from. */
enum class CatalogSource { CINEMETA, TRAKT, ADDON }
