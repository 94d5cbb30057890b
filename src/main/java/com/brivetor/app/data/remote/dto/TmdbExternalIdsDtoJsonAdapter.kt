/*
 * Reads and writes TmdbExternalIdsDto as a JSON object with a single imdb_id key. fromJson walks
 * the object, keeps the last imdb_id value it sees and skips every other key. Whether imdb_id
 * appeared is recorded in a bit mask, which decides between the plain constructor and a reflective
 * one that fills in the declared default. toJson writes the one key back.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class TmdbExternalIdsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TmdbExternalIdsDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("imdb_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "imdbId")

  @Volatile
  private var constructorRef: Constructor<TmdbExternalIdsDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TmdbExternalIdsDto").append(')') }

  override fun fromJson(reader: JsonReader): TmdbExternalIdsDto {
    var imdbId: String? = null
    // Every bit starts set, and bit 0 is cleared once imdb_id is read, so a present key gives
    // 0xfffffffe and an absent one leaves -1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          imdbId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TmdbExternalIdsDto(
          imdbId = imdbId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          TmdbExternalIdsDto::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          imdbId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TmdbExternalIdsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("imdb_id")
    nullableStringAdapter.toJson(writer, value_.imdbId)
    writer.endObject()
  }
}
