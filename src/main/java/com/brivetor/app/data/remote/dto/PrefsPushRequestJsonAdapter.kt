/*
 * Converts a PrefsPushRequest to and from JSON with three required keys and no defaults, so this
 * adapter needs neither a mask nor a reflective constructor. Reading keeps nullable locals to
 * detect absent keys. Building the object fails if any key is missing.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class PrefsPushRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PrefsPushRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "payload",
      "updatedAtMillis")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "updatedAtMillis")

  override fun toJson(writer: JsonWriter, value_: PrefsPushRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("payload")
    stringAdapter.toJson(writer, value_.payload)
    writer.name("updatedAtMillis")
    longAdapter.toJson(writer, value_.updatedAtMillis)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): PrefsPushRequest {
    var token: String? = null
    var payload: String? = null
    // This is boxed so that a missing key stays null instead of reading as 0.
    var updatedAtMillis: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key throws at once through unexpectedNull, before
        // the end of the object is reached.
        0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        1 -> payload = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload",
            "payload", reader)
        2 -> updatedAtMillis = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "updatedAtMillis", "updatedAtMillis", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared throws through missingProperty. For example, a body without
    // "updatedAtMillis" fails here rather than defaulting to 0.
    return PrefsPushRequest(
        token = token ?: throw Util.missingProperty("token", "token", reader),
        payload = payload ?: throw Util.missingProperty("payload", "payload", reader),
        updatedAtMillis = updatedAtMillis ?: throw Util.missingProperty("updatedAtMillis",
            "updatedAtMillis", reader)
    )
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PrefsPushRequest").append(')') }
}
