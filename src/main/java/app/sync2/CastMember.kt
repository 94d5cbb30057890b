/*
 * Value type pairing a cast name with optional character, profile URL and numeric person id.
 */
package app.sync2

data class CastMember(val name: String, val character: String?, val profileUrl: String?, val personId: Int)
