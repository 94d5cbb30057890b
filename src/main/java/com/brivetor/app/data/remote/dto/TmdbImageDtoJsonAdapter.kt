/*
 * Converts a JSON object with file_path, iso_639_1 and vote_average keys to and from TmdbImageDto
 * through Moshi's streaming reader and writer. fromJson records each key it reads as a cleared bit
 * in an int mask and skips unknown keys. When all three keys were read it calls the plain
 * constructor. Otherwise it passes the mask to a default-argument constructor, found once by
 * reflection and cached in a shared field.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbImageDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TmdbImageDto>() {
  /**
   * Index order here fixes the selectName results 0, 1 and 2 that fromJson matches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("file_path", "iso_639_1",
      "vote_average")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "filePath")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(Double::class.javaObjectType,
      emptySet(), "voteAverage")

  /**
   * Volatile so a constructor cached by one thread is seen by others; a race at worst repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<TmdbImageDto>? = null

  /**
   * Capacity 34 is the exact length of "GeneratedJsonAdapter(TmdbImageDto)": 21 + 12 + 1.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TmdbImageDto").append(')') }

  override fun fromJson(reader: JsonReader): TmdbImageDto {
    var filePath: String? = null
    var language: String? = null
    var voteAverage: Double? = null
    // Starts with every bit set; reading key i clears bit i, so a bit still set marks a parameter
    // that must take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          filePath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          language = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          voteAverage = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Low three bits cleared means every key was read. With only file_path and vote_average, mask0
    // is 0xfffffffa, bit 1 stays set, and language falls back to its default.
    if (mask0 == 0xfffffff8.toInt()) {
      return TmdbImageDto(
        filePath = filePath,
        language = language,
        voteAverage = voteAverage
      )
    } else {
      val localConstructor: Constructor<TmdbImageDto>? = constructorRef
      val constructor = localConstructor ?: TmdbImageDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Double::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return constructor.newInstance(
          filePath,
          language,
          voteAverage,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TmdbImageDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("file_path")
    nullableStringAdapter.toJson(writer, value_.filePath)
    writer.name("iso_639_1")
    nullableStringAdapter.toJson(writer, value_.language)
    writer.name("vote_average")
    nullableDoubleAdapter.toJson(writer, value_.voteAverage)
    writer.endObject()
  }
}
