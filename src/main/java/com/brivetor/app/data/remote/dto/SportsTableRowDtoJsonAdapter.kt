/*
 * Converts between a JSON object and one SportsTableRowDto, covering fifteen keys that all hold
 * nullable strings. A single string adapter obtained from Moshi in the constructor serves every
 * field. fromJson matches each key by its position in the options list, keeps the last value seen
 * for a repeated key and ignores unknown keys. toJson writes all fifteen keys back in that same
 * order, so the when branches, the options list and the write sequence must stay aligned.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SportsTableRowDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SportsTableRowDto>() {
  /**
   * Positions here are the indices that selectName returns, so "intRank" is 0 and "intPoints" is
   * 14; inserting a key shifts every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("intRank", "strTeam", "strBadge",
      "strSeason", "strGroup", "strForm", "strDescription", "intPlayed", "intWin", "intDraw",
      "intLoss", "intGoalsFor", "intGoalsAgainst", "intGoalDifference", "intPoints")

  /**
   * Moshi's string adapter reads through nextString, which also accepts JSON numbers, so
   * {"intRank": 3} yields the text "3"; JSON null maps to null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "rank")

  override fun toString(): String = "GeneratedJsonAdapter(SportsTableRowDto)"

  override fun fromJson(reader: JsonReader): SportsTableRowDto {
    // Each local starts as null, matching the property defaults, so an absent key and an explicit
    // null produce the same row and no presence flags are needed.
    var rank: String? = null
    var team: String? = null
    var badge: String? = null
    var season: String? = null
    var group: String? = null
    var form: String? = null
    var description: String? = null
    var played: String? = null
    var wins: String? = null
    var draws: String? = null
    var losses: String? = null
    var goalsFor: String? = null
    var goalsAgainst: String? = null
    var goalDifference: String? = null
    var points: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> rank = nullableStringAdapter.fromJson(reader)
        1 -> team = nullableStringAdapter.fromJson(reader)
        2 -> badge = nullableStringAdapter.fromJson(reader)
        3 -> season = nullableStringAdapter.fromJson(reader)
        4 -> group = nullableStringAdapter.fromJson(reader)
        5 -> form = nullableStringAdapter.fromJson(reader)
        6 -> description = nullableStringAdapter.fromJson(reader)
        7 -> played = nullableStringAdapter.fromJson(reader)
        8 -> wins = nullableStringAdapter.fromJson(reader)
        9 -> draws = nullableStringAdapter.fromJson(reader)
        10 -> losses = nullableStringAdapter.fromJson(reader)
        11 -> goalsFor = nullableStringAdapter.fromJson(reader)
        12 -> goalsAgainst = nullableStringAdapter.fromJson(reader)
        13 -> goalDifference = nullableStringAdapter.fromJson(reader)
        14 -> points = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject consumes the closing brace, so the caller's reader continues after this object.
    reader.endObject()
    return SportsTableRowDto(
        rank = rank,
        team = team,
        badge = badge,
        season = season,
        group = group,
        form = form,
        description = description,
        played = played,
        wins = wins,
        draws = draws,
        losses = losses,
        goalsFor = goalsFor,
        goalsAgainst = goalsAgainst,
        goalDifference = goalDifference,
        points = points
    )
  }

  override fun toJson(writer: JsonWriter, value: SportsTableRowDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written even when its value is null; whether a null pair appears in the output
    // depends on the writer's serializeNulls setting.
    writer.name("intRank")
    nullableStringAdapter.toJson(writer, value.rank)
    writer.name("strTeam")
    nullableStringAdapter.toJson(writer, value.team)
    writer.name("strBadge")
    nullableStringAdapter.toJson(writer, value.badge)
    writer.name("strSeason")
    nullableStringAdapter.toJson(writer, value.season)
    writer.name("strGroup")
    nullableStringAdapter.toJson(writer, value.group)
    writer.name("strForm")
    nullableStringAdapter.toJson(writer, value.form)
    writer.name("strDescription")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("intPlayed")
    nullableStringAdapter.toJson(writer, value.played)
    writer.name("intWin")
    nullableStringAdapter.toJson(writer, value.wins)
    writer.name("intDraw")
    nullableStringAdapter.toJson(writer, value.draws)
    writer.name("intLoss")
    nullableStringAdapter.toJson(writer, value.losses)
    writer.name("intGoalsFor")
    nullableStringAdapter.toJson(writer, value.goalsFor)
    writer.name("intGoalsAgainst")
    nullableStringAdapter.toJson(writer, value.goalsAgainst)
    writer.name("intGoalDifference")
    nullableStringAdapter.toJson(writer, value.goalDifference)
    writer.name("intPoints")
    nullableStringAdapter.toJson(writer, value.points)
    writer.endObject()
  }
}
