/*
 * One league-table row; only rank and team are required, and every other value, including the
 * numeric columns, is an optional string.
 */
package app.sync2

data class SportsStanding(
    val rank: String,
    val team: String,
    val badgeUrl: String?,
    val played: String?,
    val wins: String?,
    val draws: String?,
    val losses: String?,
    val goalDifference: String?,
    val points: String?,
    val form: String?,
    val description: String?,
    val group: String?,
    val season: String?,
)
