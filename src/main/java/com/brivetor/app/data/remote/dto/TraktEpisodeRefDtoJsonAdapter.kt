/*
 * Converts a TraktEpisodeRefDto to and from a JSON object with optional integer season and number
 * fields. Both fields share one nullable Int adapter. Reading never fails on a null or absent
 * value; it just leaves that field null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options

public class TraktEpisodeRefDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktEpisodeRefDto>() {
  private val options: Options = Options.of("season", "number")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "season")

  public override fun toJson(writer: JsonWriter, value: TraktEpisodeRefDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("season")
    // A null field is still passed to the nullable adapter, so both names always go to the writer,
    // even when the values are null.
    nullableIntAdapter.toJson(writer, value.season)
    writer.name("number")
    nullableIntAdapter.toJson(writer, value.number)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): TraktEpisodeRefDto {
    var season: Int? = null
    var number: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key is repeated, the later value overwrites the earlier one.
        0 -> season = nullableIntAdapter.fromJson(reader)
        1 -> number = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TraktEpisodeRefDto(
        season = season,
        number = number,
    )
  }

  public override fun toString(): String = "GeneratedJsonAdapter(TraktEpisodeRefDto)"
}
