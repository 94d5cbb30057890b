/*
 * Converts JSON objects to LiveScoreDto and back. fromJson matches each name against the options
 * table, reads the value with the shared String adapter and clears that field's bit in a presence
 * mask. After the object ends, the mask chooses between the plain constructor and a cached
 * reflective call to the Kotlin defaults constructor. toJson writes all fifteen names in a fixed
 * order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LiveScoreDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LiveScoreDto>() {
  /**
   * The index in this list is what selectName returns, so branch n of the when below and bit n of
   * the mask must refer to the same key; inserting a key shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("idEvent", "strSport", "idLeague",
      "strLeague", "idHomeTeam", "idAwayTeam", "strHomeTeam", "strAwayTeam", "strHomeTeamBadge",
      "strAwayTeamBadge", "intHomeScore", "intAwayScore", "strStatus", "strProgress",
      "strTimestamp")

  /**
   * One adapter serves all fifteen fields; it also accepts a JSON number and returns its text,
   * which is how intHomeScore and intAwayScore can arrive as numbers and still fit String.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "eventId")

  /**
   * Cache for the defaults constructor; Volatile makes a stored reference visible to other
   * threads, and two threads racing on first use simply both look it up.
   */
  @Volatile
  private var constructorRef: Constructor<LiveScoreDto>? = null

  public override fun fromJson(reader: JsonReader): LiveScoreDto {
    var eventId: String? = null
    var sport: String? = null
    var leagueId: String? = null
    var league: String? = null
    var homeTeamId: String? = null
    var awayTeamId: String? = null
    var homeTeam: String? = null
    var awayTeam: String? = null
    var homeBadge: String? = null
    var awayBadge: String? = null
    var homeScore: String? = null
    var awayScore: String? = null
    var status: String? = null
    var progress: String? = null
    var timestamp: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // eventId
          eventId = nullableStringAdapter.fromJson(reader)
          // Clears bit 0; a JSON null also clears it, so an explicit null counts as present with
          // value null, and a repeated key overwrites the earlier value.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          // sport
          sport = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          // leagueId
          leagueId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          // league
          league = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          // homeTeamId
          homeTeamId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          // awayTeamId
          awayTeamId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          // homeTeam
          homeTeam = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          // awayTeam
          awayTeam = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          // homeBadge
          homeBadge = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          // awayBadge
          awayBadge = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          // homeScore
          homeScore = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          // awayScore
          awayScore = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          // status
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          // progress
          progress = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          // timestamp
          timestamp = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Discards the unknown key's whole value, including nested objects or arrays, so the
          // loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All fifteen fields were present: call the primary constructor directly.
    if (mask0 == 0xffff8000.toInt()) {
      return LiveScoreDto(
        eventId = eventId,
        sport = sport,
        leagueId = leagueId,
        league = league,
        homeTeamId = homeTeamId,
        awayTeamId = awayTeamId,
        homeTeam = homeTeam,
        awayTeam = awayTeam,
        homeBadge = homeBadge,
        awayBadge = awayBadge,
        homeScore = homeScore,
        awayScore = awayScore,
        status = status,
        progress = progress,
        timestamp = timestamp
      )
    } else {
      // The signature is the fifteen Strings, then the Int mask, then the marker parameter Kotlin
      // adds to its defaults constructor; it must track the property list exactly or the lookup
      // throws NoSuchMethodException.
      val localConstructor: Constructor<LiveScoreDto> = this.constructorRef ?:
          LiveScoreDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Example: with only idEvent and strSport present, mask0 is -1 with bits 0 and 1 cleared,
      // 0xfffffffc, so the other thirteen parameters take their null defaults; the trailing null
      // fills the marker slot.
      return localConstructor.newInstance(
          eventId,
          sport,
          leagueId,
          league,
          homeTeamId,
          awayTeamId,
          homeTeam,
          awayTeam,
          homeBadge,
          awayBadge,
          homeScore,
          awayScore,
          status,
          progress,
          timestamp,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: LiveScoreDto?) {
    if (value_ == null) {
      // Null is rejected here; wrapping with nullSafe makes a null value write as JSON null before
      // reaching this method.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Names are written in the options order; whether null properties appear in the output depends
    // on the writer's serializeNulls setting.
    writer.name("idEvent")
    nullableStringAdapter.toJson(writer, value_.eventId)
    writer.name("strSport")
    nullableStringAdapter.toJson(writer, value_.sport)
    writer.name("idLeague")
    nullableStringAdapter.toJson(writer, value_.leagueId)
    writer.name("strLeague")
    nullableStringAdapter.toJson(writer, value_.league)
    writer.name("idHomeTeam")
    nullableStringAdapter.toJson(writer, value_.homeTeamId)
    writer.name("idAwayTeam")
    nullableStringAdapter.toJson(writer, value_.awayTeamId)
    writer.name("strHomeTeam")
    nullableStringAdapter.toJson(writer, value_.homeTeam)
    writer.name("strAwayTeam")
    nullableStringAdapter.toJson(writer, value_.awayTeam)
    writer.name("strHomeTeamBadge")
    nullableStringAdapter.toJson(writer, value_.homeBadge)
    writer.name("strAwayTeamBadge")
    nullableStringAdapter.toJson(writer, value_.awayBadge)
    writer.name("intHomeScore")
    nullableStringAdapter.toJson(writer, value_.homeScore)
    writer.name("intAwayScore")
    nullableStringAdapter.toJson(writer, value_.awayScore)
    writer.name("strStatus")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("strProgress")
    nullableStringAdapter.toJson(writer, value_.progress)
    writer.name("strTimestamp")
    nullableStringAdapter.toJson(writer, value_.timestamp)
    writer.endObject()
  }

  public override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("LiveScoreDto").append(')')
  }
}
