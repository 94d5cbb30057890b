/*
 * Converts SubtitleListResponse to and from JSON with Moshi, and hands the subtitles array to a
 * list adapter that it gets from the Moshi instance. fromJson walks the object's keys and records
 * in a bit mask whether subtitles appeared. It then builds the value either directly or through
 * the defaults constructor, so a missing key yields the class's empty-list default.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.`internal`.Util

import java.lang.reflect.Constructor

public class SubtitleListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SubtitleListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("subtitles")

  private val listOfSubtitleItemDtoAdapter: JsonAdapter<List<SubtitleItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubtitleItemDto::class.java), emptySet(),
      "subtitles")

  @Volatile
  private var constructorRef: Constructor<SubtitleListResponse>? = null

  override fun fromJson(reader: JsonReader): SubtitleListResponse {
    var result: SubtitleListResponse? = null
    // mask0 starts with every bit set, and bit 0 is cleared once subtitles is read; a bit still
    // set tells the defaults constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    var subtitles: List<SubtitleItemDto>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for subtitles throws instead of falling back to the default, and
          // a repeated key overwrites the earlier value.
          subtitles = listOfSubtitleItemDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("subtitles", "subtitles", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, use the primary constructor.
      result = SubtitleListResponse(
          subtitles = subtitles!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val constructor: Constructor<SubtitleListResponse> = this.constructorRef
          ?: SubtitleListResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For {} the mask stays -1, so subtitles is passed as null with bit 0 set and the
      // constructor substitutes emptyList().
      val instance = constructor.newInstance(subtitles, mask0, null)
      result = instance
    }
    return result
  }

  override fun toJson(writer: JsonWriter, `value_`: SubtitleListResponse?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subtitles")
    listOfSubtitleItemDtoAdapter.toJson(writer, `value_`.subtitles)
    writer.endObject()
  }

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SubtitleListResponse").append(')') }
}
