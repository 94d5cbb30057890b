/*
 * Reads and writes TmdbCastDto JSON with Moshi, sharing one nullable Int adapter for id and order
 * and one nullable String adapter for the three text fields. fromJson clears one mask bit for each
 * recognised key. It uses the primary constructor only when all five keys were present; otherwise
 * it calls the cached defaults constructor with the mask. toJson writes the same five names in a
 * fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.`internal`.Util

import java.lang.reflect.Constructor

public class TmdbCastDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TmdbCastDto>() {
  /**
   * Each name's position here is the index that selectName returns, so it must match the when
   * branches in fromJson; unknown keys give -1 and are skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "character",
      "profile_path", "order")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Looked up by reflection the first time it is needed and then reused.
   */
  @Volatile
  private var constructorRef: Constructor<TmdbCastDto>? = null

  override fun fromJson(reader: JsonReader): TmdbCastDto {
    var mask0 = -1
    reader.beginObject()
    var id: Int? = null
    var name: String? = null
    var character: String? = null
    var profilePath: String? = null
    var order: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          // Bits 0 to 4 belong to id, name, character, profilePath and order in turn; an explicit
          // JSON null still clears its bit, because the mask tracks whether a key is present, not
          // its value.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          character = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          profilePath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          order = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is the mask with the low five bits cleared. With only id and name present the
    // mask is 0xfffffffc, so the defaults constructor fills character, profilePath and order with
    // null.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, use the primary constructor.
      return TmdbCastDto(
          id = id,
          name = name,
          character = character,
          profilePath = profilePath,
          order = order
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TmdbCastDto> = this.constructorRef ?:
          TmdbCastDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      val `instance` = localConstructor.newInstance(id, name, character, profilePath, order,
          mask0, null)
      return `instance`
    }
  }

  override fun toJson(writer: JsonWriter, `value_`: TmdbCastDto?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, `value_`.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, `value_`.name)
    writer.name("character")
    nullableStringAdapter.toJson(writer, `value_`.character)
    writer.name("profile_path")
    nullableStringAdapter.toJson(writer, `value_`.profilePath)
    writer.name("order")
    nullableIntAdapter.toJson(writer, `value_`.order)
    writer.endObject()
  }

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("TmdbCastDto").append(')') }
}
