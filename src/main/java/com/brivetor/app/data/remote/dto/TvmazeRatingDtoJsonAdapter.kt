/*
 * Converts TvmazeRatingDto to and from a JSON object whose only known key is average, read through
 * a nullable Double adapter. Because there is only one parameter, the mask has just two states:
 * the key was seen or it was not.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TvmazeRatingDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TvmazeRatingDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("average")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "average")

  @Volatile
  private var constructorRef: Constructor<TvmazeRatingDto>? = null

  override fun fromJson(reader: JsonReader): TvmazeRatingDto {
    var average: Double? = null
    // A cleared bit marks that the parameter was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          average = nullableDoubleAdapter.fromJson(reader)
          // Assigning the final mask directly gives the same result as clearing bit 1, because no
          // other bit is ever cleared. A repeated key keeps the last value read.
          mask0 = 0xFFFFFFFE.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key is absent, mask0 stays -1, so the defaults constructor receives every bit set and
    // average defaults to null.
    return if (mask0 == 0xFFFFFFFE.toInt()) {
      TvmazeRatingDto(
        average = average,
      )
    } else {
      // Missing values take their defaults through the synthetic defaults constructor.
      val localConstructor: Constructor<TvmazeRatingDto> = this.constructorRef ?:
          TvmazeRatingDto::class.java.getDeclaredConstructor(Double::class.javaObjectType,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Cached after the first object that lacks the key.
          this.constructorRef = it
        }
      localConstructor.newInstance(
        average,
        mask0,
        null,
      )
    }
  }

  /**
   * Throws on a null value; wrap with nullSafe so that JSON null is written instead.
   */
  override fun toJson(writer: JsonWriter, value_: TvmazeRatingDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("average")
    nullableDoubleAdapter.toJson(writer, value_.average)
    writer.endObject()
  }

  /**
   * 37 is the exact length of GeneratedJsonAdapter(TvmazeRatingDto).
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter").append('(').append("TvmazeRatingDto").append(')')
  }
}
