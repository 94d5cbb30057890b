/*
 * Pairs a failure's byte count with its reason text as a Result.
 */
package app.recording

internal data class Failed(val bytes: Long, val reason: String) : Result
