/*
 * Converts DeviceSourceDto to and from a JSON object with ten keys. Three adapters cover all the
 * fields: a primitive long adapter for id, a non-null String adapter for type, and one nullable
 * String adapter reused for the eight optional strings. fromJson fills local variables and then
 * uses mask0 to choose between the primary constructor and a cached reflective constructor that
 * applies the defaults of portal, mac and epgUrl. toJson writes every key in declaration order and
 * hands any nulls to the nullable adapter.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

@Suppress("unused")
public class DeviceSourceDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceSourceDto>() {
  /**
   * Indices 0 to 9 follow the constructor's parameter order, and the mask bits in fromJson depend
   * on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "name", "url",
      "base", "username", "password", "portal", "mac", "epgUrl")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * A single nullable adapter serves all the optional fields. Unlike stringAdapter, it passes a
   * JSON null through as a Kotlin null instead of failing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  @Volatile
  private var constructorRef: Constructor<DeviceSourceDto>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("DeviceSourceDto").append(')') }

  /**
   * A null DeviceSourceDto throws instead of writing null; wrap the adapter with nullSafe() to
   * allow it.
   */
  override fun toJson(writer: JsonWriter, value_: DeviceSourceDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("base")
    nullableStringAdapter.toJson(writer, value_.base)
    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)
    writer.name("password")
    nullableStringAdapter.toJson(writer, value_.password)
    writer.name("portal")
    nullableStringAdapter.toJson(writer, value_.portal)
    writer.name("mac")
    nullableStringAdapter.toJson(writer, value_.mac)
    writer.name("epgUrl")
    nullableStringAdapter.toJson(writer, value_.epgUrl)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DeviceSourceDto {
    var id: Long? = null
    var type: String? = null
    var name: String? = null
    var url: String? = null
    var base: String? = null
    var username: String? = null
    var password: String? = null
    var portal: String? = null
    var mac: String? = null
    var epgUrl: String? = null
    // Bit n stands for constructor parameter n. Only bits 7, 8 and 9 (portal, mac, epgUrl) are
    // ever cleared, because only those parameters have defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = longAdapter.fromJson(reader)
          if (id == null) {
            throw unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
            throw unexpectedNull("type", "type", reader)
          }
        }
        // The nullable fields without defaults keep no mask bit. An explicit null and an absent
        // key both leave null, which the constructor accepts.
        2 -> name = nullableStringAdapter.fromJson(reader)
        3 -> url = nullableStringAdapter.fromJson(reader)
        4 -> base = nullableStringAdapter.fromJson(reader)
        5 -> username = nullableStringAdapter.fromJson(reader)
        6 -> password = nullableStringAdapter.fromJson(reader)
        7 -> {
          portal = nullableStringAdapter.fromJson(reader)
          // Clears bit 7: -1 and 0xffffff7f leaves every bit set except bit 7. Bits 8 and 9 below
          // follow the same pattern.
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          mac = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          epgUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both name and value keeps the reader aligned on the next key, so extra server
          // fields do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffc7f is -1 with bits 7, 8 and 9 cleared. It is reached only when portal, mac and
    // epgUrl were all read, so every argument is known and no default is needed.
    if (mask0 == 0xfffffc7f.toInt()) {
      return DeviceSourceDto(
        id = id ?: throw missingProperty("id", "id", reader),
        type = type ?: throw missingProperty("type", "type", reader),
        name = name,
        url = url,
        base = base,
        username = username,
        password = password,
        portal = portal,
        mac = mac,
        epgUrl = epgUrl
      )
    } else {
      // Example: if only portal was read, mask0 is 0xffffff7f, bits 8 and 9 stay set, and the
      // constructor uses the null defaults for mac and epgUrl instead of the values passed in
      // their slots.
      val localConstructor: Constructor<DeviceSourceDto> = this.constructorRef ?:
          DeviceSourceDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType,
          DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A missing id or type still throws missingProperty in this branch, because neither has a
      // default or a mask bit.
      return localConstructor.newInstance(
          id ?: throw missingProperty("id", "id", reader),
          type ?: throw missingProperty("type", "type", reader),
          name,
          url,
          base,
          username,
          password,
          portal,
          mac,
          epgUrl,
          mask0,
          null
      )
    }
  }
}
