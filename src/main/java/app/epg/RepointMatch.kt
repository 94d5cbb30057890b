/*
 * Wraps a list of repoints as one value-compared result.
 */
package app.epg

data class RepointMatch(val repoints: List<String>)
