/*
 * Converts TmdbFindDto to and from a JSON object with movie_results and tv_results, and one shared
 * list adapter parses both. fromJson clears one mask bit for each key it finds and skips any other
 * key along with its value. Only when both keys were seen does it call the constructor directly;
 * otherwise a cached reflective constructor receives the mask and supplies null for each missing
 * list. toJson requires a non-null value and writes both keys in order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class TmdbFindDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TmdbFindDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("movie_results",
      "tv_results")

  private val nullableListOfTmdbResultDtoAdapter: JsonAdapter<List<TmdbResultDto>?> =
      moshi.adapter<List<TmdbResultDto>?>(Types.newParameterizedType(List::class.java,
      TmdbResultDto::class.java), emptySet(), "movieResults")

  @Volatile
  private var constructorRef: Constructor<TmdbFindDto>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("TmdbFindDto").append(')') }

  override fun fromJson(reader: JsonReader): TmdbFindDto {
    var movieResults: List<TmdbResultDto>? = null
    var tvResults: List<TmdbResultDto>? = null
    // Bit 0 marks movie_results and bit 1 marks tv_results. For example, an object with only
    // movie_results ends at 0xfffffffe, which fails the 0xfffffffc check, so bit 1 stays set and
    // tvResults takes its null default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          movieResults = nullableListOfTmdbResultDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          tvResults = nullableListOfTmdbResultDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TmdbFindDto(
          movieResults = movieResults,
          tvResults = tvResults
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          TmdbFindDto::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Kept for later reads that also lack a key, so the lookup is not repeated.
          this.constructorRef = it }
      return localConstructor.newInstance(
          movieResults,
          tvResults,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TmdbFindDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("movie_results")
    nullableListOfTmdbResultDtoAdapter.toJson(writer, value_.movieResults)
    writer.name("tv_results")
    nullableListOfTmdbResultDtoAdapter.toJson(writer, value_.tvResults)
    writer.endObject()
  }
}
