/*
 * Reads and writes DeviceSourceDeleteRequest as a JSON object with token and id. Both properties
 * are mandatory and have no defaults, so fromJson calls the constructor directly, with no mask and
 * no reflection. Unknown keys are skipped. A key present with a JSON null fails at once, while a
 * key that never appears fails only after the object is closed.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

@Suppress("unused")
public class DeviceSourceDeleteRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceSourceDeleteRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  /**
   * This is looked up with the primitive long type to match the non-null id property.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("DeviceSourceDeleteRequest").append(')') }

  /**
   * Writes token and then id. A null request throws, so callers that need null output must wrap
   * this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: DeviceSourceDeleteRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DeviceSourceDeleteRequest {
    var token: String? = null
    var id: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          token = stringAdapter.fromJson(reader)
          if (token == null) {
            throw unexpectedNull("token", "token", reader)
          }
        }
        1 -> {
          // A repeated key is not rejected: each branch just overwrites the local variable, so the
          // last value read wins.
          id = longAdapter.fromJson(reader)
          if (id == null) {
            throw unexpectedNull("id", "id", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The Elvis throws here turn a key that never appeared into missingProperty, reported with the
    // reader's position after the object ends.
    return DeviceSourceDeleteRequest(
        token = token ?: throw missingProperty("token", "token", reader),
        id = id ?: throw missingProperty("id", "id", reader)
    )
  }
}
