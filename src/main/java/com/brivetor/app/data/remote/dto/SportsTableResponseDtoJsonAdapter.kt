/*
 * Decodes and encodes the JSON object that wraps a league table, whose only known key "table"
 * holds a list of rows. The list adapter is fetched from Moshi once in the constructor and reused
 * in both directions. fromJson walks the object's keys, keeps the "table" value and skips all
 * others, then picks a constructor based on whether that key appeared at all. toJson always writes
 * exactly one "table" key.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SportsTableResponseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SportsTableResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("table")

  private val nullableListOfSportsTableRowDtoAdapter: JsonAdapter<List<SportsTableRowDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SportsTableRowDto::class.java),
      emptySet(), "table")

  override fun toString(): String = "GeneratedJsonAdapter(SportsTableResponseDto)"

  override fun fromJson(reader: JsonReader): SportsTableResponseDto {
    var table: List<SportsTableRowDto>? = null
    // tableRead separates a missing key from an explicit null: {"table": null} passes table =
    // null, while {} goes to the no-argument constructor instead.
    var tableRead = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          table = nullableListOfSportsTableRowDtoAdapter.fromJson(reader)
          tableRead = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (tableRead) {
      return SportsTableResponseDto(
          table = table
      )
    }
    // Absent field: let the class apply its own default.
    return SportsTableResponseDto()
  }

  override fun toJson(writer: JsonWriter, value: SportsTableResponseDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("table")
    nullableListOfSportsTableRowDtoAdapter.toJson(writer, value.table)
    writer.endObject()
  }
}
