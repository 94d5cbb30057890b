/*
 * Maps a JSON object with id and name keys to TmdbKeywordDto and back. fromJson clears one mask
 * bit per key it reads and skips unknown keys. If both keys appeared it calls the constructor;
 * otherwise it passes the mask to a default-argument constructor, looked up by reflection and
 * cached after first use. JSON nulls are accepted for both fields.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbKeywordDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TmdbKeywordDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  /**
   * Int::class.javaObjectType asks Moshi for the boxed Integer adapter, so a JSON null can be read
   * as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "name")

  @Volatile
  private var constructorRef: Constructor<TmdbKeywordDto>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TmdbKeywordDto").append(')') }

  override fun fromJson(reader: JsonReader): TmdbKeywordDto {
    var id: Int? = null
    var name: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 are cleared. An object holding only name leaves mask0 at
    // 0xfffffffd, bit 0 still set, so id takes its default of null.
    if (mask0 == 0xfffffffc.toInt()) {
      return TmdbKeywordDto(
        id = id,
        name = name
      )
    } else {
      val localConstructor: Constructor<TmdbKeywordDto>? = constructorRef
      val constructor = localConstructor ?: TmdbKeywordDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
      return constructor.newInstance(
          id,
          name,
          mask0,
          null
      )
    }
  }

  /**
   * A null field goes through the nullable adapter, so whether its key is written depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: TmdbKeywordDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
