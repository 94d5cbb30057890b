/*
 * Reads and writes TmdbImagesDto as a JSON object whose logos and backdrops arrays both go through
 * one shared list adapter. fromJson clears a mask bit for each key it reads. With both keys
 * present it calls the constructor directly. Otherwise it hands the mask to the cached
 * default-argument constructor, so a missing list becomes empty, while a key present with JSON
 * null fails instead.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbImagesDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TmdbImagesDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("logos", "backdrops")

  private val listOfTmdbImageDtoAdapter: JsonAdapter<List<TmdbImageDto>> =
      moshi.adapter<List<TmdbImageDto>>(Types.newParameterizedType(List::class.java,
      TmdbImageDto::class.java), emptySet(), "logos")

  @Volatile
  private var constructorRef: Constructor<TmdbImagesDto>? = null

  /**
   * Capacity 35 equals the length of "GeneratedJsonAdapter(TmdbImagesDto)": 21 + 13 + 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TmdbImagesDto").append(')') }

  override fun fromJson(reader: JsonReader): TmdbImagesDto {
    var logos: List<TmdbImageDto>? = null
    var backdrops: List<TmdbImageDto>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws through Util.unexpectedNull because the property is non-null;
          // an absent key is handled by the mask instead.
          logos = listOfTmdbImageDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("logos", "logos", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          backdrops = listOfTmdbImageDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("backdrops", "backdrops", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both bits cleared proves both lists were assigned non-null values, which is what makes the
    // casts below hold. If only logos arrived, mask0 is 0xfffffffe, and backdrops takes its empty
    // default.
    if (mask0 == 0xfffffffc.toInt()) {
      return TmdbImagesDto(
        logos = logos as List<TmdbImageDto>,
        backdrops = backdrops as List<TmdbImageDto>
      )
    } else {
      val localConstructor: Constructor<TmdbImagesDto>? = constructorRef
      // The signature lists the two list parameters, then the int mask and the marker argument,
      // which newInstance passes as null.
      val constructor = localConstructor ?: TmdbImagesDto::class.java.getDeclaredConstructor(List::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER) .also { constructorRef = it }
      return constructor.newInstance(
          logos,
          backdrops,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TmdbImagesDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("logos")
    listOfTmdbImageDtoAdapter.toJson(writer, value_.logos)
    writer.name("backdrops")
    listOfTmdbImageDtoAdapter.toJson(writer, value_.backdrops)
    writer.endObject()
  }
}
