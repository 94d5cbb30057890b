package app.home2

/** The art of a continue-watching title's detail panel; any part may be missing. */
data class DetailsArt(val backdropUrl: String?, val logoUrl: String?, val overview: String?)
