/*
 * Converts FleetRatingsDto to and from a JSON object with the keys "imdb", "tomatoes" and
 * "metacritic", all read and written through one nullable String adapter. fromJson clears one mask
 * bit per key it reads and calls the plain constructor when all three were seen. Otherwise it
 * reaches the mask-taking constructor through reflection, caching it in constructorRef after the
 * first lookup. toJson writes every key in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FleetRatingsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FleetRatingsDto>() {
  /**
   * Indexes 0, 1 and 2 returned by selectName map to imdb, tomatoes and metacritic, which own mask
   * bits 1, 2 and 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("imdb", "tomatoes", "metacritic")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "imdb")

  @Volatile
  private var constructorRef: Constructor<FleetRatingsDto>? = null

  override fun fromJson(reader: JsonReader): FleetRatingsDto {
    var imdb: String? = null
    var tomatoes: String? = null
    var metacritic: String? = null
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is kept as null and still clears the bit, since the key was present.
          imdb = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          tomatoes = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          metacritic = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -8 is -1 with its three low bits cleared; if only imdb appeared, mask0 is -2 and the
    // reflective path runs.
    if (mask0 == -8) {
      return FleetRatingsDto(
        imdb = imdb,
        tomatoes = tomatoes,
        metacritic = metacritic,
      )
    }
    // Missing properties fall back to their defaults via the synthetic constructor.
    val localConstructor: Constructor<FleetRatingsDto> = this.constructorRef
        ?: FleetRatingsDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Set bits in mask0 mark which parameters take their defaults, all null here.
    return localConstructor.newInstance(imdb, tomatoes, metacritic, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: FleetRatingsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("imdb")
    nullableStringAdapter.toJson(writer, value_.imdb)
    writer.name("tomatoes")
    nullableStringAdapter.toJson(writer, value_.tomatoes)
    writer.name("metacritic")
    nullableStringAdapter.toJson(writer, value_.metacritic)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("FleetRatingsDto").append(')') }
}
