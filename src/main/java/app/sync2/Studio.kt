/*
 * Value type for a studio: numeric id, name and optional logo URL.
 */
package app.sync2

data class Studio(val id: Int, val name: String, val logoUrl: String?)
