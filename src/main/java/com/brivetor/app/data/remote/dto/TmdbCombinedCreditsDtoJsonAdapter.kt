/*
 * Converts TmdbCombinedCreditsDto to and from JSON with Moshi, and hands the cast array to a
 * TmdbPersonCreditDto list adapter that it gets from the Moshi instance. Only the cast key is read
 * and all other keys are skipped. A missing cast falls back to the class's empty-list default
 * through the defaults constructor.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.`internal`.Util

import java.lang.reflect.Constructor

public class TmdbCombinedCreditsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TmdbCombinedCreditsDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cast")

  private val listOfTmdbPersonCreditDtoAdapter: JsonAdapter<List<TmdbPersonCreditDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TmdbPersonCreditDto::class.java), emptySet(),
      "cast")

  @Volatile
  private var constructorRef: Constructor<TmdbCombinedCreditsDto>? = null

  override fun fromJson(reader: JsonReader): TmdbCombinedCreditsDto {
    var mask0 = -1
    reader.beginObject()
    var cast: List<TmdbPersonCreditDto>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A cast value of JSON null throws instead of defaulting, because the parameter type is
          // a non-null list.
          cast = listOfTmdbPersonCreditDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("cast", "cast", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // Equals 0xfffffffe only when bit 0 was cleared, meaning cast was read, so the !! below cannot
    // fail.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, use the primary constructor.
      return TmdbCombinedCreditsDto(
          cast = cast!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TmdbCombinedCreditsDto> = this.constructorRef ?:
          TmdbCombinedCreditsDto::class.java.getDeclaredConstructor(List::class.java,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter, and the Int mask tells the constructor which
      // arguments to replace with their defaults.
      val `instance` = localConstructor.newInstance(cast, mask0, null)
      return `instance`
    }
  }

  override fun toJson(writer: JsonWriter, `value_`: TmdbCombinedCreditsDto?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cast")
    listOfTmdbPersonCreditDtoAdapter.toJson(writer, `value_`.cast)
    writer.endObject()
  }

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("TmdbCombinedCreditsDto").append(')') }
}
