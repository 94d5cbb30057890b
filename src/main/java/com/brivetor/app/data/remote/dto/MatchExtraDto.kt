/*
 * Holds a match-details response decoded from JSON by Moshi, with each property bound to a key
 * through its @Json name. Every property has a default, so a response that leaves out a key still
 * decodes: flags become false, single objects null, and lists and maps empty.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this class's adapter at build time. An explicit JSON null for a non-nullable
 * property such as ok or lineups makes decoding fail, rather than falling back to the default.
 */
@JsonClass(generateAdapter = true)
data class MatchExtraDto(
    @Json(name = "ok") val ok: Boolean = false,
    @Json(name = "found") val found: Boolean = false,
    @Json(name = "status") val status: MatchExtraStatusDto? = null,
    @Json(name = "score") val score: MatchExtraScoreDto? = null,
    @Json(name = "venue") val venue: String? = null,
    @Json(name = "city") val city: String? = null,
    @Json(name = "attendance") val attendance: Int? = null,
    @Json(name = "referee") val referee: String? = null,
    @Json(name = "lineups") val lineups: List<MatchLineupDto> = emptyList(),
    @Json(name = "stats") val stats: List<MatchExtraStatDto> = emptyList(),
    @Json(name = "events") val events: List<MatchExtraEventDto> = emptyList(),
    @Json(name = "table") val table: MatchTableDto? = null,
    @Json(name = "form") val form: Map<String, List<MatchFormDto>> = emptyMap(),
    @Json(name = "periods") val periods: MatchPeriodsDto? = null,
    @Json(name = "records") val records: Map<String, String> = emptyMap(),
    @Json(name = "short") val short: Map<String, String> = emptyMap(),
    @Json(name = "leaders") val leaders: List<MatchLeaderDto> = emptyList(),
    @Json(name = "plays") val plays: List<MatchPlayDto> = emptyList(),
    @Json(name = "series") val series: String? = null,
    @Json(name = "tables") val tables: List<MatchGroupTableDto> = emptyList()
)
