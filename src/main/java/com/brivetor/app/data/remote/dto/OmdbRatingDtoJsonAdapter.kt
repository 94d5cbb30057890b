/*
 * Converts an OmdbRatingDto to and from a JSON object with the keys "Source" and "Value". Writing
 * emits both keys in a fixed order. Reading copies each known key into a local and tracks which
 * keys were seen in a bit mask. It then builds the object through the plain constructor when both
 * keys appeared, or through a cached reflective constructor that applies the Kotlin parameter
 * defaults when a key was absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class OmdbRatingDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OmdbRatingDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Source", "Value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "source")

  @Volatile
  private var constructorRef: Constructor<OmdbRatingDto>? = null

  override fun toJson(writer: JsonWriter, value_: OmdbRatingDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.name("Value")
    nullableStringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): OmdbRatingDto {
    var source: String? = null
    var value: String? = null
    // Bit 0 stands for source and bit 1 for value. A bit is cleared when its key is read, even if
    // the JSON value is null, so an explicit null counts as present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          source = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          value = nullableStringAdapter.fromJson(reader)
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
    // This is equal only when both keys were read. With only "Source" present, mask0 is 0xfffffffe
    // and bit 1 stays set, so value takes its default through the reflective path below.
    if (mask0 == 0xfffffffc.toInt()) {
      return OmdbRatingDto(
        source = source,
        value = value
      )
    }
    val localConstructor: Constructor<OmdbRatingDto> = this.constructorRef ?:
        OmdbRatingDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
      source,
      value,
      mask0,
      null
    )
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("OmdbRatingDto").append(')') }
}
