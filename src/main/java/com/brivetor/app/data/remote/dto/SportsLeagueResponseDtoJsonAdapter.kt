/*
 * Reads and writes the one-key envelope around a list of leagues, handing each array element to
 * Moshi's adapter for SportsLeagueDto. fromJson uses a single mask bit to record whether "leagues"
 * appeared, and that bit picks between the plain constructor and the defaults constructor; toJson
 * writes the one key back.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SportsLeagueResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SportsLeagueResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("leagues")

  /**
   * Asking for a parameterized List type makes Moshi build a list adapter that reads the JSON
   * array one element at a time. A JSON null here yields null, not an empty list.
   */
  private val nullableListOfSportsLeagueDtoAdapter: JsonAdapter<List<SportsLeagueDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SportsLeagueDto::class.java),
      emptySet(), "leagues")

  @Volatile
  private var constructorRef: Constructor<SportsLeagueResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"SportsLeagueResponseDto"})"

  override fun fromJson(reader: JsonReader): SportsLeagueResponseDto {
    var localMask = -1
    reader.beginObject()
    var leagues: List<SportsLeagueDto>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          leagues = nullableListOfSportsLeagueDtoAdapter.fromJson(reader)
          localMask = localMask and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 1.inv() means bit 0 was cleared, so "leagues" was present, even if its value was null.
    // Otherwise the defaults constructor receives mask -1 and the null default applies, so a
    // missing key and a null value both end as leagues == null.
    if (localMask == 1.inv()) {
      return SportsLeagueResponseDto(
        leagues = leagues
      )
    } else {
      val localConstructor: Constructor<SportsLeagueResponseDto> = this.constructorRef ?:
          SportsLeagueResponseDto::class.java.getDeclaredConstructor(List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
          leagues,
          localMask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SportsLeagueResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("leagues")
    nullableListOfSportsLeagueDtoAdapter.toJson(writer, value_.leagues)
    writer.endObject()
  }
}
