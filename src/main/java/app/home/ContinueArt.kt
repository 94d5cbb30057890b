/*
 * Holds the backdrop, logo and title for a continue card, each of them optional.
 */
package app.home

data class ContinueArt(val backdropUrl: String?, val logoUrl: String?, val title: String?)
