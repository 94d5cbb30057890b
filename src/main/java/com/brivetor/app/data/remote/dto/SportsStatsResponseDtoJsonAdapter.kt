/*
 * Reads and writes the envelope whose single key "eventstats" holds the statistic rows, handing
 * each array element to Moshi's adapter for SportsStatDto. One mask bit records whether the key
 * appeared, and that bit picks the plain or the defaults constructor. toJson writes the key back,
 * and the cached constructor is the only state kept between calls.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SportsStatsResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SportsStatsResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("eventstats")

  /**
   * The parameterized List type gives an adapter that reads a JSON array into a list. A JSON null
   * gives null, and an empty array gives an empty list.
   */
  private val nullableListOfSportsStatDtoAdapter: JsonAdapter<List<SportsStatDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SportsStatDto::class.java),
      emptySet(), "stats")

  @Volatile
  private var constructorRef: Constructor<SportsStatsResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"SportsStatsResponseDto"})"

  override fun fromJson(reader: JsonReader): SportsStatsResponseDto {
    var localMask = -1
    reader.beginObject()
    var stats: List<SportsStatDto>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          stats = nullableListOfSportsStatDtoAdapter.fromJson(reader)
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
    // Only bit 0 is tracked, so the mask is either 1.inv() (key seen) or -1 (key absent). In the
    // absent case the defaults constructor applies the null default, so callers must treat a null
    // stats list as "no rows".
    if (localMask == 1.inv()) {
      return SportsStatsResponseDto(
        stats = stats
      )
    } else {
      val localConstructor: Constructor<SportsStatsResponseDto> = this.constructorRef ?:
          SportsStatsResponseDto::class.java.getDeclaredConstructor(List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
          stats,
          localMask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SportsStatsResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("eventstats")
    nullableListOfSportsStatDtoAdapter.toJson(writer, value_.stats)
    writer.endObject()
  }
}
