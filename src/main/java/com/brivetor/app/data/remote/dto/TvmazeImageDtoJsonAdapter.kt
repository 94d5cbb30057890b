/*
 * Converts TvmazeImageDto to and from JSON with the keys medium and original, both read and
 * written by one shared nullable String adapter. fromJson tracks which keys appeared in a mask.
 * When both appear it uses the plain constructor; otherwise it uses the cached reflective defaults
 * constructor.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TvmazeImageDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TvmazeImageDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("medium", "original")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "medium")

  @Volatile
  private var constructorRef: Constructor<TvmazeImageDto>? = null

  override fun fromJson(reader: JsonReader): TvmazeImageDto {
    var medium: String? = null
    var original: String? = null
    // Each cleared bit marks a constructor parameter that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          medium = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          original = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown keys and their values are skipped whole.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xFFFFFFFC.toInt()) {
      TvmazeImageDto(
        medium = medium,
        original = original,
      )
    } else {
      // Missing values take their defaults through the synthetic defaults constructor.
      val localConstructor: Constructor<TvmazeImageDto> = this.constructorRef ?:
          TvmazeImageDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // mask0 tells the constructor which parameters to default, and null fills the marker slot.
      localConstructor.newInstance(
        medium,
        original,
        mask0,
        null,
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null, so callers must wrap the adapter with
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: TvmazeImageDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("medium")
    nullableStringAdapter.toJson(writer, value_.medium)
    writer.name("original")
    nullableStringAdapter.toJson(writer, value_.original)
    writer.endObject()
  }

  /**
   * 36 is the exact length of GeneratedJsonAdapter(TvmazeImageDto).
   */
  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter").append('(').append("TvmazeImageDto").append(')')
  }
}
