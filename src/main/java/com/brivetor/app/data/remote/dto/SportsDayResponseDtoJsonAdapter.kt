/*
 * Reads and writes SportsDayResponseDto as a JSON object with the single key events. Its list is
 * parsed element by element by whatever adapter the Moshi instance supplies for SportsEventDto.
 * fromJson clears bit 0 of mask0 when events is read and uses that bit to choose the direct or the
 * default-argument constructor. toJson writes the property back through the same list adapter.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class SportsDayResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SportsDayResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("events")

  private val nullableListOfSportsEventDtoAdapter: JsonAdapter<List<SportsEventDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SportsEventDto::class.java),
      emptySet(), "events")

  // Cached synthetic constructor that applies default values for absent properties
  @Volatile
  private var constructorRef: Constructor<SportsDayResponseDto>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SportsDayResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): SportsDayResponseDto {
    var events: List<SportsEventDto>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Any other key is skipped along with its value.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          events = nullableListOfSportsEventDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // For example, {} leaves mask0 at -1 and takes the reflective path, where bit 0 makes events
    // fall back to its null default. {"events": null} clears the bit and passes null directly,
    // which gives the same result.
    if (mask0 == 0xfffffffe.toInt()) {
      return SportsDayResponseDto(
        events = events,
      )
    } else {
      // The constructor is looked up on first need and cached in constructorRef for later calls.
      val localConstructor: Constructor<SportsDayResponseDto> = this.constructorRef
          ?: SportsDayResponseDto::class.java.getDeclaredConstructor(
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
          ).also { this.constructorRef = it }
      return localConstructor.newInstance(
        events,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SportsDayResponseDto?) {
    if (value_ == null) {
      // Null values are rejected, so callers that need null support must wrap this adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("events")
    nullableListOfSportsEventDtoAdapter.toJson(writer, value_.events)
    writer.endObject()
  }
}
