package app.epg

/**
 * Equality compares the repoint lists element by element, in order.
 */
data class Match(val repoint: List<EpgRepoint>)
