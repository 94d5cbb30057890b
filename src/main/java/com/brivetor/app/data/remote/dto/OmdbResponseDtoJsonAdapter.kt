/*
 * Reads and writes OmdbResponseDto as a JSON object with six keys. Every string field goes through
 * one shared String? adapter, and the Ratings array goes through a list adapter obtained from
 * Moshi for OmdbRatingDto elements. Parsing works the same way as for ratings: each key seen
 * clears a mask bit, and the mask decides between the direct constructor and the reflective one
 * that fills in defaults.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class OmdbResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OmdbResponseDto>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches
   * below depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Response", "imdbRating", "imdbID",
      "Metascore", "Rated", "Ratings")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "response")

  private val nullableListOfOmdbRatingDtoAdapter: JsonAdapter<List<OmdbRatingDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OmdbRatingDto::class.java),
      emptySet(), "ratings")

  /**
   * This is filled on first use by a partial object. Concurrent first calls may each look it up
   * and store an equal constructor.
   */
  @Volatile
  private var constructorRef: Constructor<OmdbResponseDto>? = null

  /**
   * Every key is written in the order below, and null fields are emitted only if the writer
   * serializes nulls.
   */
  override fun toJson(writer: JsonWriter, value_: OmdbResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Response")
    nullableStringAdapter.toJson(writer, value_.response)
    writer.name("imdbRating")
    nullableStringAdapter.toJson(writer, value_.imdbRating)
    writer.name("imdbID")
    nullableStringAdapter.toJson(writer, value_.imdbId)
    writer.name("Metascore")
    nullableStringAdapter.toJson(writer, value_.metascore)
    writer.name("Rated")
    nullableStringAdapter.toJson(writer, value_.rated)
    writer.name("Ratings")
    nullableListOfOmdbRatingDtoAdapter.toJson(writer, value_.ratings)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): OmdbResponseDto {
    var response: String? = null
    var imdbRating: String? = null
    var imdbId: String? = null
    var metascore: String? = null
    var rated: String? = null
    var ratings: List<OmdbRatingDto>? = null
    // Bits 0 to 5 follow the order of options. A repeated key overwrites the local and clears the
    // same bit again, so the last occurrence wins.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          response = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          imdbRating = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          imdbId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          metascore = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          rated = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          ratings = nullableListOfOmdbRatingDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This matches only when all six low bits were cleared, meaning every key appeared. A body
    // holding only "Response" leaves mask0 at 0xfffffffe, so the reflective constructor fills the
    // other five fields with their null defaults.
    if (mask0 == 0xffffffc0.toInt()) {
      return OmdbResponseDto(
        response = response,
        imdbRating = imdbRating,
        imdbId = imdbId,
        metascore = metascore,
        rated = rated,
        ratings = ratings
      )
    }
    val localConstructor: Constructor<OmdbResponseDto> = this.constructorRef ?:
        OmdbResponseDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The trailing null fills the marker parameter, which only sets this constructor's signature
    // apart from the primary one.
    return localConstructor.newInstance(
      response,
      imdbRating,
      imdbId,
      metascore,
      rated,
      ratings,
      mask0,
      null
    )
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("OmdbResponseDto").append(')') }
}
